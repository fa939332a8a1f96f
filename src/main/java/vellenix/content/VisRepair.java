package vellenix.content;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

/** The vis that mends gear enchanted with Repair. */
public final class VisRepair {
    private VisRepair() {}

    /**
     * What one mend of the given rank costs for an item of these aspects: rank vis of each primal
     * the item is made of.
     */
    public static AspectAmounts costs(AspectCatalog catalog, AspectAmounts base, int rank) {
        AspectAmounts cost = new AspectAmounts();
        for (Aspect primal : catalog.toPrimals(base, AspectCatalog.Reduction.SUM).aspects()) cost.add(primal, rank);
        return cost;
    }
}
