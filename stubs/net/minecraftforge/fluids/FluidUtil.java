// Stand-in for Forge's FluidUtil: moving fluid out of a held container into a handler. In the host
// only the vanilla water bucket carries fluid (1,000 mB, leaving an empty bucket).
package net.minecraftforge.fluids;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

public final class FluidUtil {
    private FluidUtil() {
    }

    /** The fluid handler of one item of the stack, if its item holds fluid. */
    public static Optional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        // Only a water bucket has a handler here; Forge asks the item's capability, so empty and
        // lava buckets have one too.
        if (stack.m_41619_() || !stack.m_150930_(Items.f_42447_)) {
            return Optional.empty();
        }
        return Optional.of(new BucketHandler(stack.m_255036_(1)));
    }

    /** The fluid handler of a block's side, if its block entity has one there. */
    public static net.minecraftforge.common.util.LazyOptional<IFluidHandler> getFluidHandler(net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos, net.minecraft.core.Direction side) {
        net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity == null ? net.minecraftforge.common.util.LazyOptional.empty()
                : blockEntity.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.FLUID_HANDLER, side);
    }

    /** The fluid a container holds; EMPTY when it holds none. */
    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        return getFluidHandler(stack).map(handler -> handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE))
                .filter(fluid -> !fluid.isEmpty());
    }

    /** tryEmptyContainer: drains one container into the destination; the result is the emptied container. */
    public static FluidActionResult tryEmptyContainer(ItemStack container, IFluidHandler destination, int maxAmount,
            Player player, boolean doDrain) {
        Optional<IFluidHandlerItem> handler = getFluidHandler(container);
        if (handler.isEmpty()) {
            return FluidActionResult.FAILURE;
        }
        FluidStack offered = handler.get().drain(maxAmount, IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty()) {
            return FluidActionResult.FAILURE;
        }
        int accepted = destination.fill(offered, IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0) {
            return FluidActionResult.FAILURE;
        }
        FluidStack drained = handler.get().drain(new FluidStack(offered, accepted), IFluidHandler.FluidAction.SIMULATE);
        if (drained.isEmpty() || drained.getAmount() != accepted) {
            return FluidActionResult.FAILURE;
        }
        // The handler works on a copy of the container, so draining it shows the emptied container
        // without touching the held stack; only doDrain moves the fluid.
        handler.get().drain(drained, IFluidHandler.FluidAction.EXECUTE);
        // No sound plays here; Forge plays the fluid's empty sound for a player when draining.
        if (doDrain) {
            destination.fill(drained, IFluidHandler.FluidAction.EXECUTE);
        }
        return new FluidActionResult(handler.get().getContainer());
    }

    /**
     * tryEmptyContainerAndStow: empties one item of the held stack. A single item is swapped for the
     * emptied container; from a larger stack the emptied container goes into the inventory (or is
     * dropped by the player) and the rest of the stack stays in hand.
     */
    public static FluidActionResult tryEmptyContainerAndStow(ItemStack container, IFluidHandler destination,
            IItemHandler inventory, int maxAmount, Player player, boolean doDrain) {
        if (container.m_41619_()) {
            return FluidActionResult.FAILURE;
        }
        FluidActionResult emptied = tryEmptyContainer(container, destination, maxAmount, player, doDrain);
        if (!emptied.isSuccess()) {
            return FluidActionResult.FAILURE;
        }
        if (container.m_41613_() == 1) {
            return emptied;
        }
        ItemStack rest = container.m_41777_();
        if (doDrain) {
            ItemStack left = emptied.getResult().m_41777_();
            // Slots fill in order here; Forge's insertItemStacked tops up matching stacks first.
            for (int slot = 0; slot < inventory.getSlots() && !left.m_41619_(); slot++) {
                left = inventory.insertItem(slot, left, false);
            }
            if (!left.m_41619_() && player != null) {
                player.m_36176_(left, false);
            }
            rest.m_41774_(1);
        }
        return new FluidActionResult(rest);
    }

    /** A water bucket: 1,000 mB that drain all at once, leaving an empty bucket. */
    private static final class BucketHandler implements IFluidHandlerItem {
        private ItemStack container;

        BucketHandler(ItemStack container) {
            this.container = container;
        }

        private FluidStack contents() {
            return container.m_150930_(Items.f_42447_) ? new FluidStack(Fluids.f_76193_, 1_000) : FluidStack.EMPTY;
        }

        @Override
        public ItemStack getContainer() {
            return container;
        }

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return contents();
        }

        @Override
        public int getTankCapacity(int tank) {
            return 1_000;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return stack.getFluid() == Fluids.f_76193_;
        }

        /** A bucket is filled elsewhere, not through this handler. */
        @Override
        public int fill(FluidStack resource, FluidAction action) {
            // Forge's bucket wrapper fills an empty bucket with 1,000 mB; this one never fills.
            return 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidStack held = contents();
            if (resource.isEmpty() || !resource.isFluidEqual(held)) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            FluidStack held = contents();
            if (held.isEmpty() || maxDrain < held.getAmount()) {
                return FluidStack.EMPTY;
            }
            if (action.execute()) {
                container = new ItemStack(Items.f_42446_);
            }
            return held;
        }
    }
}
