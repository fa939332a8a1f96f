/*
 * Moves essentia through one tube of a chosen Kind, driven by repeated tick() calls and talking to
 * the world only through Host, which supplies neighbor transports, randomness, redstone power and
 * bellows level and receives change, sound and vent notices. A non-buffer tube holds at most one
 * unit: on even counts it recomputes suction from its neighbors and checks for venting, and on
 * counts divisible by five it pulls a unit from a weaker neighbor. A buffer tube instead pulls
 * single units into a store of up to eight mixed units, with per-side suction set by choke and
 * bellows. save and load carry the state through NBT, with tick phase, venting and suction only
 * when includeTransient is set.
 */
package vellenix.content;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/** Shared essentia tube logic for all tube variants. */
public class EssentiaTubeFlow implements EssentiaTransport {
    /**
     * Nearly every method branches on kind, and BUFFER takes its own path through ticking,
     * suction, storage and saving.
     */
    public enum Kind { NORMAL, VALVE, FILTER, RESTRICTED, ONEWAY, BUFFER }

    /**
     * Host receives changed() after every state mutation here, so it can persist or sync; vent()
     * gets the suction aspect that caused venting.
     */
    public interface Host {
        EssentiaTransport neighbor(Direction side); RandomSource random(); boolean powered();
        int bellows(); void changed(); void valveSound(); void creak(); void vent(Aspect type);
    }

    private final Kind kind; private final Host host;
    // Open flags for the six sides, saved as six bytes.
    private final boolean[] open = new boolean[6];
    /**
     * Per-side choke, cycled 0→1→2→0 and clamped to that range on load: 0 gives full bellows
     * suction, 1 gives suction 1, 2 gives none.
     */
    private final byte[] choke = new byte[6];
    private Direction facing = Direction.NORTH;
    private Aspect storedType; private Aspect suctionType; private Aspect filter;
    /**
     * For non-buffer kinds amount is only ever 0 or 1; count is the tick counter that gates the
     * 2-, 5- and 20-tick cycles.
     */
    private int amount; private int suction; private int venting; private int count;
    /**
     * bellows of -1 marks the cached value stale, forcing a fresh host read on the next buffer
     * tick.
     */
    private int bellows = -1; private boolean allowFlow = true, hadPower;
    private AspectAmounts buffer = new AspectAmounts();

    public EssentiaTubeFlow(Kind kind, Host host) {
        this.kind = kind; this.host = host; Arrays.fill(open, true);
    }

    public Kind kind() { return kind; } public Direction facing() { return facing; }
    public void face(Direction side) { if (side != null) { facing = side; host.changed(); } }
    public boolean open(Direction side) { return side != null && open[side.m_122411_()]; }
    public void setOpen(Direction side, boolean value) { open[side.m_122411_()] = value; host.changed(); }
    public int choke(Direction side) { return side == null ? 0 : choke[side.m_122411_()]; }
    public void cycleChoke(Direction side) { if (kind == Kind.BUFFER) { int i = side.m_122411_(); choke[i] = (byte)((choke[i]+1)%3); host.changed(); } }
    public Aspect filter() { return filter; }
    public void filter(Aspect value) { if (kind == Kind.FILTER) { filter = value; host.changed(); } }
    public boolean allowFlow() { return allowFlow; }
    public void toggleValve() { if (kind == Kind.VALVE) { allowFlow = !allowFlow; host.changed(); host.valveSound(); } }
    public int venting() { return venting; }
    public AspectAmounts contents() { return kind == Kind.BUFFER ? buffer.copy() :
            storedType == null ? new AspectAmounts() : new AspectAmounts().add(storedType, amount); }

