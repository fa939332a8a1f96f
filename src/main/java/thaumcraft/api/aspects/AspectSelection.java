package thaumcraft.api.aspects;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

/**
 * Named choices of aspects: the aspects a new player starts with (thaumcraft:initial_knowledge),
 * the ones a knowledge fragment grants, and so on. Other mods may replace a choice.
 */
public final class AspectSelection {
    private static final Map<String, Function<AspectCatalog, List<Aspect>>> SELECTORS =
            new ConcurrentHashMap<>();

    private AspectSelection() {
    }

    /** An add-on's hook; the selector must give the same list each time for the same catalog. */
    public static void register(String id, Function<AspectCatalog, List<Aspect>> selector) {
        // A later registration under the same id replaces the earlier one.
        SELECTORS.put(id, selector);
    }

    /** Every selection not replaced is the catalog's primal aspects, in catalog order. */
    public static List<Aspect> select(AspectCatalog catalog, String id) {
        var selector = SELECTORS.get(id);
        // Callers always get an unmodifiable list. List.copyOf throws on a null list or a null
        // element.
        return List.copyOf(selector == null ? catalog.primals() : selector.apply(catalog));
    }
}
