/*
 * Tracks a basin's stored aspects and three fuel gauges (heat, entropy, water) that are refilled
 * from the Host and spent when input is accepted. The owner calls tick every game tick and process
 * when adding aspects. Both report through Host.changed, and save/load persist the state in NBT.
 */
package vellenix.content;

import net.minecraft.nbt.CompoundTag;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

public class AdvancedAlchemyProcess
{
    /**
     * drain returns how much of the requested aspect was actually supplied; changed(true) flags a
     * change larger than routine refuelling.
     */
    public interface Host { int drain(Aspect aspect, int amount); void changed(boolean significant); }

    public static final int CAPACITY = 500;
    public static final int MAX_POWER = 500;
    private AspectAmounts contents = new AspectAmounts();
    private int heat;
    private int entropy;
    private int water;
    private int cooldown;
    private int ticks;

    public int heat() { return heat; }
    public int entropy() { return entropy; }
    public int water() { return water; }
    public int cooldown() { return cooldown; }
    /**
     * Total of all stored aspects, the figure compared against CAPACITY.
     */
    public int amount() { return (int)contents.total(); }
    public AspectAmounts contents() { return contents.copy(); }
    public Aspect firstAspect() { return contents.isEmpty() ? null : contents.aspects().get(0); }
    public int amount(Aspect aspect) { return contents.amount(aspect); }

    public void tick(AdvancedAlchemyProcess.Host host)
    {
        ticks++;
        if(cooldown > 0) cooldown--;
        // cooldown counts down on every call, but decay and refuelling run only on every fifth
        // tick.
        if(ticks % 5 != 0) return;
        int previous = heat;
        heat = Math.max(0, heat - 1);
        // Heat loses 1 and then asks for at most the gap, capped at 50: heat 480 decays to 479 and
        // requests 21 ignis.
        if(heat < MAX_POWER) heat += host.drain(TCAspects.catalog().require("ignis"), Math.min(50, MAX_POWER - heat));
        if(entropy < MAX_POWER) entropy += host.drain(TCAspects.catalog().require("perditio"), Math.min(50, MAX_POWER - entropy));
        if(water < MAX_POWER) water += host.drain(TCAspects.catalog().require("aqua"), Math.min(50, MAX_POWER - water));
        // Significant only when heat moves into another band of 50, for example 149 to 199.
        host.changed(previous / 50 != heat / 50);
    }

    public boolean process(AspectAmounts input, AdvancedAlchemyProcess.Host host)
    {
        if(cooldown != 0 || input == null || input.isEmpty()) return false;
        long size = input.total();
        // Input that has a negative value anywhere, or would push the total over CAPACITY, is
        // refused whole.
        if(size < 0 || size > CAPACITY - contents.total() || input.view().values().stream().anyMatch(value -> value < 0))
            return false;
        int cost = (int)size;
        // Each unit of input costs 2 heat, 1 entropy and 1 water.
        if(2 * cost > heat || cost > entropy || cost > water) return false;
        heat -= 2 * cost;
        entropy -= cost;
        water -= cost;
        // Cooldown uses the heat left after paying, so it grows as heat drops: 500 gives 5 ticks,
        // 250 gives 55, and 0 gives 105.
        cooldown = (int)(5 + Math.max(0, (1 - heat / (float)MAX_POWER) * 100));
        contents.add(input);
        host.changed(true);
        return true;
    }

    public boolean take(Aspect aspect, int amount, AdvancedAlchemyProcess.Host host)
    {
        // Nothing is removed unless the full amount is present.
        if(aspect == null || amount <= 0 || contents.amount(aspect) < amount) return false;
        contents.remove(aspect, amount);
        host.changed(true);
        return true;
    }

    public void save(CompoundTag tag)
    {
        AspectNbt.write(tag, contents);
        tag.m_128376_("vis", (short)amount());
        tag.m_128376_("heat", (short)heat);
        tag.m_128376_("power1", (short)entropy);
        tag.m_128376_("power2", (short)water);
        tag.m_128405_("Cooldown", cooldown);
        // Only the position in the 5-tick cycle is stored, so refuelling resumes in step after
        // loading; load wraps it back into 0..4 with floorMod.
        tag.m_128405_("TickPhase", ticks % 5);
    }

    public void load(CompoundTag tag)
    {
        // Contents are rebuilt from the aspect data rather than the stored "vis" total, and the
        // gauges and cooldown are clamped to at least 0.
        contents = AspectNbt.read(tag, TCAspects.catalog()).amounts();
        heat = Math.max(0, tag.m_128448_("heat"));
        entropy = Math.max(0, tag.m_128448_("power1"));
        water = Math.max(0, tag.m_128448_("power2"));
        cooldown = Math.max(0, tag.m_128451_("Cooldown"));
        ticks = Math.floorMod(tag.m_128451_("TickPhase"), 5);
    }
}
