package vellenix.content;

import java.util.LinkedHashMap;
import java.util.Map;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

/** The vis that mends gear enchanted with Repair. */
public final class VisRepair {
    private VisRepair() {}

    /**
     * What one mend of the given rank costs for an item of these aspects: for each primal the item is
     * made of, LegacyEnchantmentRules.repairCost of its amount.
     */
    public static AspectAmounts costs(AspectCatalog catalog, AspectAmounts base, int rank) {
        // Compound aspects are broken down to primals and summed, so the cost follows the item's
        // primal makeup.
        AspectAmounts primals = catalog.toPrimals(base, AspectCatalog.Reduction.SUM);
        // Insertion order keeps the cost in the order the primals came from the catalog.
        Map<String, Integer> amounts = new LinkedHashMap<>();
        for (Aspect primal : primals.aspects()) amounts.put(primal.tag(), primals.amount(primal));
        AspectAmounts cost = new AspectAmounts();
        LegacyEnchantmentRules.repairCost(amounts, rank).forEach((tag, amount) -> cost.add(catalog.require(tag), amount));
        return cost;
    }
}
