package vellenix.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/**
 * The alchemical centrifuge: draws one unit of a compound aspect up from below, spins it for a
 * while, and leaves one of its two components for a tube above to take. Redstone power stops it.
 */
public class AlchemyCentrifugeBlockEntity extends BlockEntity implements EssentiaTransport {
    // Steps per unit, counted down from the tick the unit comes in.
    private static final int PROCESS_TIME = 39;
    // An idle machine reaches for the tube below every fifth tick.
    private static final int DRAW_INTERVAL = 5;
    /**
     * The source below must pull less than this for a draw to happen.
     */
    private static final int SUCTION = 128;

    private Aspect aspectIn;
    private Aspect aspectOut;
    private int amount;
    private int process;
    private int counter;

    public AlchemyCentrifugeBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ALCHEMY_CENTRIFUGE_ENTITY.get(), pos, state);
    }

    /** The compound being split, or null when idle. */
    public Aspect input() {
        return aspectIn;
    }

    /** The component waiting at the top, or null. */
    public Aspect aspect() {
        return aspectOut;
    }

    public int amount() {
        return amount;
    }

    /** Steps left on the unit being split. */
    public int process() {
        return process;
    }

    private boolean powered() {
        return f_58857_ != null && f_58857_.m_276867_(f_58858_);
    }

    public void tick() {
        if (f_58857_ == null || powered()) return;
        // Nothing is drawn while a component still waits at the top.
        if (aspectIn == null && ++counter % DRAW_INTERVAL == 0 && amount == 0) draw();
        if (aspectIn == null) return;
        // The countdown runs on with the output full; the split waits for the slot to clear.
        if (process > 0) process--;
        // After a load process is 0, so saved work splits on the first tick the output slot is
        // empty.
        if (process == 0 && amount == 0) split();
    }

    private void draw() {
        // Only a transport directly below is drawn from. Any other block gives nothing.
        if (!(f_58857_.m_7702_(f_58858_.m_7495_()) instanceof EssentiaTransport source)) return;
        Aspect type = source.essentiaType(Direction.UP);
        // Primals cannot be split, so they stay where they are.
        if (type == null || type.isPrimal() || !source.canOutput(Direction.UP)
                || source.suction(Direction.UP) >= suction(Direction.DOWN) || suction(Direction.DOWN) < source.minimumSuction()) return;
        // The run starts only when exactly one unit came out.
        if (source.takeEssentia(type, 1, Direction.UP) == 1) start(type);
    }

    private void start(Aspect type) {
        aspectIn = type;
        process = PROCESS_TIME;
        changed();
    }

    private void split() {
        List<String> components = aspectIn.components();
        // A component is picked at random. A component name the catalog does not know leaves the
        // slot empty, and the unit is gone.
        aspectOut = TCAspects.catalog().find(components.get(f_58857_.f_46441_.m_188503_(components.size()))).orElse(null);
        amount = aspectOut == null ? 0 : 1;
        aspectIn = null;
        changed();
    }

    /** Puts essentia straight into the output slot, which holds one unit; returns what did not fit. */
    public int addToContainer(Aspect offered, int quantity) {
        // Everything comes back when nothing valid is offered, or when the slot holds a different
        // aspect.
        if (quantity <= 0 || offered == null || aspectOut != null && amount > 0 && !aspectOut.equals(offered)) return Math.max(0, quantity);
        // The slot holds one unit: offering 3 to an empty slot adds 1 and returns 2.
        int added = Math.min(quantity, 1 - amount);
        if (added > 0) {
            aspectOut = offered;
            amount += added;
            changed();
        }
        return quantity - added;
    }

    /** Takes all of the asked amount from the output slot, or nothing. */
    public boolean takeFromContainer(Aspect wanted, int quantity) {
        if (quantity <= 0 || aspectOut == null || !aspectOut.equals(wanted) || amount < quantity) return false;
        amount -= quantity;
        // An emptied slot forgets its aspect, so either component may come next.
        if (amount == 0) aspectOut = null;
        changed();
        return true;
    }

    private void changed() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    // In at the bottom, out at the top; the sides do not connect.
    @Override
    public boolean connectable(Direction side) {
        return side == Direction.UP || side == Direction.DOWN;
    }

    @Override
    public boolean canInput(Direction side) {
        return side == Direction.DOWN;
    }

    @Override
    public boolean canOutput(Direction side) {
        return side == Direction.UP;
    }

    @Override
    public Aspect suctionType(Direction side) {
        return null;
    }

    /** Pulls on the bottom only while it has nothing to split and is unpowered. */
    @Override
    public int suction(Direction side) {
        // A powered centrifuge, or one busy splitting, pulls nothing, so tubes stop feeding it.
        return side == Direction.DOWN && aspectIn == null && !powered() ? SUCTION : 0;
    }

    @Override
    public int minimumSuction() {
        return 0;
    }

    @Override
    public Aspect essentiaType(Direction side) {
        return aspectOut;
    }

    @Override
    public int essentiaAmount(Direction side) {
        return amount;
    }

    /** One compound unit at a time, through the bottom, and only into an empty input. */
    @Override
    public int addEssentia(Aspect offered, int quantity, Direction side) {
        // Exactly one unit is taken whatever quantity is offered. Unlike draw(), this accepts
        // while a component still waits, and the split then waits for the slot to clear.
        if (!canInput(side) || quantity <= 0 || offered == null || offered.isPrimal() || aspectIn != null) return 0;
        start(offered);
        return 1;
    }

    @Override
    public int takeEssentia(Aspect wanted, int quantity, Direction side) {
        // Either the full quantity or 0, never part of it.
        return canOutput(side) && takeFromContainer(wanted, quantity) ? quantity : 0;
    }

    // The countdown is not saved: loaded work finishes on the first free tick.
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspectIn != null) tag.m_128359_("aspectIn", aspectIn.tag());
        if (aspectOut != null) {
            tag.m_128359_("aspectOut", aspectOut.tag());
            tag.m_128405_("amount", amount);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A saved primal has nothing to split into, so it is dropped.
        aspectIn = TCAspects.catalog().find(tag.m_128461_("aspectIn")).filter(type -> !type.isPrimal()).orElse(null);
        aspectOut = TCAspects.catalog().find(tag.m_128461_("aspectOut")).orElse(null);
        // A saved amount is clamped to 0..1, and an amount without an aspect is read as 0.
        amount = aspectOut == null ? 0 : Math.max(0, Math.min(1, tag.m_128451_("amount")));
        if (amount == 0) aspectOut = null;
        process = 0;
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
