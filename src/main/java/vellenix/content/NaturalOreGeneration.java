package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.config.TCConfig;

/**
 * The mod's own ores in a chunk: cinnabar and amber as single blocks, infused stone in small veins
 * of one primal each. Ores replace only stone, or deepslate with the deepslate form.
 */
final class NaturalOreGeneration {
    private NaturalOreGeneration() {
    }

    /** Fresh chunks get ores where ore generation is on; chunks generated again only where regeneration is on too. */
    static void generate(WorldGenLevel level, ChunkPos chunk, RandomSource random, boolean fresh) {
        if (!TCConfig.SERVER.generates(TCConfig.WorldFeature.ORES)
                || !fresh && !TCConfig.SERVER.regenerates(TCConfig.WorldFeature.ORES)) return;
        // Heights count from the build floor: cinnabar keeps to the lowest 48 blocks, the others to 128.
        for (int i = 0; i < 18; i++) place(level, spot(level, chunk, random, 48), 0);
        for (int i = 0; i < 20; i++) place(level, spot(level, chunk, random, 128), 7);
        for (int i = 0; i < 8; i++) {
            // Primals are metadata 1 to 6, and one is drawn per vein, so a vein never mixes them.
            int primal = 1 + random.m_188503_(6);
            BlockPos start = spot(level, chunk, random, 128);
            // A vein is six tries within one block of its start, so veins hold one to six ores.
            for (int j = 0; j < 6; j++)
                place(level, start.m_7918_(random.m_188503_(3) - 1, random.m_188503_(3) - 1, random.m_188503_(3) - 1), primal);
        }
    }

    /**
     * X and z fall anywhere in the chunk's 16 by 16 columns. Y is the level's lowest height plus 0
     * to range minus 1.
     */
    private static BlockPos spot(WorldGenLevel level, ChunkPos chunk, RandomSource random, int range) {
        return new BlockPos(chunk.m_45604_() + random.m_188503_(16), level.m_141937_() + random.m_188503_(range),
                chunk.m_45605_() + random.m_188503_(16));
    }

    private static void place(WorldGenLevel level, BlockPos pos, int metadata) {
        // A position DecorationWrites refuses gets nothing, and the try is not repeated elsewhere.
        if (!DecorationWrites.allowed(level, pos)) return;
        BlockState host = level.m_8055_(pos);
        Block ore = host.m_60713_(Blocks.f_50069_) ? TCArcane.ore(metadata)
                : host.m_60713_(Blocks.f_152550_) ? TCArcane.deepslateOre(metadata) : null;
        if (ore != null) DecorationWrites.set(level, pos, ore.m_49966_(), 2);
    }
}
