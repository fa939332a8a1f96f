// Stand-in for the game's LevelChunk: a 16x16 column of a level, seen through the level's own maps.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    /** getBlockEntities: those of the level whose position lies in this column */
    public Map<BlockPos, BlockEntity> m_62954_() {
        Map<BlockPos, BlockEntity> inside = new HashMap<>();
        for (BlockEntity entity : level.blockEntitiesIn(x, z)) {
            inside.put(entity.m_58899_(), entity);
        }
        return inside;
    }
}
