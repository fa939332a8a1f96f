package thaumcraft.api.aspects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.AspectAmounts;

/**
 * Hooks through which other mods change what a device makes of an item, e.g. the aspects the
 * alchemy furnace (device thaumcraft:alchemy_furnace) smelts out of it.
 */
public final class AspectProductionRules {
    /**
     * Copy-on-write, so registering during a pass neither throws nor changes the pass already
     * running.
     */
    private static final List<Rule> RULES = new CopyOnWriteArrayList<>();

    private AspectProductionRules() {
    }

    /** An add-on's hook; it returns the amounts unchanged for devices and stacks it leaves alone. */
    public interface Rule {
        AspectAmounts item(String device, ItemStack stack, AspectAmounts amounts);
    }

    public static void register(Rule rule) {
        RULES.add(rule);
    }

    /** Passes the item's own aspects through every rule, in registration order. */
    public static AspectAmounts item(String device, ItemStack stack, AspectAmounts amounts) {
        AspectAmounts result = amounts;
        for (Rule rule : RULES) {
            // Each rule gets the previous rule's result, so a later rule can build on or undo an
            // earlier one.
            result = rule.item(device, stack, result);
        }
        return result;
    }
}
