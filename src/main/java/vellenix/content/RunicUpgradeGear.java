package vellenix.content;

import net.minecraft.world.item.ItemStack;

/** A worn bauble that carries one runic shield upgrade. */
public interface RunicUpgradeGear {
    enum Upgrade { CHARGED, KINETIC, HEALING, EMERGENCY }

    /**
     * Takes the stack, so a single item class can answer per stack.
     */
    Upgrade runicUpgrade(ItemStack stack);
}
