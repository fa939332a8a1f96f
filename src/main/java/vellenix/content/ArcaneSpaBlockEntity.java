/*
 * Holds the spa's fluid tank, a mix switch and a tick counter, and offers the tank to neighbours
 * as a fluid handler. While mix is on, the server tick counts ticks. On every 40th tick it places
 * one source block of the tank's fluid in the first air cell of the layer above, then drains 1000
 * mb. Tank changes and mix toggles mark the entity dirty and send a block update. Clients then
 * receive the tank and the mix flag through the update tag and packet.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/**
 * The arcane spa: it holds up to 5000 mb of a fluid, filled from pipes and buckets, and while
 * it mixes it pours the fluid into the bath above it, a source block for each 1000 mb.
 */
public class ArcaneSpaBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * 5000 mb is five source blocks' worth.
     */
    static final int CAPACITY = 5000;
    /**
     * 40 ticks is two seconds at the normal 20 ticks a second.
     */
    private static final int POUR_INTERVAL = 40;
    /**
     * Pairs of x and z offsets: straight above first, then the four sides, then the four corners.
     */
    private static final int[][] BATH = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    /**
     * Every change to the contents, whether from pipes, buckets or pouring, passes through
     * changed().
     */
    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            changed();
        }
    };
    /**
     * Replaced in reviveCaps after invalidation, so a revived entity hands out a working optional
     * again.
     */
    private LazyOptional<IFluidHandler> fluids = LazyOptional.of(() -> tank);
    private boolean mix;
    /**
     * Counts only while mixing and is not saved, so after a reload the 40-tick wait starts from
     * zero.
     */
    private int count;

    public ArcaneSpaBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ARCANE_SPA_ENTITY.get(), pos, state);
    }

    public boolean mix() {
        return mix;
    }

    public FluidTank tank() {
        return tank;
    }

    public void toggleMix() {
        mix = !mix;
        changed();
    }

    public void tick() {
        // The counter only moves while mix is on, because the check stops before the increment
        // when mix is off. The amount is checked only on multiples of 40. With 999 mb at tick 40
        // nothing happens, and the next try is at tick 80.
        if (!mix || ++count % POUR_INTERVAL != 0 || tank.getFluidAmount() < 1000) return;
        // Takes the block form of the tank's fluid. A fluid whose block form is air stops the
        // method here, and nothing is drained.
        BlockState liquid = tank.getFluid().getFluid().m_76145_().m_76188_();
        if (liquid.m_60795_()) return;
        // The bath is the layer above the spa: straight above first, then the eight around it.
        for (int[] offset : BATH) {
            BlockPos at = f_58858_.m_7918_(offset[0], 1, offset[1]);
            // Only air cells are filled, and one per pour. Fluid placed earlier takes up its cell,
            // so after nine pours into an open layer the spa stops placing blocks.
            if (f_58857_.m_46859_(at)) {
                f_58857_.m_46597_(at, liquid);
                // The tank is drained only after a block was placed, so a bath with no room costs
                // nothing.
                tank.drain(1000, IFluidHandler.FluidAction.EXECUTE);
                return;
            }
        }
    }

    private void changed() {
        m_6596_();
        // Flag 2 sends the update to clients. This is skipped on the client and while no level is
        // set.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    public boolean stillValid(Player player) {
        // The menu stays open only while this entity is still the one at its position and the
        // player is within 8 blocks of the block's centre (64 is the squared distance).
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // A removed entity hands out nothing. Every side, including a null side, gets the same
        // tank.
        if (capability == ForgeCapabilities.FLUID_HANDLER && !m_58901_()) return fluids.cast();
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating tells holders of the old optional to drop it.
        fluids.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        fluids = LazyOptional.of(() -> tank);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Tank", tank.writeToNBT(new CompoundTag()));
        tag.m_128379_("mix", mix);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing "Tank" entry reads as an empty compound.
        tank.readFromNBT(tag.m_128469_("Tank"));
        mix = tag.m_128471_("mix");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the same data as a save, so clients get the tank and the mix
        // flag.
        return m_187482_();
    }

    @Override
    public Packet m_58483_() {
        // The packet is built from the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public Component m_5446_() {
        // The translation key used as the menu's title.
        return Component.m_237115_("block.thaumcraft.arcane_spa");
    }

    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The menu is given this entity, which answers the menu's stillValid check.
        return new ArcaneSpaMenu(id, inventory, this);
    }
}
