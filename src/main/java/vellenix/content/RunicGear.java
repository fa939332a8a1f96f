package vellenix.content;

import net.minecraft.world.item.ItemStack;

/**
 * Gear made for the runic shield. Such items take runic augmentation even when they cannot be
 * damaged; their own shielding comes as runic shield attribute modifiers.
 */
public interface RunicGear {
    /**
     * The shield points a stack's augmentation adds, one per harden level, on any gear; a damaged
     * (negative) level adds none.
     */
    static int charge(ItemStack stack) {
        // A damaged tag can hold a negative level, so it is clamped to 0. Level 3 adds 3 points.
        return Math.max(0, RunicAugmentation.level(stack));
    }
}
