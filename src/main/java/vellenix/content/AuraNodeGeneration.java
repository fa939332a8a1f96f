package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;

/** Where new aura nodes come from; the survey reads what surrounds a spot before a node is made there. */
public final class AuraNodeGeneration {
    /** The survey box reaches this far from its centre on every axis. */
    private static final int SURVEY_RADIUS = 5;
    /** This many blocks of a kind in the survey box give the node that kind's aspect. */
    private static final int PLENTY = 25;

    private AuraNodeGeneration() {
    }

    /**
     * Makes a node at the spot. A block that already holds a node (a silverwood node log, a node
     * totem) takes it; otherwise the node block goes into air, water or a replaceable block. The
     * flags say where the node comes from: a silverwood tree (a pure node), an eerie totem (a dark
     * node), or a small node left by a primal orb. The biome gives the node its aura and aspects, the
     * blocks around it add theirs. False where no node could go.
     */
    public static boolean createRandom(WorldGenLevel level, BlockPos pos, RandomSource random,
                                       boolean silverwood, boolean eerie, boolean small) {
        // A spot outside the build height, or one DecorationWrites refuses, gets nothing written
        // and no node.
        if (level.m_151570_(pos) || !DecorationWrites.allowed(level, pos)) return false;
        // A block entity that is already a node is reused as it stands; only a spot without one
        // gets the node block.
        if (!(level.m_7702_(pos) instanceof AuraNodeBlockEntity)) {
            BlockState state = level.m_8055_(pos);
            // Solid blocks are never overwritten; only air or a replaceable block gives way.
            if (!state.m_60795_() && !state.m_247087_()) return false;
            // Flag 3 both updates neighbours and sends the change to clients.
            DecorationWrites.set(level, pos, TCArcane.AURA_NODE.get().m_49966_(), 3);
        }
        // Checked again after the write, since the write may not have happened; then no node is
        // made.
        if (!(level.m_7702_(pos) instanceof AuraNodeBlockEntity node)) return false;
        BiomeProfile biome = LegacyBiomeProfiles.get(level.m_204166_(pos)).node();
        // The flags outrank the biome and the biome outranks chance: silverwood wins over eerie,
        // eerie over a tainted biome. Each special kind from UNSTABLE to PURE comes up one time in
        // 60 (1/12 × 1/5).
        AuraNodeType type = silverwood ? AuraNodeType.PURE : eerie ? AuraNodeType.DARK
                : biome.tainted() ? AuraNodeType.TAINTED
                // One node in twelve is of a special kind, any but normal.
                : random.m_188503_(12) == 0 ? AuraNodeType.values()[1 + random.m_188503_(AuraNodeType.values().length - 1)]
                : AuraNodeType.NORMAL;
        // One node in twenty is bright, whatever its type.
        AuraNodeModifier modifier = random.m_188503_(20) == 0 ? AuraNodeModifier.BRIGHT : null;
        // The key is the dimension's id followed by x, y and z, all joined by colons.
        node.configure(aura(biome, survey(level, pos), random, small), type, modifier,
                level.m_6018_().m_46472_().m_135782_() + ":" + pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_());
        return true;
    }