    public void tick() {
        // Bellows level is re-read every 20 buffer ticks, or at once after construction or load
        // reset it to -1.
        if (kind == Kind.BUFFER) { count++; if (bellows < 0 || count % 20 == 0) bellows = host.bellows();
            // The buffer returns here, so it never computes suction, vents or equalizes like the
            // other kinds.
            if (count % 5 == 0 && buffer.total() < 8) fillBuffer(); return; }
        if (kind == Kind.VALVE && count % 5 == 0) { boolean power = host.powered();
            // Every fifth tick, toggle the valve on a change of redstone power.
            if ((hadPower && !power && !allowFlow) || (!hadPower && power && allowFlow)) toggleValve();
            hadPower = power; }
        // A count of 0 is replaced by a random start, so tubes that begin together run their 2-
        // and 5-tick cycles out of phase.
        if (venting > 0) venting--; if (count == 0) count = host.random().m_188503_(10);
        // While venting counts down, the tube neither recomputes suction nor moves essentia.
        if (venting > 0) return;
        if (++count % 2 == 0) { calculateSuction(); checkVenting(); if (amount == 0) storedType = null; }
        // equalize itself does nothing once a unit is held, so at most one unit enters per five
        // ticks.
        if (venting == 0 && count % 5 == 0 && suction > 0) equalize();
    }

    /**
     * Keeps the strongest qualifying neighbor suction, reduced by one (halved for RESTRICTED);
     * e.g. neighbors at 40 and 64 give 63, or 32 when restricted.
     */
    void calculateSuction() {
        int oldSuction = suction; Aspect oldType = suctionType; suction = 0; suctionType = null;
        Aspect activeFilter = kind == Kind.FILTER ? filter : null;
        for (Direction side : Direction.values()) {
            if (kind == Kind.ONEWAY && facing != side.m_122424_()) continue;
            if (!connectable(side)) continue; EssentiaTransport other = host.neighbor(side); if (other == null) continue;
            Aspect type = other.suctionType(side.m_122424_()); if (activeFilter != null && type != null && !activeFilter.equals(type)) continue;
            // A held unit only follows suction for its own aspect; untyped neighbor suction still
            // qualifies.
            if (amount > 0 && type != null && !(activeFilter != null && storedType == null) && !Objects.equals(storedType, type)) continue;
            // The long addition keeps suction + 1 from overflowing; a candidate must exceed the
            // current suction by more than one to replace it.
            int amt = other.suction(side.m_122424_()); if (amt <= 0 || amt <= suction + 1L) continue;
            if (kind == Kind.VALVE && !allowFlow) continue;
            // Untyped suction takes the filter's aspect.
            suctionType = type != null ? type : activeFilter;
            suction = kind == Kind.RESTRICTED ? amt / 2 : amt - 1;
        }
        // Notifies the host only on a change, so steady state causes no updates.
        if (oldSuction != suction || !Objects.equals(oldType, suctionType)) host.changed();
    }

    /**
     * Example: with suction 10, a neighbor reporting 10 or 9 for another aspect (or none) sets
     * venting to 40 ticks, which pauses the tube in tick().
     */
    private void checkVenting() {
        if (suction <= 0) return;
        for (Direction side : Direction.values()) {
            if (!connectable(side)) continue; EssentiaTransport other = host.neighbor(side); if (other == null) continue;
            int amt = other.suction(side.m_122424_());
            // Vent when a neighbor pulls about as hard for a different aspect.
            if ((amt == suction || amt == suction - 1) && !Objects.equals(suctionType, other.suctionType(side.m_122424_()))) {
                venting = 40; host.vent(suctionType); }
        }
    }

    /**
     * Pulls one unit from the first side in Direction.values() order whose neighbor can output,
     * matches the suction aspect and pulls strictly less than this tube.
     */
    private void equalize() {
        if (amount > 0) return;
        for (Direction side : Direction.values()) {
            if (kind == Kind.ONEWAY && facing == side.m_122424_() || !connectable(side)) continue;
            EssentiaTransport other = host.neighbor(side); Direction opposite = side.m_122424_();
            if (other == null || !other.canOutput(opposite) || (suctionType != null && other.essentiaType(opposite) != null
                    && !suctionType.equals(other.essentiaType(opposite))) || suction <= other.suction(opposite)
                    || suction < other.minimumSuction()) continue;
            // Untyped suction takes whatever the neighbor offers on that side, falling back to its
            // side-less answer.
            Aspect selected = suctionType; if (selected == null) { selected = other.essentiaType(opposite); if (selected == null) selected = other.essentiaType(null); }
            if (selected != null) { int amt = addEssentia(selected, other.takeEssentia(selected, 1, opposite), side);
                // One successful transfer ends the scan; the random roll only occasionally
                // triggers a creak.
                if (amt > 0) { if (host.random().m_188503_(100) == 0) host.creak(); return; } }
        }
    }

