package thaumcraft.api.research;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Hooks through which other mods switch research off and decide when concealed research shows. */
public final class ResearchCategories {
    /**
     * Order matters only for revealed, because enabled needs every rule to agree.
     */
    private static final List<Rule> RULES = new CopyOnWriteArrayList<>();

    private ResearchCategories() {
    }

    /** An add-on's hook; both answers default to leaving research as the book has it. */
    public interface Rule {
        default boolean enabled(String research) {
            return true;
        }

        /** Empty leaves the choice to later rules and, last, to the research's parents. */
        default Optional<Boolean> revealed(String research, Predicate<String> completed,
                boolean prerequisitesMet) {
            return Optional.empty();
        }
    }

    public static void register(Rule rule) {
        RULES.add(rule);
    }

    /** A research key is on unless some rule switches it off; disabled research is gone everywhere. */
    public static boolean enabled(String research) {
        for (Rule rule : RULES) {
            // A single false disables the key, and no later rule can switch it back on.
            if (!rule.enabled(research)) return false;
        }
        return true;
    }

    /**
     * Whether a concealed entry shows. The first rule with an answer decides; otherwise it shows
     * once its prerequisites are met.
     */
    public static boolean revealed(String research, Predicate<String> completed,
            boolean prerequisitesMet) {
        for (Rule rule : RULES) {
            Optional<Boolean> answer = rule.revealed(research, completed, prerequisitesMet);
            // Optional.of(false) hides the entry even when its prerequisites are met, and later
            // rules are not asked.
            if (answer.isPresent()) return answer.get();
        }
        return prerequisitesMet;
    }
}
