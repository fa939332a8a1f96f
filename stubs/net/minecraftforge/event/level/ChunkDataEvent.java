// Stand-in for Forge's ChunkDataEvent: a chunk's saved compound, handed to listeners as it is written.
package net.minecraftforge.event.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelAccessor;

public class ChunkDataEvent extends LevelEvent {
    private final CompoundTag data;

    public ChunkDataEvent(LevelAccessor level, CompoundTag data) {
        super(level);
        this.data = data;
    }

    /** The chunk's compound; listeners may change it in place. */
    public CompoundTag getData() {
        return data;
    }

    /** Fired as a chunk is written; what listeners leave in the compound is what gets saved. */
    public static class Save extends ChunkDataEvent {
        public Save(LevelAccessor level, CompoundTag data) {
            super(level, data);
        }
    }
}
