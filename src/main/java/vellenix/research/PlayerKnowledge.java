/*
 * Tracks one player's research state: a pool amount for each known aspect, research markers,
 * prefixed scan entries per scan kind, warp per kind plus a separate counter, guidance text per
 * target, and research preferences. The constructor and wipe both seed the six primal tags at
 * zero. firstLogin then sets the pools of the selected aspects to 15–19. An enhanced scan entry
 * replaces a thaumometer one for the same identity. copy duplicates every collection into a fresh
 * instance, and aspectView trims only that copy's known aspects.
 */
package vellenix.research;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

import thaumcraft.api.aspects.AspectSelection;

public class PlayerKnowledge {
    public enum ScanKind { OBJECT, ENTITY, PHENOMENON }
    public enum ScanMode {
        THAUMOMETER("@"), ENHANCED("#");
        private final String prefix;
        ScanMode(String prefix) { this.prefix = prefix; }
        public String key(String identity) { return prefix + identity; }
    }
    public enum WarpKind { PERMANENT, TEMPORARY, STICKY }
    private final AspectCatalog catalog;
    /**
     * Presence of a key means the aspect is known, even with a pool of 0. setPool and changePool
     * never store a negative amount.
     */
    private final LinkedHashMap<Aspect, Integer> known = new LinkedHashMap<>();
    private final LinkedHashSet<String> research = new LinkedHashSet<>();
    /**
     * The constructor gives every ScanKind a set, so scans.get(kind) is never null.
     */
    private final EnumMap<ScanKind, LinkedHashSet<String>> scans = new EnumMap<>(ScanKind.class);
    /**
     * The constructor fills every WarpKind with 0, so unboxing in warp(kind) never meets null.
     */
    private final EnumMap<WarpKind, Integer> warp = new EnumMap<>(WarpKind.class);
    private final LinkedHashMap<String, String> guidance = new LinkedHashMap<>();

    public Map<String, String> guidance() { return Collections.unmodifiableMap(guidance); }
    public void rememberGuidance(String target, String condition) { guidance.put(Objects.requireNonNull(target), Objects.requireNonNull(condition)); }

    private ResearchPreferences researchPreferences = ResearchPreferences.DEFAULT;
    public ResearchPreferences researchPreferences() { return researchPreferences; }
    public void researchPreferences(ResearchPreferences value) { this.researchPreferences = Objects.requireNonNull(value); }
    private int warpCounter;

    public PlayerKnowledge(AspectCatalog catalog) {
        this.catalog = catalog;
        for (var kind : ScanKind.values()) scans.put(kind, new LinkedHashSet<>());
        for (var kind : WarpKind.values()) warp.put(kind, 0);
        for (String tag : List.of("aer", "ignis", "terra", "aqua", "ordo", "perditio"))
            known.put(catalog.require(tag), 0);
    }

    public static PlayerKnowledge firstLogin(AspectCatalog catalog, IntUnaryOperator randomBelowBound) {
        var knowledge = new PlayerKnowledge(catalog);
        for (var primal : AspectSelection.select(catalog, "thaumcraft:initial_knowledge")) {
            // The supplier must return a value from 0 to 4, and anything else throws. A roll of 3
            // gives a pool of 15 + 3 = 18, so starting pools range from 15 to 19.
            int roll = randomBelowBound.applyAsInt(5);
            if (roll < 0 || roll >= 5) throw new IllegalArgumentException("Invalid random result");
            knowledge.setPool(primal, (short) (15 + roll));
        }
        return knowledge;
    }
    public PlayerKnowledge copy() {
        var result = new PlayerKnowledge(catalog);
        // The clear is needed because the constructor has already seeded the primals. Without it,
        // primals removed by aspectView would come back, and the order would not match the source.
        result.known.clear(); result.known.putAll(known);
        result.research.addAll(research);
        result.guidance.putAll(guidance);
        scans.forEach((kind, entries) -> result.scans.get(kind).addAll(entries));
        result.warp.putAll(warp); result.warpCounter = warpCounter;
        result.researchPreferences = researchPreferences;
        return result;
    }
    /** Copy whose known aspects are limited to those accepted by the predicate. */
    public PlayerKnowledge aspectView(Predicate<Aspect> visible) {
        var result = copy();
        // The predicate can also drop primals, so a view may not know any of the six seeded
        // aspects.
        result.known.keySet().removeIf(aspect -> !visible.test(aspect));
        return result;
    }

