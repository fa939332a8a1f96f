package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** What the old surface ruins share: where one may stand, and their monster spawners. */
final class LegacySurfaceRuins {
    private LegacySurfaceRuins() {
    }

    /**
     * A ruin may stand here if open ground is at most three blocks up: the first air from the
     * position sits on grass, dirt or stone, or on snow over one of those.
     */
    static boolean valid(WorldGenLevel level, BlockPos pos) {
        BlockPos air = pos;
        // Climbs to the first air. Air four or more above pos, or a position m_151570_ rejects,
        // fails; if pos is already air the climb ends at once.
        while (!level.m_46859_(air)) {
            air = air.m_7494_();
            if (air.m_123342_() - pos.m_123342_() > 3 || level.m_151570_(air)) return false;
        }
        BlockState ground = level.m_8055_(air.m_7495_());
        // Snow is looked through: the block two below the air must then be the ground.
        if (ground.m_60713_(Blocks.f_50125_)) ground = level.m_8055_(air.m_6625_(2));
        return ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50069_);
    }

    /** A monster spawner of the entity type. */
    static void spawner(WorldGenLevel level, BlockPos pos, EntityType<?> type, RandomSource random) {
        // Flag 2 sends the change to clients without neighbour updates.
        level.m_7731_(pos, Blocks.f_50085_.m_49966_(), 2);
        // The entity type is set only if the placed block carries a spawner block entity;
        // otherwise the bare block stays.
        if (level.m_7702_(pos) instanceof SpawnerBlockEntity spawner) {
            spawner.m_252803_(type, random);
            spawner.m_6596_();
        }
    }
}
