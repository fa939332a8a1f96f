package vellenix.content;

import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * The crucible's fluid side: one 1,000 mB tank of water, shared with the crucible's contents, so
 * what pipes fill or drain is what the crucible boils.
 */
public class CrucibleFluidHandler implements IFluidHandler {
    private final CrucibleContents contents;
    private final Runnable changed;

    public CrucibleFluidHandler(CrucibleContents contents, Runnable changed) {
        this.contents = contents;
        this.changed = changed;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        // An empty tank reports EMPTY rather than a zero-amount stack.
        return contents.water() > 0 ? new FluidStack(Fluids.f_76193_, contents.water()) : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        return CrucibleContents.CAPACITY;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return stack.getFluid() == Fluids.f_76193_;
    }

    /** Fills as much as fits, like a cauldron topping up. */
    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(0, resource)) return 0;
        int room = CrucibleContents.CAPACITY - contents.water();
        // Fills partly when there is less room than offered; a simulated fill only reports the
        // amount.
        int filled = Math.max(0, Math.min(room, resource.getAmount()));
        // The change callback runs only when water really moved.
        if (filled > 0 && action.execute()) {
            contents.fill(filled);
            changed.run();
        }
        return filled;
    }

    /** Drains only water; any other fluid asked for gives nothing. */
    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(0, resource)) return FluidStack.EMPTY;
        // A water request drains up to its amount, just like a plain drain.
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        // A zero or negative request drains nothing.
        int drained = Math.max(0, Math.min(maxDrain, contents.water()));
        if (drained == 0) return FluidStack.EMPTY;
        if (action.execute()) {
            contents.drain(drained);
            changed.run();
        }
        return new FluidStack(Fluids.f_76193_, drained);
    }
}
