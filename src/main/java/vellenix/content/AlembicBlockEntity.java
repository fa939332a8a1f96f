package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/**
 * An alembic: one aspect at a time, filled from the alchemy furnace below and drained through its
 * top and sides by tubes, golems and the infernal furnace's inlet.
 */
public class AlembicBlockEntity extends BlockEntity implements EssentiaTransport {
    private static final int CAPACITY = 32;

    private Aspect aspect;
    private Aspect filter;
    private int amount;

    public AlembicBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ALEMBIC_ENTITY.get(), pos, state);
    }

    /** The aspect held, or null when the alembic is empty. */
    public Aspect aspect() {
        return aspect;
    }

    public int amount() {
        return amount;
    }

    public int capacity() {
        return CAPACITY;
    }

    /** The aspect the alembic is labelled for, or null when it takes any. */
    public Aspect filter() {
        return filter;
    }

    public void filter(Aspect value) {
        filter = value;
        m_6596_();
    }

    /** Returns what did not fit: all of it when the alembic holds another aspect. */
    public int addToContainer(Aspect offered, int quantity) {
        // A zero or negative quantity returns 0. An empty alembic, or one holding the same aspect,
        // goes on to fill.
        if (quantity <= 0 || aspect != null && amount > 0 && !aspect.equals(offered)) {
            return Math.max(0, quantity);
        }
        // For example, 30 held and 5 offered adds 2 and returns 3.
        int added = Math.min(quantity, CAPACITY - amount);
        if (added > 0) {
            // Set on every add, so an emptied alembic takes whatever aspect comes next.
            aspect = offered;
            amount += added;
            m_6596_();
        }
        return quantity - added;
    }

    // The furnace below fills it, so nothing flows in or out through the bottom.
    @Override
    public boolean connectable(Direction side) {
        return side != Direction.DOWN;
    }

    @Override
    public boolean canInput(Direction side) {
        // Nothing enters by transport. Only addToContainer fills it.
        return false;
    }

    @Override
    public boolean canOutput(Direction side) {
        return side != Direction.DOWN;
    }

    @Override
    public Aspect suctionType(Direction side) {
        return null;
    }

    @Override
    public int suction(Direction side) {
        return 0;
    }

    @Override
    public int minimumSuction() {
        return 0;
    }

    @Override
    public Aspect essentiaType(Direction side) {
        return aspect;
    }

    @Override
    public int essentiaAmount(Direction side) {
        return amount;
    }

    @Override
    public int addEssentia(Aspect offered, int quantity, Direction side) {
        return 0;
    }

    @Override
    public int takeEssentia(Aspect wanted, int quantity, Direction side) {
        if (!canOutput(side) || aspect == null || !aspect.equals(wanted) || quantity <= 0) {
            return 0;
        }
        // Partial takes are allowed: asking 10 of 4 takes 4.
        int taken = Math.min(quantity, amount);
        amount -= taken;
        // An emptied alembic forgets its aspect, so the furnace may fill it with another.
        if (amount == 0) {
            aspect = null;
        }
        m_6596_();
        return taken;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspect != null) {
            tag.m_128359_("Aspect", aspect.tag());
            tag.m_128405_("Amount", amount);
        }
        if (filter != null) {
            tag.m_128359_("Filter", filter.tag());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        // A saved amount is clamped to 0..CAPACITY, and an amount without a known aspect is read
        // as 0.
        amount = aspect == null ? 0 : Math.max(0, Math.min(CAPACITY, tag.m_128451_("Amount")));
        if (amount == 0) {
            aspect = null;
        }
        // An unknown or missing filter loads as null, so the alembic takes any aspect.
        filter = TCAspects.catalog().find(tag.m_128461_("Filter")).orElse(null);
    }
}