    /**
     * The node's aura: each aspect of the biome, one for each kind of block plentiful around it
     * (water aqua, lava ignis, stone terra, leaves herba), and a random primal where the biome names
     * none, each worth half to all of the biome's aura; a small node has a quarter of it.
     */
    static AspectAmounts aura(BiomeProfile biome, Environment around, RandomSource random, boolean small) {
        AspectCatalog catalog = TCAspects.catalog();
        List<Aspect> aspects = new ArrayList<>();
        // A null entry becomes a random primal, which may repeat an aspect already in the list.
        for (String tag : biome.aspects())
            aspects.add(tag != null ? catalog.require(tag) : catalog.primals().get(random.m_188503_(catalog.primals().size())));
        if (around.water() >= PLENTY) aspects.add(catalog.require("aqua"));
        if (around.lava() >= PLENTY) aspects.add(catalog.require("ignis"));
        if (around.stone() >= PLENTY) aspects.add(catalog.require("terra"));
        if (around.leaves() >= PLENTY) aspects.add(catalog.require("herba"));
        // Even with no biome aspects and nothing plentiful around, the node gets one random
        // primal.
        if (aspects.isEmpty()) aspects.add(catalog.primals().get(random.m_188503_(catalog.primals().size())));
        // The floor of 2 keeps base / 2 at least 1, so every aspect gets some. With aura 40, a
        // small node has base 10 and each aspect gets 5 to 10.
        int base = Math.max(2, small ? biome.aura() / 4 : biome.aura());
        AspectAmounts aura = new AspectAmounts();
        // The amount is base / 2 plus 0 to base / 2. With base 40 that gives 20 to 40. With an odd
        // base such as 5 it gives 2 to 4.
        for (Aspect aspect : aspects) aura.merge(aspect, base / 2 + random.m_188503_(base / 2 + 1));
        return aura;
    }

    /** What a biome gives the nodes made in it: base aura, aspects (an entry may be null) and taint. */
    public record BiomeProfile(int aura, List<String> aspects, boolean tainted) {
    }

    /** The blocks around a spot: water, lava and stone each counted once, leaves on their own. */
    public record Environment(int water, int lava, int stone, int leaves) {
    }

    /**
     * Counts the blocks in the box five blocks around the centre. During generation the region may not
     * hold every neighbouring chunk, so chunks it lacks are skipped rather than asked for, and the
     * blocks are read from each chunk in turn (one lookup per chunk) instead of through the region.
     * Cells above or below the build height are skipped.
     */
    public static Environment survey(WorldGenLevel region, BlockPos center) {
        int minX = center.m_123341_() - SURVEY_RADIUS;
        int maxX = center.m_123341_() + SURVEY_RADIUS;
        int minZ = center.m_123343_() - SURVEY_RADIUS;
        int maxZ = center.m_123343_() + SURVEY_RADIUS;
        // Y is clamped to the build height; if the centre lies far outside it, minY passes maxY
        // and nothing is counted.
        int minY = Math.max(center.m_123342_() - SURVEY_RADIUS, region.m_141937_());
        int maxY = Math.min(center.m_123342_() + SURVEY_RADIUS, region.m_151558_() - 1);
        int water = 0;
        int lava = 0;
        int stone = 0;
        int leaves = 0;
        // The shift floors negative coordinates too: x = -3 lies in chunk -1.
        for (int chunkX = minX >> 4; chunkX <= maxX >> 4; chunkX++) {
            for (int chunkZ = minZ >> 4; chunkZ <= maxZ >> 4; chunkZ++) {
                // A missing chunk adds nothing, so counts near a region edge can fall short of
                // PLENTY.
                if (!region.m_7232_(chunkX, chunkZ)) continue;
                var chunk = region.m_6325_(chunkX, chunkZ);
                // Each chunk reads only its own part of the 11 × 11 box.
                int fromX = Math.max(minX, chunkX << 4);
                int toX = Math.min(maxX, (chunkX << 4) + 15);
                int fromZ = Math.max(minZ, chunkZ << 4);
                int toZ = Math.min(maxZ, (chunkZ << 4) + 15);
                for (int x = fromX; x <= toX; x++) {
                    for (int z = fromZ; z <= toZ; z++) {
                        for (int y = minY; y <= maxY; y++) {
                            BlockState state = chunk.m_8055_(new BlockPos(x, y, z));
                            // Water, lava and stone exclude one another; leaves are counted apart
                            // by tag.
                            if (state.m_60713_(Blocks.f_49990_)) water++;
                            else if (state.m_60713_(Blocks.f_49991_)) lava++;
                            else if (state.m_60713_(Blocks.f_50069_)) stone++;
                            if (state.m_204336_(BlockTags.f_13035_)) leaves++;
                        }
                    }
                }
            }
        }
        return new Environment(water, lava, stone, leaves);
    }
}
