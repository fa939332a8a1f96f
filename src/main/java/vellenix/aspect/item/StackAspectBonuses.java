package vellenix.aspect.item;

import java.util.List;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

/** Adds what a stack carries beyond its item's values: stored essentia, equipment bonuses, enchantments. */
public class StackAspectBonuses {
    /**
     * The catalog is used only to turn tags into aspects: praecantatio for every enchantment, plus
     * each enchantment's own tag.
     */
    private final AspectCatalog catalog;

    public StackAspectBonuses(AspectCatalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Sums the parts into a new collection; any of the first three may be null. The inputs are
     * left unchanged, since a base value may be shared with a cache.
     */
    public AspectAmounts apply(AspectAmounts base, AspectAmounts stored, AspectAmounts equipmentBonus,
            List<EnchantmentContribution> enchantments) {
        AspectAmounts result = new AspectAmounts();
        if (base != null) result.add(base);
        if (stored != null) result.add(stored);
        if (equipmentBonus != null) result.add(equipmentBonus);
        // enchantments must not be null. Pass an empty list for none, which adds nothing.
        for (EnchantmentContribution enchantment : enchantments) {
            // Every level of any enchantment is one praecantatio; an enchantment with an aspect of
            // its own adds one of that per level as well.
            result.add(catalog.require("praecantatio"), enchantment.level());
            // A level 3 enchantment with a known tag adds 3 praecantatio and 3 of that aspect. A
            // tag the catalog cannot find adds only the praecantatio.
            if (enchantment.special() != null) {
                catalog.find(enchantment.special()).ifPresent(aspect -> result.add(aspect, enchantment.level()));
            }
        }
        return result;
    }

    /** One enchantment on a stack: its own aspect tag (null for none) and its level. */
    public record EnchantmentContribution(String special, int level) {
    }
}
