// Stand-in for Forge's FluidTank: one tank of a fixed capacity, holding one fluid at a time.
package net.minecraftforge.fluids.capability.templates;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidTank implements IFluidHandler {
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) {
        this.capacity = capacity;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluid.getAmount();
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    /** Told after every change of the contents. */
    protected void onContentsChanged() {
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return fluid;
    }

    @Override
    public int getTankCapacity(int tank) {
        return capacity;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return true;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // Unlike Forge's FluidTank, fill here never consults isFluidValid, so a subclass
        // overriding it rejects nothing.
        if (resource.isEmpty() || !fluid.isEmpty() && !fluid.isFluidEqual(resource)) {
            return 0;
        }
        int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
        if (filled > 0 && action.execute()) {
            // Replaces the held stack where Forge grows it in place, so a stack got earlier from
            // getFluid stops tracking the tank; drain does the same.
            fluid = new FluidStack(resource, fluid.getAmount() + filled);
            onContentsChanged();
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.isEmpty() || !resource.isFluidEqual(fluid) ? FluidStack.EMPTY : drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        if (drained <= 0) {
            return FluidStack.EMPTY;
        }
        FluidStack out = new FluidStack(fluid, drained);
        if (action.execute()) {
            fluid = drained == fluid.getAmount() ? FluidStack.EMPTY : new FluidStack(fluid, fluid.getAmount() - drained);
            onContentsChanged();
        }
        return out;
    }

    /** Reads FluidName and Amount, as Forge writes them. */
    public FluidTank readFromNBT(CompoundTag tag) {
        // The Tag entry is ignored here and writeToNBT writes none, whereas Forge's tank keeps a
        // fluid's tag.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("FluidName"));
        fluid = id == null || tag.m_128451_("Amount") <= 0 ? FluidStack.EMPTY
            : new FluidStack(ForgeRegistries.FLUIDS.getValue(id), tag.m_128451_("Amount"));
        return this;
    }

    public CompoundTag writeToNBT(CompoundTag tag) {
        if (!fluid.isEmpty()) {
            tag.m_128359_("FluidName", ForgeRegistries.FLUIDS.getKey(fluid.getFluid()).toString());
            tag.m_128405_("Amount", fluid.getAmount());
        }
        return tag;
    }
}