    /**
     * Pulls one unit from the first neighbor that holds essentia and has lower suction than this
     * buffer has on that side.
     */
    private void fillBuffer() {
        for (Direction side : Direction.values()) {
            if (!canInput(side)) continue; EssentiaTransport other = host.neighbor(side); Direction opposite = side.m_122424_();
            if (other == null || !other.canOutput(opposite) || other.essentiaAmount(opposite) <= 0 || other.suction(opposite) >= suction(side) || suction(side) < other.minimumSuction()) continue;
            Aspect selected = other.essentiaType(opposite); if (selected != null && other.takeEssentia(selected, 1, opposite) == 1) { addToBuffer(selected, 1); return; }
        }
    }
    /**
     * Returns the leftover: 0 when one unit was stored, otherwise the full request, since only
     * single units below the cap of 8 are taken.
     */
    private int addToBuffer(Aspect type, int amount) { if (amount == 1 && type != null && buffer.total() < 8) {
        buffer.add(type, 1); host.changed(); return 0; } return amount; }

    /**
     * A valve never connects on its facing side, whatever its open flag says.
     */
    @Override public boolean connectable(Direction side) { return side != null && (kind != Kind.VALVE || side != facing) && open(side); }
    @Override public boolean canInput(Direction side) { return connectable(side) && (kind != Kind.VALVE || allowFlow)
            && (kind != Kind.ONEWAY || side != facing.m_122424_()); }
    @Override public boolean canOutput(Direction side) { return connectable(side) && (kind != Kind.VALVE || allowFlow)
            && (kind != Kind.ONEWAY || side == facing.m_122424_()); }
    @Override public Aspect suctionType(Direction side) { return kind == Kind.BUFFER ? null : suctionType; }
    /**
     * Example: bellows 2 gives 64 on choke-0 sides, 1 on choke-1 sides and 0 on choke-2 sides;
     * without bellows every unchoked side reports 1.
     */
    @Override public int suction(Direction side) { return kind == Kind.BUFFER ? (choke(side) == 2 ? 0 : bellows > 0 && choke(side) != 1 ? bellows * 32 : 1) : suction; }
    @Override public int minimumSuction() { return 0; }
    @Override public Aspect essentiaType(Direction side) { if (kind != Kind.BUFFER) return storedType;
        // Each call may name a different held aspect, so callers can get different answers for the
        // same side.
        List<Aspect> types = buffer.aspects(); return types.isEmpty() ? null : types.get(host.random().m_188503_(types.size())); }
    @Override public int essentiaAmount(Direction side) { return kind == Kind.BUFFER ? (int)buffer.total() : amount; }
    @Override public int addEssentia(Aspect type, int qty, Direction side) {
        if (!canInput(side) || type == null || kind == Kind.FILTER && filter != null && !filter.equals(type)) return 0;
        // qty - leftover is 1 when a single unit fit and 0 otherwise; a request of 2 stores
        // nothing.
        if (kind == Kind.BUFFER) return qty - addToBuffer(type, qty);
        // A non-buffer tube takes one unit only when empty, so any positive qty yields 1.
        if (amount > 0 || qty <= 0) return 0; storedType = type; amount = 1; host.changed(); return 1;
    }
    @Override public int takeEssentia(Aspect type, int qty, Direction side) {
        if (!canOutput(side) || qty <= 0) return 0;
        if (kind != Kind.BUFFER) { if (amount <= 0 || !Objects.equals(storedType, type)) return 0;
            amount--; if (amount == 0) storedType = null; host.changed(); return 1; }
        // The buffer refuses release when another output side's neighbor wants this aspect (or
        // any) more strongly than both the requester and this buffer's suction on that side.
        if (type == null) return 0; EssentiaTransport requester = host.neighbor(side); int mine = requester == null ? 0 : requester.suction(side.m_122424_());
        for (Direction firingDirection : Direction.values()) { if (firingDirection == side || !canOutput(firingDirection)) continue;
            EssentiaTransport neighbor = host.neighbor(firingDirection); if (neighbor == null) continue;
            int adjacent = neighbor.suction(firingDirection.m_122424_()); Aspect adjacentType = neighbor.suctionType(firingDirection.m_122424_());
            if ((adjacentType == null || adjacentType.equals(type)) && mine < adjacent && suction(firingDirection) < adjacent) return 0; }
        int result = Math.min(qty, buffer.amount(type)); if (result > 0) { buffer.reduce(type, result);
            // Emptied aspects are removed so essentiaType never picks an aspect with zero units.
            if (buffer.amount(type) == 0) buffer.remove(type); host.changed(); } return result;
    }

