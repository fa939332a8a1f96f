/*
 * Static helpers that move items between golems and Forge item handlers. Each takes an execute
 * flag that is inverted into the handler's simulate argument, so the same call can either test or
 * perform a transfer. at looks up the item-handler capability of the block entity at a loaded
 * position. insert stacks items into a handler and returns the remainder. first and extract pull
 * from the lowest slot that yields anything.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class GolemItemTransfer {
    private GolemItemTransfer() {}

    public static IItemHandler at(ServerLevel level, BlockPos pos, Direction side) {
        if (level.m_151570_(pos) || !level.m_46805_(pos)) return null;
        BlockEntity block = level.m_7702_(pos);
        return block == null ? null : block.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElse(null);
    }

    public static ItemStack insert(IItemHandler handler, ItemStack stack, boolean execute) {
        // The input stack is copied in both branches, so the handler works on a copy; with no
        // handler or an empty stack, the whole copy comes back as the remainder.
        return handler == null || stack.m_41619_()
                ? stack.m_41777_() : ItemHandlerHelper.insertItemStacked(handler, stack.m_41777_(), !execute);
    }

    public static ItemStack insert(ServerLevel level, BlockPos pos, Direction side, ItemStack stack, boolean execute) {
        return insert(GolemInventoryViews.single(level, pos, side), stack, execute);
    }

    public static ItemStack first(IItemHandler handler, int maxAmount, boolean execute) {
        if (handler == null || maxAmount <= 0) return ItemStack.f_41583_;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            // Only one slot's extraction is returned: with maxAmount 64 and slots holding 10 and
            // 20 of an item, the result is the 10 from the first slot.
            ItemStack extracted = handler.extractItem(slot, maxAmount, !execute);
            if (!extracted.m_41619_()) return extracted;
        }
        return ItemStack.f_41583_;
    }

    public static ItemStack extract(IItemHandler handler, ItemStack request, int maxAmount, GolemConfiguration config, boolean execute) {
        if (handler == null || request.m_41619_() || maxAmount <= 0) return ItemStack.f_41583_;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!GolemItemMatching.matches(handler.getStackInSlot(slot), request, config)) continue;
            // Slots are matched by content first, so a non-matching slot is never extracted from
            // even in simulation.
            ItemStack extracted = handler.extractItem(slot, maxAmount, !execute);
            if (!extracted.m_41619_()) return extracted;
        }
        return ItemStack.f_41583_;
    }
}
