package vellenix.aspect.entity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

/**
 * Extra aspects that packs add to entity types on top of their rule, optionally only while a
 * fact holds (a charged creeper, a burning mob) or for one golem material.
 */
public class EntityAspectContributions {
    /** Amounts are built once here, so unknown aspect tags fail at load rather than on a scan. */
    private final Map<String, List<Built>> byEntity = new HashMap<>();

    public EntityAspectContributions(List<Entry> entries, AspectCatalog catalog) {
        // Entries keep their list order within each entity, and one built entry is shared by all
        // its entities.
        for (var entry : entries) {
            var amounts = new AspectAmounts();
            entry.aspects().forEach(q -> amounts.add(catalog.require(q.aspect()), q.amount()));
            var built = new Built(entry, amounts);
            // An entity listed twice in one entry receives that entry twice, so its amounts count
            // twice.
            entry.entities().forEach(id -> byEntity.computeIfAbsent(id, k -> new ArrayList<>()).add(built));
        }
    }

    /**
     * Reads format 1: {"format":1,"entries":[{"entities":[..],"when"?,"material"?,"aspects":[..]}]}.
     * Entity ids the exists predicate rejects are dropped, and an entry left with none is dropped.
     */
    public static List<Entry> decode(JsonObject json, Predicate<String> exists) {
        var result = new ArrayList<Entry>();
        for (var entry : EntityAspectJson.entries(json, "entity aspect contribution")) {
            var row = EntityAspectJson.object(entry);
            // Every field is read before filtering, so a malformed row fails even when its targets
            // are absent.
            var entities = EntityAspectJson.strings(row.get("entities"));
            // An unknown condition name throws, failing the whole decode rather than one row.
            var when = row.has("when") ? Condition.named(EntityAspectJson.string(row.get("when"))) : null;
            var material = row.has("material") ? EntityAspectJson.string(row.get("material")) : null;
            var aspects = EntityAspectJson.aspects(row.get("aspects"));
            var targets = entities.stream().filter(exists).toList();
            // A row whose targets are all absent is dropped without a message.
            if (!targets.isEmpty()) result.add(new Entry(targets, when, material, aspects));
        }
        return List.copyOf(result);
    }

    /** The sum of every entry for this entity whose condition and material the facts meet. */
    AspectAmounts of(EntityFacts facts) {
        var result = new AspectAmounts();
        // An entity with no contribution gets empty amounts.
        for (var built : byEntity.getOrDefault(facts.id(), List.of())) {
            // Every matching entry adds on; none replaces another.
            if (built.entry().applies(facts)) result.add(built.amounts());
        }
        return result;
    }

    /**
     * @param when     null to apply whatever the facts
     * @param material null to apply to every material
     */
    public record Entry(List<String> entities, Condition when, String material, List<EntityAspectRule.Quantity> aspects) {
        public Entry {
            entities = List.copyOf(entities);
            aspects = List.copyOf(aspects);
        }

        boolean applies(EntityFacts facts) {
            // Materials compare exactly, case included; a set material never matches facts with a
            // null material.
            return (when == null || when.test(facts)) && (material == null || material.equals(facts.material()));
        }
    }

    /** The entity facts a contribution can wait on, written in lower case in JSON. */
    public enum Condition {
        CHILD, VILLAGER, FLASHING, POWERED, LIVING, BURNING;

        static Condition named(String name) {
            for (var condition : values()) {
                // Only the lower-case spelling matches, so "Burning" is refused.
                if (condition.name().toLowerCase(Locale.ROOT).equals(name)) return condition;
            }
            throw new IllegalArgumentException("Unknown contribution condition " + name);
        }

        boolean test(EntityFacts facts) {
            // The switch covers every constant, so a new condition will not compile without its
            // case.
            return switch (this) {
                case CHILD -> facts.child();
                case VILLAGER -> facts.villager();
                case FLASHING -> facts.flashing();
                case POWERED -> facts.powered();
                case LIVING -> facts.living();
                case BURNING -> facts.burning();
            };
        }
    }

    private record Built(Entry entry, AspectAmounts amounts) {}
}
