package vellenix.content;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Stacks for game tests that need an item no aspect source knows. */
public final class AspectFreeTestItems {
    private AspectFreeTestItems() {
    }

    /** A fresh stack of one; the glass bottle has no aspect data, rule or recipe here. */
    public static ItemStack create() {
        // Each call returns a new stack, so tests can change it freely.
        return new ItemStack(Items.f_42590_);
    }
}
