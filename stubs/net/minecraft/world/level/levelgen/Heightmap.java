// Stand-in for the game's Heightmap: the kinds of top block of a column. The host keeps no height maps:
// a chunk finds the top block of a kind from its blocks on each query, so heights are always current.
package net.minecraft.world.level.levelgen;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    /** primeHeightmaps: nothing to build, as the host's heights are read from the blocks */
    public static void m_64256_(ChunkAccess chunk, Set<Types> types) {
    }

    /** Types: what counts as the top block of a column */
    public enum Types {
        WORLD_SURFACE_WG(state -> !state.m_60795_()),
        WORLD_SURFACE(state -> !state.m_60795_()),
        OCEAN_FLOOR_WG(Types::blocksMotion),
        OCEAN_FLOOR(Types::blocksMotion),
        /**
         * Only liquid blocks count as fluid here; the game's also counts any block holding a
         * fluid, such as waterlogged ones.
         */
        MOTION_BLOCKING(state -> blocksMotion(state) || state.m_60734_() instanceof LiquidBlock),
        MOTION_BLOCKING_NO_LEAVES(state -> (blocksMotion(state) || state.m_60734_() instanceof LiquidBlock)
                && !state.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        /** isOpaque: which blocks count as the top */
        public Predicate<BlockState> m_64299_() {
            return opaque;
        }

        private static boolean blocksMotion(BlockState state) {
            return !state.m_60795_() && !(state.m_60734_() instanceof LiquidBlock) && !state.m_247087_();
        }
    }
}
