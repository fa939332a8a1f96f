package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;

/**
 * A formed advanced alchemical furnace's basin (part 0) or one of its outlets (part 1). The basin
 * keeps the mixing state and refills its heat, entropy and water from essentia sources nearby; an
 * outlet hands the basin's aspects to the tubes against it.
 */
public class AdvancedAlchemyBlockEntity extends BlockEntity implements AdvancedAlchemyProcess.Host, EssentiaTransport {
    /** How far the basin reaches for the fire, entropy and water essentia it burns. */
    private static final int RANGE = 12;

    /**
     * Every part owns a process, but only the basin's is ticked, saved and loaded. Outlets always
     * read the basin's through controller().
     */
    private final AdvancedAlchemyProcess process = new AdvancedAlchemyProcess();
    private boolean dismantle;

    public AdvancedAlchemyBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ADVANCED_ALCHEMY_ENTITY.get(), pos, state);
    }

    /**
     * Part 0 is the basin. Every other part value counts as a non-basin part here.
     */
    public boolean core() {
        return m_58900_().m_61143_(AdvancedAlchemyBlock.PART) == 0;
    }

    public AdvancedAlchemyProcess process() {
        return process;
    }

    /** The basin this part belongs to: itself, or the basin beside an outlet; null while it is missing. */
    public AdvancedAlchemyBlockEntity controller() {
        if (core()) return this;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // The first horizontal neighbour that is a basin is taken. Vertical neighbours are
            // never looked at.
            if (f_58857_ != null && f_58857_.m_7702_(f_58858_.m_121945_(side)) instanceof AdvancedAlchemyBlockEntity core && core.core()) {
                return core;
            }
        }
        return null;
    }

    /** A part of the structure was broken: the basin takes the rest apart on its next tick. */
    public void requestDismantle() {
        dismantle = true;
    }

    public void tick() {
        // Only the basin ticks, and only on the server. Outlets and clients do nothing here.
        if (f_58857_ == null || f_58857_.f_46443_ || !core()) return;
        if (dismantle) {
            // A flagged basin takes the ring apart and does no more mixing that tick.
            AdvancedAlchemyStructure.dismantle(f_58857_, f_58858_, true);
            return;
        }
        process.tick(this);
    }

    // Host: the basin draws one unit at a time from the sources in reach.

    @Override
    public int drain(Aspect aspect, int amount) {
        int drained = 0;
        while (drained < amount && EssentiaSources.drain(this, aspect, null, RANGE, false).isPresent()) drained++;
        return drained;
    }

    /** A significant change alters the basin's light and its outlets' comparator signal, so clients and neighbours hear of it. */
    @Override
    public void changed(boolean significant) {
        m_6596_();
        if (!significant || f_58857_ == null) return;
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        for (Direction side : Direction.Plane.HORIZONTAL) f_58857_.m_46717_(f_58858_.m_121945_(side), m_58900_().m_60734_());
    }

    // EssentiaTransport: an outlet gives out the basin's first aspect on any side.

    @Override
    public boolean connectable(Direction side) {
        return !core();
    }

    @Override
    public boolean canInput(Direction side) {
        return false;
    }

    @Override
    public boolean canOutput(Direction side) {
        return !core();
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
        // The basin never offers essentia itself. An outlet with no basin beside it offers
        // nothing.
        AdvancedAlchemyBlockEntity core = core() ? null : controller();
        return core == null ? null : core.process.firstAspect();
    }

    @Override
    public int essentiaAmount(Direction side) {
        Aspect aspect = essentiaType(side);
        // Reached only when essentiaType found a basin, so controller() is looked up a second time
        // here.
        return aspect == null ? 0 : controller().process.amount(aspect);
    }

    @Override
    public int addEssentia(Aspect aspect, int amount, Direction side) {
        return 0;
    }

    @Override
    public int takeEssentia(Aspect aspect, int amount, Direction side) {
        AdvancedAlchemyBlockEntity core = core() ? null : controller();
        if (core == null || aspect == null) return 0;
        // At most what the basin holds is asked. If take refuses, 0 is reported even though taken
        // was positive.
        int taken = Math.min(amount, core.process.amount(aspect));
        return taken > 0 && core.process.take(aspect, taken, core) ? taken : 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Outlets write nothing of their process, so an outlet's own process stays empty across
        // loads.
        if (core()) process.save(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (core()) process.load(tag);
    }

    // Clients need the heat for the basin's light.
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    @Override public Packet m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}
