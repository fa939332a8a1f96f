/*
 * Places aura structures in a chunk: temple auras, wild aura nodes, and ores again when
 * regenerating in one built-in dimension. generate chooses what runs from the dimension and
 * whether the chunk is fresh or regenerated. wildNode rolls the node chance from config and
 * NaturalGenerationRules, then tries a surface column and, in ocean biomes, a submerged spot.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import vellenix.config.NodeDimensionRules;
import vellenix.config.TCConfig;

import thaumcraft.api.worldgen.NaturalGenerationRules;

public class NaturalAuraStructures {
    private NaturalAuraStructures() {}

    /**
     * Wild nodes are allowed in two built-in dimensions, or in any dimension when dimensionNodes
     * is on, but never where that dimension's node multiplier is zero or less; the chunk argument
     * is not used.
     */
    static boolean allowsWildNodes(ResourceKey<Level> dimension, ChunkPos chunk) {
        return (TCConfig.SERVER.revival.dimensionNodes.get()
                || dimension.equals(Level.f_46428_) || dimension.equals(Level.f_46429_))
                && TCConfig.SERVER.nodeMultiplier(dimension.m_135782_()) > 0;
    }

    public static boolean wildNode(ServerLevel level, ChunkPos chunk,
                                   RandomSource random, boolean auraGenerated) {
        // Returns false before any roll when the dimension or config forbids nodes, or when a
        // temple aura was already placed in this chunk.
        if (!allowsWildNodes(level.m_46472_(), chunk)
                || !TCConfig.SERVER.generates(TCConfig.WorldFeature.AURA_NODES) || auraGenerated) return false;
        int rarity = TCConfig.SERVER.nodeRarity.get();
        double multiplier = NaturalGenerationRules.nodeChance(
                new NaturalGenerationRules.ChanceContext(level, chunk, auraGenerated),
                TCConfig.SERVER.nodeMultiplier(level.m_46472_().m_135782_()));
        boolean surfaceRoll = NodeDimensionRules.roll(random, rarity, multiplier);
        // The column inside the chunk is drawn whether or not surfaceRoll passed, so the later
        // random draws follow the same order either way.
        int z = chunk.m_45605_() + random.m_188503_(16);
        int x = chunk.m_45604_() + random.m_188503_(16);
        // The climb starts at y 5 in the two built-in dimensions; other dimensions start one below
        // the WORLD_SURFACE height.
        int y = 5;
        // Counts as ocean only in the first built-in dimension, when the column at sea level lies
        // in a biome with the checked tag.
        boolean ocean = level.m_46472_().equals(Level.f_46428_)
                && level.m_204166_(new BlockPos(x, level.m_5736_(), z)).m_203656_(BiomeTags.f_207603_);
        boolean modernSurface = !level.m_46472_().equals(Level.f_46428_)
                && !level.m_46472_().equals(Level.f_46429_);

        if (surfaceRoll) {
            if (modernSurface) {
                int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
                // A surface at the floor or ceiling of the build range ends the call with false,
                // so the underwater attempt is not made either.
                if (surface <= level.m_141937_() || surface >= level.m_151558_()) return false;
                y = surface - 1;
            }
            // Ocean columns start no lower than one below sea level.
            if (ocean) y = Math.max(y, level.m_5736_() - 1);
            // Climbs until the block above is empty or the top is reached; for example, from y 5
            // with filled blocks up to 63 and an empty block at 64, y stops at 63.
            for (; y + 1 < level.m_151558_()
                    && !level.m_46859_(new BlockPos(x, y + 1, z)); y++) {}
            if (y + 1 < level.m_151558_()) {
                // Steps up into the empty block, then adds a random lift of 0 to 3 when the block
                // there passes either state check; the node is created only when the final
                // position passes the height check.
                if (level.m_46859_(new BlockPos(x, y + 1, z))) y++;
                int offset = random.m_188503_(4);
                BlockPos target = new BlockPos(x, y + offset, z);
                BlockState state = level.m_8055_(target);
                if (state.m_60795_() || state.m_247087_()) y += offset;
                if (!level.m_151570_(new BlockPos(x, y, z))
                        && AuraNodeGeneration.createRandom(level, new BlockPos(x, y, z),
                        random, false, false, false)) return true;
            }
        }
        // Underwater nodes need underwaterNodes on, a second independent roll, and at least three
        // blocks between ocean floor and surface. The spot is drawn between them and must hold the
        // checked block.
        if (ocean && TCConfig.SERVER.revival.underwaterNodes.get()
                && NodeDimensionRules.roll(random, rarity, multiplier)) {
            int floor = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
            int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            if (surface - floor >= 3) {
                BlockPos submerged = new BlockPos(x, floor + random.m_188503_(surface - floor), z);
                if (level.m_8055_(submerged).m_60713_(Blocks.f_49990_))
                    return AuraNodeGeneration.createRandom(level, submerged,
                            random, false, false, false);
            }
        }
        return false;
    }

    private static boolean totemRoll(RandomSource random, int rarity) {
        // rarity times ten is computed as a long so it cannot overflow; rarity 50 gives a 1 in 500
        // integer draw, and bounds above Integer.MAX_VALUE use the double comparison instead.
        long bound = rarity * 10L;
        return bound <= Integer.MAX_VALUE
                ? random.m_188503_((int) bound) == 0
                : random.m_188500_() * bound < 1;
    }

    public static void generate(ServerLevel level, ChunkPos chunk,
                                RandomSource random, boolean fresh) {
        // In the two built-in dimensions, regeneration (fresh false) re-adds ores except in the
        // second one. A temple aura is tried except in the second one, and its result is passed to
        // wildNode, which then places no wild node. Other dimensions only try a wild node on fresh
        // chunks or when regeneration is enabled.
        if (level.m_46472_().equals(Level.f_46428_)
                || level.m_46472_().equals(Level.f_46429_)) {
            if (!fresh && !level.m_46472_().equals(Level.f_46429_))
                NaturalOreGeneration.generate(level, chunk, random, false);
            boolean aura = false;
            if (allowsWildNodes(level.m_46472_(), chunk)
                    && TCConfig.SERVER.generates(TCConfig.WorldFeature.AURA_NODES)
                    && (fresh || TCConfig.SERVER.regenerates(
                            TCConfig.WorldFeature.AURA_NODES))) {
                if (!level.m_46472_().equals(Level.f_46429_))
                    aura = TempleAura.generate(level, chunk, random);
                aura = wildNode(level, chunk, random, aura);
            }
        } else if (fresh || TCConfig.SERVER.regenerates(TCConfig.WorldFeature.AURA_NODES))
            wildNode(level, chunk, random, false);
    }
}
