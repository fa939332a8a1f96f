package thaumcraft.api.worldgen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Hooks through which other mods take part in the mod's natural generation: they may place the
 * ores of a chunk themselves, and scale the chance of a wild aura node.
 */
public final class NaturalGenerationRules {
    /**
     * Iteration works on a snapshot, so a rule registered during generation cannot break a pass
     * already running.
     */
    private static final List<Rule> RULES = new CopyOnWriteArrayList<>();

    private NaturalGenerationRules() {
    }

    /** Where a wild node is being rolled, and whether a temple aura already took the chunk. */
    public record ChanceContext(ServerLevel level, ChunkPos chunk, boolean auraGenerated) {
    }

    /** One mod's rule; each hook left alone changes nothing. */
    public interface Rule {
        /** True if this rule placed the chunk's ores, so the mod's own ore pass is skipped. */
        default boolean generateOres(FeaturePlaceContext<NoneFeatureConfiguration> context) {
            return false;
        }

        /** The node chance multiplier after this rule, given the one before it. */
        default double nodeChance(ChanceContext context, double multiplier) {
            return multiplier;
        }
    }

    public static void register(Rule rule) {
        // Nothing stops a rule being added twice; it then runs twice and scales the chance twice.
        RULES.add(rule);
    }

    /** Every rule gets the chunk; it is claimed if any of them placed ores. */
    public static boolean generateOres(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        boolean claimed = false;
        // A non-short-circuit or, so every rule sees the chunk even after one has claimed it.
        for (Rule rule : RULES) claimed |= rule.generateOres(context);
        return claimed;
    }

    /** The configured multiplier passed through every rule in registration order. */
    public static double nodeChance(ChanceContext context, double multiplier) {
        // Order matters when rules differ in kind: 0.5 doubled and then raised by 0.1 gives 1.1,
        // but raised first and then doubled gives 1.2. The result is not clamped.
        for (Rule rule : RULES) multiplier = rule.nodeChance(context, multiplier);
        return multiplier;
    }
}
