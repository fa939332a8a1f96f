package thaumcraft.api.research;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hooks through which other mods edit the merged research data while it loads. */
public final class ResearchDataContributors {
    private static final List<Contributor> CONTRIBUTORS = new CopyOnWriteArrayList<>();

    private ResearchDataContributors() {
    }

    /** When a contributor runs: around the page additions while data loads, and on publication. */
    public enum Phase {
        BEFORE_ADDITIONS,
        AFTER_ADDITIONS,
        BEFORE_PUBLICATION
    }

    /**
     * An add-on's hook. The data holds the arrays categories, pages, recipes, additions, changes
     * and replacements; the contributor returns the data to go on with.
     */
    public interface Contributor {
        JsonObject contribute(Phase phase, JsonObject data);
    }

    public static void register(Contributor contributor) {
        CONTRIBUTORS.add(contributor);
    }

    /**
     * Passes the data through every contributor in registration order. Each gets its own copy, so
     * the caller's object is never changed.
     */
    public static JsonObject apply(Phase phase, JsonObject data) {
        // With no contributors, the caller's own object comes back, not a copy.
        JsonObject result = data;
        for (Contributor contributor : CONTRIBUTORS) {
            // Each contributor gets a fresh deep copy. One that edits in place and returns its
            // argument never touches the caller's object or an earlier result.
            result = contributor.contribute(phase, result.deepCopy());
        }
        return result;
    }
}
