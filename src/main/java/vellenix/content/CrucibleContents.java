package vellenix.content;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.AspectNbt;

/**
 * What a crucible holds: its heat, its water (up to 1,000 mB) and the dissolved aspects, and the
 * rules by which they change each tick.
 */
public class CrucibleContents {
    public static final int CAPACITY = 1_000;
    /** Heat stops rising here; above BOILING the crucible dissolves items. */
    public static final int MAX_HEAT = 200, BOILING = 150;
    /** Aspects beyond this total spill out as flux, one every OVERFLOW_INTERVAL ticks. */
    public static final int ASPECT_LIMIT = 100, OVERFLOW_INTERVAL = 5;
    /** Ticks before the first decay, between decays, and after a dissolve. */
    private static final int FIRST_DECAY = 200, DECAY_INTERVAL = 100, DISSOLVE_GRACE = 250;

    /** Whether a tick changed something clients see, so the block must be re-sent. */
    public record Change(boolean synchronize) {
    }

    private final AspectCatalog catalog;
    private AspectAmounts aspects = new AspectAmounts();
    private int heat, water;
    // Ticks left before the next decay, and ticks since the last overflow check.
    private int decayDelay = FIRST_DECAY, overflowTicks;

    public CrucibleContents(AspectCatalog catalog) {
        this.catalog = catalog;
    }

    public int heat() {
        return heat;
    }

    public int water() {
        return water;
    }

    public boolean boiling() {
        return heat > BOILING;
    }

    /** Height of the liquid surface in the block: from the 5-pixel floor, empty, to the 13.6-pixel rim, full. */
    public float fluidHeight() {
        // 500 mB gives (5 + 4.3) / 16 = 0.58125 of the block.
        return (5 + 8.6F * Math.min(1, water / (float) CAPACITY)) / 16;
    }

    /** A copy: callers may keep it. */
    public AspectAmounts aspects() {
        return aspects.copy();
    }

    /** Water poured in; returns how much fitted. */
    int fill(int amount) {
        // A negative amount adds nothing; a full crucible takes 0.
        int added = Math.max(0, Math.min(amount, CAPACITY - water));
        water += added;
        return added;
    }

    /**
     * One tick. Heat from below warms water by one, plus two for each bellows, until it reaches
     * 200; without heat or water it cools by one. Soul heat counts like any other heat here. While
     * boiling, the aspects decay; at any heat, aspects over the limit spill out through spill.
     */
    public Change tick(boolean heated, boolean soulHeat, int bellows, RandomSource random, Runnable spill) {
        boolean wasBoiling = boiling(), changed = false;
        // Without water it cools even over heat, so a dry crucible never boils.
        if ((heated || soulHeat) && water > 0) {
            // The cap is checked before adding, so heat can pass 200. For example, 199 with two
            // bellows becomes 204. From cold with no bellows, boiling takes 151 ticks.
            if (heat < MAX_HEAT) heat += 1 + bellows * 2;
        } else if (heat > 0) {
            heat--;
        }

        // The decay countdown only runs while boiling with water and aspects; otherwise it pauses.
        if (boiling() && water > 0 && !aspects.isEmpty()) {
            if (decayDelay > 0) {
                decayDelay--;
            } else {
                decay(random);
                decayDelay = DECAY_INTERVAL;
                changed = true;
            }
        }

        // The overflow check runs at any heat and removes one unit per check. A total of 110 needs
        // 10 checks, or 50 ticks.
        if (++overflowTicks >= OVERFLOW_INTERVAL) {
            overflowTicks = 0;
            if (aspects.total() > ASPECT_LIMIT) {
                List<Aspect> present = aspects.aspects();
                aspects.remove(present.get(random.m_188503_(present.size())), 1);
                spill.run();
                changed = true;
            }
        }
        // Clients are told about a decay, a spill, or a crossing of the boiling point either way.
        return new Change(changed || wasBoiling != boiling());
    }

    // One unit of a random aspect breaks down and 2 mB boil away: a primal is lost, a compound
    // becomes one of its components.
    private void decay(RandomSource random) {
        List<Aspect> present = aspects.aspects();
        Aspect aspect = present.get(random.m_188503_(present.size()));
        aspects.remove(aspect, 1);
        if (!aspect.isPrimal()) {
            String component = aspect.components().get(random.m_188503_(aspect.components().size()));
            // If the catalog has no such component, the unit is simply lost.
            catalog.find(component).ifPresent(found -> aspects.add(found, 1));
        }
        // Every decay costs water; it never goes below zero.
        water = Math.max(0, water - 2);
    }

    /** Water taken out; returns how much there was to take. */
    int drain(int amount) {
        int taken = Math.max(0, Math.min(amount, water));
        water -= taken;
        return taken;
    }

    /** Adds an item's aspects; refuses (false) an item that gives none. */
    public boolean dissolve(AspectAmounts added) {
        if (added.total() <= 0) return false;
        aspects.add(added);
        // Each dissolve restarts the countdown at 250, delaying decay.
        decayDelay = DISSOLVE_GRACE;
        return true;
    }

    /** Takes a recipe's aspects; false, changing nothing, when any is short. */
    public boolean pay(CrucibleRecipe recipe) {
        AspectAmounts costs = recipe.costs();
        for (Aspect aspect : costs.aspects()) {
            // Every cost is checked before anything is taken, so a short recipe leaves the aspects
            // whole.
            if (aspects.amount(aspect) < costs.amount(aspect)) return false;
        }
        for (Aspect aspect : costs.aspects()) aspects.remove(aspect, costs.amount(aspect));
        return true;
    }

    /** Pours everything out and returns the aspect total that was lost, which becomes flux. */
    public int empty() {
        // Clamped so a very large total cannot overflow the int.
        int lost = (int) Math.min(Integer.MAX_VALUE, aspects.total());
        aspects = new AspectAmounts();
        water = 0;
        decayDelay = FIRST_DECAY;
        return lost;
    }

    public void save(CompoundTag tag) {
        // Stored as a short; heat never gets near its limit.
        tag.m_128376_("Heat", (short) heat);
        tag.m_128359_("FluidName", "water");
        tag.m_128405_("Amount", water);
        tag.m_128405_("Decay", decayDelay);
        AspectNbt.write(tag, aspects);
    }

    public void load(CompoundTag tag) {
        heat = tag.m_128448_("Heat");
        // Water is the only fluid a crucible holds.
        water = "water".equals(tag.m_128461_("FluidName")) ? Math.max(0, Math.min(CAPACITY, tag.m_128451_("Amount"))) : 0;
        // A tag with no Decay entry starts the first-decay wait afresh.
        decayDelay = tag.m_128441_("Decay") ? tag.m_128451_("Decay") : FIRST_DECAY;
        // The overflow counter is not saved, so it restarts on load.
        overflowTicks = 0;
        aspects = AspectNbt.read(tag, catalog).amounts();
    }
}
