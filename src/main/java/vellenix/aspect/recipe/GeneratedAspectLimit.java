package vellenix.aspect.recipe;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

/** The ceiling on a value inferred from recipes, applied before the value is cached. */
public final class GeneratedAspectLimit {
    private GeneratedAspectLimit() {
    }

    /** Each aspect is held to the maximum; the generated value itself is left unchanged. */
    public static AspectAmounts apply(AspectAmounts generated, AspectCatalog catalog, InferenceLimits limits) {
        AspectAmounts result = new AspectAmounts();
        // With a maximum of 64, an inferred 100 becomes 64 and an inferred 12 stays 12. Amounts
        // are only lowered, never raised.
        generated.view().forEach((aspect, amount) -> result.add(aspect, Math.min(amount, limits.maximum())));
        return result;
    }
}
