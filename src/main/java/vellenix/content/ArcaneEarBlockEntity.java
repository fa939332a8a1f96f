package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An arcane ear: tuned like a note block, it listens for its note on the tone of the block under
 * it, and gives a redstone signal for half a second when it hears it.
 */
public class ArcaneEarBlockEntity extends BlockEntity {
    static final int SIGNAL_TICKS = 10;

    private int note;
    private int tone;
    private int signalTicks;

    public ArcaneEarBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ARCANE_EAR_ENTITY.get(), pos, state);
    }

    public int note() {
        return note;
    }

    public int tone() {
        return tone;
    }

    public int signalTicks() {
        return signalTicks;
    }

    /** The next note up, after the highest the lowest again, as a note block is tuned. */
    public void tune() {
        // 25 notes, 0 to 24; after 24 comes 0.
        note = (note + 1) % 25;
        m_6596_();
    }

    /** Takes the tone of the block under the ear. */
    public void updateTone() {
        tone = ArcaneEarListening.tone(f_58857_.m_8055_(f_58858_.m_7495_()));
    }

    void hear() {
        signalTicks = SIGNAL_TICKS;
        // Neighbours are updated so that redstone reads the new signal at once.
        f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
    }

    public void tick() {
        // A second update when the count hits zero lets the signal drop. Counting down from 10
        // gives 10 ticks.
        if (signalTicks > 0 && --signalTicks == 0) f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The tone is not saved, so it is read from the block below on every load.
        updateTone();
        ArcaneEarListening.register(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("note", note);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The note is kept within 0 to 24 whatever was stored: -1 loads as 24, 30 as 5.
        note = Math.floorMod(tag.m_128451_("note"), 25);
    }
}
