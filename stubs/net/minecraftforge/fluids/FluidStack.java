// Stand-in for Forge's FluidStack: an amount (mB) of one fluid, with an optional tag.
package net.minecraftforge.fluids;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Equality is object identity here because this stub overrides neither equals nor hashCode,
 * whereas Forge's FluidStack compares fluid and tag in equals, whatever the amounts.
 */
public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);

    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        // A null fluid gives an empty stack in this stub, whereas Forge's constructor throws
        // IllegalArgumentException for a null or unregistered fluid.
        this.fluid = fluid == null ? Fluids.f_76191_ : fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, CompoundTag tag) {
        this(fluid, amount);
        this.tag = tag == null ? null : tag.m_6426_();
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.fluid, amount, stack.tag);
    }

    /** The fluid's id, amount and tag; nothing for an empty stack. */
    public CompoundTag writeToNBT(CompoundTag nbt) {
        if (!isEmpty()) {
            nbt.m_128359_("FluidName", String.valueOf(net.minecraftforge.registries.ForgeRegistries.FLUIDS.getKey(fluid)));
            nbt.m_128405_("Amount", amount);
            if (tag != null) {
                nbt.m_128365_("Tag", tag.m_6426_());
            }
        }
        return nbt;
    }

    /** The empty stack for a tag that names no known fluid. */
    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128441_("FluidName")) {
            return EMPTY;
        }
        Fluid fluid = net.minecraftforge.registries.ForgeRegistries.FLUIDS.getValue(new net.minecraft.resources.ResourceLocation(nbt.m_128461_("FluidName")));
        if (fluid == null) {
            return EMPTY;
        }
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"), nbt.m_128441_("Tag") ? nbt.m_128469_("Tag") : null);
        return stack.isEmpty() ? EMPTY : stack;
    }

    public static boolean areFluidStackTagsEqual(FluidStack a, FluidStack b) {
        return Objects.equals(a.tag, b.tag);
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.f_76191_ : fluid;
    }

    /** The fluid's name, to show to a player. */
    public net.minecraft.network.chat.Component getDisplayName() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.FLUIDS.getKey(getFluid());
        return net.minecraft.network.chat.Component.m_237115_("fluid_type." + id.m_135827_() + "." + id.m_135815_());
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.f_76191_ || amount <= 0;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public FluidStack copy() {
        return new FluidStack(getFluid(), amount, tag);
    }

    /** Same fluid and tag, whatever the amounts. */
    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid() && Objects.equals(tag, other.tag);
    }

    @Override
    public String toString() {
        return getAmount() + " " + getFluid();
    }
}
