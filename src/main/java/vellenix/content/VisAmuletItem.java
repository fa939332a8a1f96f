package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;

/**
 * A worn vis store: primal vis in the stack's tag, in the same hundredths as a wand (WandVis), up
 * to a fixed capacity per primal.
 */
public class VisAmuletItem extends Item {
    private final int capacity;

    /** Capacity in whole vis per primal. */
    public VisAmuletItem(int capacity, Item.Properties properties) {
        super(properties);
        this.capacity = capacity;
    }

    /**
     * Every amulet of this item has the same capacity; the stack is not read.
     */
    public int capacity(ItemStack stack) {
        return WandVis.capacity(capacity, false);
    }

    public int vis(ItemStack stack, Aspect aspect) {
        // Stored vis beyond the capacity is read as the capacity, so a tag holding more never
        // reports more than fits.
        return Math.min(capacity(stack), WandVis.stored(stack.m_41783_(), aspect));
    }

    /**
     * Returns the rejected part, as a wand does; only primals are stored. The change goes into a
     * copy of the tag, written back only on commit.
     */
    public int addVis(ItemStack stack, Aspect aspect, int amount, boolean wholeVis, boolean commit) {
        // Vis leaves an amulet by other means; a negative amount here is a caller error.
        if (amount < 0) throw new IllegalArgumentException("Negative vis transfer");
        // A non-primal aspect is rejected in full.
        if (!aspect.isPrimal()) return amount;
        // Working on a copy lets a dry run (commit false) report what would be rejected without
        // touching the stack.
        CompoundTag next = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();
        int rejected = WandVis.add(next, aspect, amount, capacity(stack), wholeVis, commit);
        if (commit) stack.m_41751_(next);
        return rejected;
    }
}
