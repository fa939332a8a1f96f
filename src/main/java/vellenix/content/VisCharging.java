package vellenix.content;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/** Charging a wand from a workbench charger. */
public final class VisCharging {
    private VisCharging() {
    }

    /**
     * Tops up each primal of a rechargeable wand as far as the charger's budget and its network
     * allow; true when any vis went in.
     */
    public static boolean charge(ItemStack stack, WorkbenchChargerBlockEntity charger) {
        // Anything other than a rechargeable casting wand takes no charge.
        if (!(stack.m_41720_() instanceof CastingWandItem wand) || !wand.rechargeable(stack)) return false;
        boolean charged = false;
        for (Aspect aspect : TCAspects.catalog().primals()) {
            // The charger's allowance is asked for no more than the wand's free room, capacity
            // minus held vis, for this primal.
            int room = wand.receiveVis(stack, aspect, charger.chargeAllowance(aspect, wand.capacity(stack) - wand.vis(stack, aspect)), true);
            // Nothing is drawn from the charger unless the wand has room.
            int drawn = room > 0 ? charger.consumeVis(aspect, room) : 0;
            if (drawn > 0) charged |= wand.receiveVis(stack, aspect, drawn, false) > 0;
        }
        return charged;
    }
}
