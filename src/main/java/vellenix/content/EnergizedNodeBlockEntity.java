package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/**
 * An energized node: the aura it was made from fixes how much vis it gives. Each world tick its
 * pool is refilled to the square root of every aura amount, and devices on the vis network draw
 * from that pool.
 */
public class EnergizedNodeBlockEntity extends BlockEntity {
    private AspectAmounts aura = new AspectAmounts();
    private AuraNodeType type = AuraNodeType.NORMAL;
    private AuraNodeModifier modifier;
    private String id = "";
    private AspectAmounts available = new AspectAmounts();
    // The game time of the last refill, so more ticks in one world tick add nothing.
    private long refilled = Long.MIN_VALUE;

    public EnergizedNodeBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ENERGIZED_NODE_ENTITY.get(), pos, state);
    }

    public void configure(AspectAmounts aura, AuraNodeType type, AuraNodeModifier modifier, String id) {
        this.aura = aura.copy();
        this.type = type;
        this.modifier = modifier;
        this.id = id;
        available = new AspectAmounts();
        // Resetting refilled lets the new aura fill the pool on the next tick, even within the
        // same world tick.
        refilled = Long.MIN_VALUE;
        m_6596_();
    }

    public void tick() {
        // Before the level is set, the time counts as 0.
        long time = f_58857_ == null ? 0 : f_58857_.m_46467_();
        if (time == refilled) return;
        refilled = time;
        available = new AspectAmounts();
        aura.view().forEach((aspect, amount) -> {
            // The square root is rounded down: an aura of 50 gives 7, and 0 gives nothing.
            int vis = (int) Math.sqrt(amount);
            if (vis > 0) available.add(aspect, vis);
        });
    }

    /** Takes up to the amount from this tick's pool and returns what was taken. */
    public int drain(Aspect aspect, int amount) {
        // Never more than the pool holds; an empty pool gives 0.
        int taken = Math.min(amount, available.amount(aspect));
        if (taken > 0) available.reduce(aspect, taken);
        return taken;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aura = AspectNbt.read(tag, "Aura", TCAspects.catalog()).amounts();
        // A missing or empty Type reads as NORMAL.
        type = AuraNodeType.valueOf(tag.m_128461_("Type").isEmpty() ? "NORMAL" : tag.m_128461_("Type"));
        // Without a Modifier key there is no modifier, null.
        modifier = tag.m_128441_("Modifier") ? AuraNodeModifier.valueOf(tag.m_128461_("Modifier")) : null;
        id = tag.m_128461_("Id");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The pool is not saved; it is rebuilt on the next tick.
        super.m_183515_(tag);
        AspectNbt.write(tag, "Aura", aura);
        tag.m_128359_("Type", type.name());
        if (modifier != null) tag.m_128359_("Modifier", modifier.name());
        tag.m_128359_("Id", id);
    }
}
