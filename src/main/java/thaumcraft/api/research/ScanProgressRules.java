package thaumcraft.api.research;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ScanRules;
import vellenix.research.ScanTarget;

/** Hooks through which other mods change what a scan grants and which targets can be tracked. */
public final class ScanProgressRules {
    /**
     * Rules are consulted in registration order.
     */
    private static final List<Rule> RULES = new CopyOnWriteArrayList<>();

    private ScanProgressRules() {
    }

    /** One scan about to be granted. */
    public record Context(AspectCatalog catalog, PlayerKnowledge.ScanKind kind, String identity,
            PlayerKnowledge.ScanMode mode, AspectAmounts target, int softCap) {
    }

    /** An add-on's hook; empty and false leave the scan to the mod's own rules. */
    public interface Rule {
        default Optional<ScanRules.Result> apply(PlayerKnowledge player, Context context) {
            return Optional.empty();
        }

        default boolean canTrack(ScanTarget target, PlayerKnowledge knowledge, PlayerKnowledge.ScanMode mode) {
            return false;
        }
    }

    public static void register(Rule rule) {
        RULES.add(rule);
    }

    /** The first rule with a result overrides the built-in scan rules. */
    public static Optional<ScanRules.Result> apply(PlayerKnowledge player, Context context) {
        for (Rule rule : RULES) {
            Optional<ScanRules.Result> result = rule.apply(player, context);
            // The first present result wins and later rules are not asked, so an earlier add-on
            // takes precedence for the same scan.
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    /** A target the built-in rules would not track stays trackable while any rule says so. */
    public static boolean canTrack(ScanTarget target, PlayerKnowledge knowledge, PlayerKnowledge.ScanMode mode) {
        for (Rule rule : RULES) {
            // One yes is enough, so rules can only widen tracking, never forbid it. Order changes
            // which rules get called, not the answer.
            if (rule.canTrack(target, knowledge, mode)) return true;
        }
        return false;
    }
}
