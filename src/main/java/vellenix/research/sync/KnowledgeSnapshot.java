/*
 * Holds a player's knowledge as an insertion-ordered map from field-and-name keys to integers,
 * validated when built. capture flattens a PlayerKnowledge into this form: aspects carry amounts,
 * research, scan and guidance markers carry 0, and warp kinds and the counter are unnamed scalars.
 * toKnowledge rebuilds a new PlayerKnowledge from the entries. Both directions convert ScanKind
 * and WarpKind to Field through valueOf, so their constant names must match Field names.
 */
package vellenix.research.sync;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import vellenix.aspect.AspectCatalog;
import vellenix.research.PlayerKnowledge;

/** Immutable, insertion-ordered snapshot of a player's knowledge. */
public class KnowledgeSnapshot {
    public enum Field {
        ASPECT,
        RESEARCH,
        OBJECT,
        ENTITY,
        PHENOMENON,
        PERMANENT,
        TEMPORARY,
        STICKY,
        COUNTER,
        GUIDANCE
    }

    /** Longest key name that fits a wire string. */
    private static final int MAX_NAME_LENGTH = Short.MAX_VALUE;

    public record Key(Field field, String name) {
        public Key {
            Objects.requireNonNull(field);
            Objects.requireNonNull(name);
            if (name.length() > MAX_NAME_LENGTH) {
                throw new IllegalArgumentException("Knowledge key exceeds wire string length");
            }
            // This relies on declaration order: PERMANENT, TEMPORARY, STICKY and COUNTER are
            // scalars and must have an empty name, while GUIDANCE is excluded. For example, new
            // Key(COUNTER, "x") throws.
            if (field.ordinal() >= Field.PERMANENT.ordinal()
                    && field != Field.GUIDANCE && !name.isEmpty()) {
                throw new IllegalArgumentException("Scalar knowledge key has a name");
            }
        }
    }

    private final Map<Key, Integer> entries;

    public KnowledgeSnapshot(Map<Key, Integer> entries) {
        // Copying into a LinkedHashMap keeps the caller's order and protects the snapshot from
        // later changes to the given map. A null key or value throws.
        LinkedHashMap<Key, Integer> copy = new LinkedHashMap<>();
        entries.forEach((key, value) -> {
            Objects.requireNonNull(key);
            Objects.requireNonNull(value);
            switch (key.field()) {
                // Aspect amounts and warp values must be non-negative, and markers must be exactly
                // 0. COUNTER may hold any value, including negative ones.
                case ASPECT -> { if (value < 0) throw new IllegalArgumentException("Invalid knowledge pool"); }
                case RESEARCH, OBJECT, ENTITY, PHENOMENON, GUIDANCE -> {
                    if (value != 0) throw new IllegalArgumentException("Invalid knowledge marker value");
                }
                case PERMANENT, TEMPORARY, STICKY -> {
                    if (value < 0) throw new IllegalArgumentException("Negative warp value");
                }
                default -> {}
            }
            copy.put(key, value);
        });
        this.entries = Collections.unmodifiableMap(copy);
    }

    public Map<Key, Integer> entries() { return entries; }

    public List<Key> keys(Field field) {
        // This scans every entry and returns the matching keys in insertion order.
        return entries.keySet().stream().filter(key -> key.field() == field).toList();
    }

    public static KnowledgeSnapshot capture(PlayerKnowledge knowledge) {
        LinkedHashMap<Key, Integer> map = new LinkedHashMap<>();
        knowledge.knownAspects().forEach((aspect, amount) ->
                map.put(new Key(Field.ASPECT, aspect.tag()), amount));
        knowledge.researchMarkers().forEach(key -> map.put(new Key(Field.RESEARCH, key), 0));
        for (PlayerKnowledge.ScanKind kind : PlayerKnowledge.ScanKind.values()) {
            knowledge.scannedKeys(kind).forEach(key ->
                    map.put(new Key(Field.valueOf(kind.name()), key), 0));
        }
        for (PlayerKnowledge.WarpKind kind : PlayerKnowledge.WarpKind.values()) {
            // Every WarpKind is written even when its value is zero, always with an empty name.
            map.put(new Key(Field.valueOf(kind.name()), ""), knowledge.warp(kind));
        }
        map.put(new Key(Field.COUNTER, ""), knowledge.warpCounter());
        // Guidance names are the target, a newline, then the condition.
        knowledge.guidance().forEach((target, condition) ->
                map.put(new Key(Field.GUIDANCE, target + '\n' + condition), 0));
        return new KnowledgeSnapshot(map);
    }

    public PlayerKnowledge toKnowledge(AspectCatalog aspects) {
        PlayerKnowledge knowledge = new PlayerKnowledge(aspects);
        entries.forEach((key, value) -> {
            switch (key.field()) {
                case ASPECT -> knowledge.setPool(aspects.require(key.name()), value);
                case RESEARCH -> knowledge.rememberResearch(key.name());
                case OBJECT, ENTITY, PHENOMENON -> knowledge.rememberScan(
                        PlayerKnowledge.ScanKind.valueOf(key.field().name()), key.name());
                case PERMANENT, TEMPORARY, STICKY -> knowledge.setWarp(
                        PlayerKnowledge.WarpKind.valueOf(key.field().name()), value);
                case COUNTER -> knowledge.setWarpCounter(value);
                case GUIDANCE -> {
                    // The first newline separates the target from the condition.
                    int separator = key.name().indexOf('\n');
                    // Rejects names with no newline or an empty target (separator -1 or 0) and
                    // names with an empty condition. For example, "a\nb" has separator 1 and
                    // length 3 and passes, while "a\n" has separator 1 equal to 2 - 1 and throws.
                    if (separator <= 0 || separator == key.name().length() - 1) {
                        throw new IllegalArgumentException("Invalid guidance marker");
                    }
                    knowledge.rememberGuidance(
                            key.name().substring(0, separator),
                            key.name().substring(separator + 1));
                }
            }
        });
        return knowledge;
    }
}
