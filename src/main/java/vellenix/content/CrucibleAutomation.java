package vellenix.content;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The crucible's item side, for hoppers and pipes. Slot 0 takes items to dissolve or brew, one
 * per tick while the crucible accepts them; slot 1 holds what was brewed until it is taken out.
 */
public class CrucibleAutomation implements IItemHandler {
    /**
     * Fixed slot numbers; any other slot holds nothing and takes nothing.
     */
    private static final int INPUT = 0, OUTPUT = 1;
    private final CrucibleBlockEntity crucible;
    private ItemStack input = ItemStack.f_41583_, output = ItemStack.f_41583_;

    public CrucibleAutomation(CrucibleBlockEntity crucible) {
        this.crucible = crucible;
    }

    @Override
    public int getSlots() {
        return 2;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slot == INPUT ? input : slot == OUTPUT ? output : ItemStack.f_41583_;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (slot != INPUT || stack.m_41619_()) return stack;
        // A different item is refused whole while the input slot holds something.
        if (!input.m_41619_() && !ItemHandlerHelper.canItemStacksStack(input, stack)) return stack;
        // Room is capped by both 64 and the item's own stack size. A 16-stack item with 10 held
        // has room for 6.
        int room = Math.min(getSlotLimit(slot), stack.m_41741_()) - input.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            // The held stack is rebuilt from the incoming one with the summed count.
            input = ItemHandlerHelper.copyStackWithSize(stack, input.m_41613_() + moved);
            crucible.m_6596_();
        }
        // The part that did not fit goes back; a simulated insert reports it without changing
        // anything.
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
    }

    /** Only brewed items come out; what was put in belongs to the crucible. */
    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // The input slot never gives items back.
        if (slot != OUTPUT || amount <= 0 || output.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, output.m_41613_());
        ItemStack result = ItemHandlerHelper.copyStackWithSize(output, taken);
        if (!simulate) {
            output = taken == output.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(output, output.m_41613_() - taken);
            crucible.m_6596_();
        }
        return result;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot == INPUT;
    }

    /**
     * Feeds one waiting item to the crucible. It waits while a brewed item is still held, and
     * stays put while the crucible refuses it (not boiling, or no water).
     */
    public void tick() {
        // The brewed result replaces the whole output slot, so feeding waits until it has been
        // taken.
        if (input.m_41619_() || !output.m_41619_()) return;
        Optional<ItemStack> result = crucible.processAutomation(input);
        if (result.isEmpty()) return;
        // Exactly one item is used, and only when the crucible accepted it.
        input = input.m_41613_() > 1 ? ItemHandlerHelper.copyStackWithSize(input, input.m_41613_() - 1) : ItemStack.f_41583_;
        output = result.get();
        crucible.m_6596_();
    }

    /** Drops everything held where the crucible stood. */
    public void drop() {
        Level level = crucible.m_58904_();
        // Only the server drops items.
        if (level == null || level.f_46443_) return;
        var pos = crucible.m_58899_();
        for (ItemStack stack : new ItemStack[] {input, output}) {
            if (!stack.m_41619_()) Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
        }
        // Both slots are cleared, so a second call drops nothing.
        input = ItemStack.f_41583_;
        output = ItemStack.f_41583_;
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Input", input.m_41739_(new CompoundTag()));
        tag.m_128365_("Output", output.m_41739_(new CompoundTag()));
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // A missing entry reads as an empty stack.
        input = ItemStack.m_41712_(tag.m_128469_("Input"));
        output = ItemStack.m_41712_(tag.m_128469_("Output"));
    }
}