    public CompoundTag save(boolean includeTransient) {
        CompoundTag tag = new CompoundTag(); byte[] sides = new byte[6]; for (int i = 0; i < 6; i++) sides[i] = (byte)(open[i] ? 1 : 0); tag.m_128382_("open", sides);
        if (kind == Kind.BUFFER) { AspectNbt.write(tag, buffer); tag.m_128382_("choke", choke.clone()); }
        else { if (storedType != null) tag.m_128359_("type", storedType.tag()); tag.m_128405_("amount", amount); tag.m_128405_("side", facing.m_122411_());
            if (includeTransient) { if (suctionType != null) tag.m_128359_("stype", suctionType.tag()); tag.m_128405_("samount", suction); } }
        if (kind == Kind.FILTER && filter != null) tag.m_128359_("AspectFilter", filter.tag());
        if (kind == Kind.VALVE) { tag.m_128379_("flow", allowFlow); tag.m_128379_("hadpower", hadPower); }
        // Tick phase is stored modulo 20, which keeps the 2-, 5- and 20-tick cycles aligned after
        // reload.
        if (includeTransient) { tag.m_128405_("TickPhase", Math.floorMod(count, 20)); tag.m_128405_("Venting", venting); }
        return tag;
    }

    public void load(CompoundTag tag, boolean includeTransient) {
        // Open flags are only replaced when exactly six bytes are present; otherwise the current
        // flags stay.
        byte[] sides = tag.m_128463_("open"); if (sides.length == 6) for (int i = 0; i < 6; i++) open[i] = sides[i] == 1;
        if (kind == Kind.BUFFER) { buffer = AspectNbt.read(tag, TCAspects.catalog()).amounts(); int capacity = 8;
            // Caps the loaded buffer at 8 units in iteration order; e.g. 5 of A then 6 of B loads
            // as 5 and 3.
            AspectAmounts limited = new AspectAmounts(); for (Aspect type : buffer.aspects()) { int amt = Math.min(capacity, Math.max(0, buffer.amount(type))); if (amt > 0) { limited.add(type, amt); capacity -= amt; } }
            // Missing or short choke data resets every side to 0, and stored values are clamped to
            // 0–2.
            buffer = limited; byte[] saved = tag.m_128463_("choke"); for (int i = 0; i < 6; i++) choke[i] = (byte)(saved.length >= 6 ? Math.max(0, Math.min(2, saved[i])) : 0); }
        else { storedType = TCAspects.catalog().find(tag.m_128461_("type")).orElse(null); amount = Math.max(0, Math.min(1, tag.m_128451_("amount")));
            facing = Direction.m_122376_(tag.m_128451_("side")); if (includeTransient) { suctionType = TCAspects.catalog().find(tag.m_128461_("stype")).orElse(null); suction = Math.max(0, tag.m_128451_("samount")); } }
        filter = TCAspects.catalog().find(tag.m_128461_("AspectFilter")).orElse(null);
        if (kind == Kind.VALVE) { allowFlow = tag.m_128471_("flow"); hadPower = tag.m_128471_("hadpower"); }
        // Venting is clamped to the 40-tick period that checkVenting sets.
        if (includeTransient) { count = Math.floorMod(tag.m_128451_("TickPhase"), 20); venting = Math.max(0, Math.min(40, tag.m_128451_("Venting"))); }
        // Forces a fresh bellows read on the next buffer tick.
        bellows = -1;
    }
}
