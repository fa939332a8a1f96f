/*
 * Reads and writes aspect amounts kept in an item stack's tag.
 */
package vellenix.content;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

public interface StoredAspectItem {
    default AspectAmounts storedAspects(ItemStack stack) {
        // Stacks without a tag give empty amounts and are left untagged.
        return stack.m_41782_() ? AspectNbt.read(stack.m_41783_(), TCAspects.catalog()).amounts() : new AspectAmounts();
    }

    /** Defaults to the stored aspects; implementations may report something else when scanned. */
    default AspectAmounts scanAspects(ItemStack stack) {
        return storedAspects(stack);
    }

    default void setStoredAspects(ItemStack stack, AspectAmounts aspects) {
        // Writing creates the stack's tag when it is missing.
        AspectNbt.write(stack.m_41784_(), aspects);
    }
}