    public Map<Aspect, Integer> knownAspects() { return Collections.unmodifiableMap(known); }
    public boolean knows(Aspect aspect) { return known.containsKey(aspect); }
    /**
     * Large pools are capped for callers that need a short: a pool of 40000 is reported as 32767.
     */
    public short pool(Aspect aspect) { return (short) Math.min(Short.MAX_VALUE, poolAmount(aspect)); }
    public int poolAmount(Aspect aspect) { return known.getOrDefault(aspect, 0); }

    public boolean knowsParents(Aspect aspect) {
        // Returns false for null. An aspect with no components gets true, because allMatch on an
        // empty stream is true.
        return aspect != null && aspect.components().stream().allMatch(tag -> knows(catalog.require(tag)));
    }
    /**
     * Returns true only when the aspect was newly added at 0; an existing pool is left unchanged.
     */
    public boolean discover(Aspect aspect) { return known.putIfAbsent(Objects.requireNonNull(aspect), 0) == null; }
    public void setPool(Aspect aspect, short amount) { setPool(aspect, (int) amount); }
    public void setPool(Aspect aspect, int amount) { known.put(Objects.requireNonNull(aspect), Math.max(0, amount)); }
    public boolean changePool(Aspect aspect, short delta) { return changePool(aspect, (int) delta); }
    public boolean changePool(Aspect aspect, int delta) {
        if (aspect == null || delta == 0) return false;
        int current = poolAmount(aspect);
        long next = (long) current + delta;
        // The sum is computed as a long so the int cannot overflow. A change is refused when the
        // result would be negative (3 + -5), when it changes nothing, or when it would raise a
        // pool already at the maximum. Larger overshoots are capped: Integer.MAX_VALUE - 1 plus 5
        // stores Integer.MAX_VALUE. A positive delta on an unknown aspect adds that aspect as
        // known.
        if (next < 0 || next == current || (current == Integer.MAX_VALUE && delta > 0)) return false;
        known.put(aspect, (int) Math.min(Integer.MAX_VALUE, next));
        return true;
    }

    public Set<String> researchMarkers() { return Collections.unmodifiableSet(research); }
    public boolean rememberResearch(String key) { return research.add(Objects.requireNonNull(key)); }
    public boolean forgetResearch(String key) { return research.remove(key); }
    public Set<String> scannedKeys(ScanKind kind) { return Collections.unmodifiableSet(scans.get(kind)); }
    /**
     * Returns the number of entries removed across all kinds, counted before clearing.
     */
    public int clearScans() { int count = scans.values().stream().mapToInt(Set::size).sum(); scans.values().forEach(Set::clear); return count; }
    public boolean scanned(ScanKind kind, String identity) {
        // An identity counts as scanned under either prefix.
        return scans.get(kind).contains(ScanMode.THAUMOMETER.key(identity)) || scans.get(kind).contains(ScanMode.ENHANCED.key(identity));
    }
    public boolean canScan(ScanKind kind, String identity, ScanMode mode) {
        // An enhanced entry blocks every further scan. A thaumometer entry blocks only another
        // thaumometer scan, so an enhanced scan is still allowed.
        if (scans.get(kind).contains(ScanMode.ENHANCED.key(identity))) return false;
        return mode == ScanMode.ENHANCED || !scans.get(kind).contains(mode.key(identity));
    }
    public void rememberScan(ScanKind kind, String prefixedIdentity) {
        var entries = scans.get(kind);
        // The caller passes an identity that is already prefixed. When a new "#x" is added, "@x"
        // is removed so only the enhanced entry remains.
        if (entries.add(prefixedIdentity) && prefixedIdentity.startsWith("#")) entries.remove("@" + prefixedIdentity.substring(1));
    }

    public int warp(WarpKind kind) { return warp.get(kind); }
    public int totalWarp() { return warp.values().stream().mapToInt(Integer::intValue).sum(); }
    public int warpCounter() { return warpCounter; }
    /**
     * Unlike warp values, the counter is stored as given, with no clamping.
     */
    public void setWarpCounter(int amount) { warpCounter = amount; }
    /**
     * Negative results are clamped to 0, so changeWarp with -10 on a value of 4 leaves 0.
     */
    public void setWarp(WarpKind kind, int amount) { warp.put(kind, Math.max(0, amount)); }
    /** Adds positive warp and clamps decreases at zero. */
    public void changeWarp(WarpKind kind, int amount) { setWarp(kind, warp(kind) + amount); }

    public void wipe() {
        // Primals are seeded again exactly as in the constructor. researchPreferences is not reset
        // by wipe.
        known.clear(); for (String primal : List.of("aer", "ignis", "terra", "aqua", "ordo", "perditio")) known.put(catalog.require(primal), 0);
        research.clear(); guidance.clear(); scans.values().forEach(Set::clear); warp.replaceAll((kind, value) -> 0); warpCounter = 0;
    }
}
