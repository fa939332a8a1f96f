// Stand-in for Forge's IFluidHandler: tanks that fluid is filled into and drained from.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** Returns the amount taken (or that would be, when simulating). */
    int fill(FluidStack resource, FluidAction action);

    /** Drains that fluid, up to its amount. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains whatever is there, up to the amount. */
    FluidStack drain(int maxDrain, FluidAction action);
}
