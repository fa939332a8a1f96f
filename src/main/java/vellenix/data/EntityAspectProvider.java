/*
 * Writes two data files. One gives the aspects each listed entity type has, keyed by its id along
 * with its old name. The other gives the extra aspects that a state such as powered, child or
 * burning adds to the entity types it lists. Both arrays are wrapped by format1, which
 * BlockScanProvider also uses for its block aspects.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * Writes the entity aspects (entity_aspects/vanilla.json), each mob with the name it had in the old
 * version, and what a mob's state adds to them (entity_aspect_contributions/vanilla.json).
 */
public class EntityAspectProvider extends JsonFilesProvider {
    public EntityAspectProvider(PackOutput output) {
        super(output, "TC4 entity aspects");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonArray entities = new JsonArray();
        entities.add(entity("minecraft:player", "Player", aspects("humanus", 4)));
        // A zombie villager was a zombie in the old version.
        for (String zombie : new String[] {"minecraft:zombie", "minecraft:zombie_villager"}) {
            // Both ids get the same entry, with the legacy name Zombie and the same aspects, so
            // the file holds two entries named Zombie.
            entities.add(entity(zombie, "Zombie", aspects("exanimis", 2, "humanus", 1)));
        }
        entities.add(entity("minecraft:creeper", "Creeper", aspects("herba", 2, "ignis", 2)));
        files.put("data/thaumcraft/entity_aspects/vanilla.json", format1(entities));
        JsonArray contributions = new JsonArray();
        // Each contribution lists the ids it applies to. The child and burning ones name both
        // zombie ids, so a burning zombie villager gains ignis 2 on top of its exanimis 2 and
        // humanus 1.
        contributions.add(contribution("powered", aspects("potentia", 4), "minecraft:creeper"));
        contributions.add(contribution("child", aspects("motus", 1), "minecraft:zombie", "minecraft:zombie_villager"));
        contributions.add(contribution("burning", aspects("ignis", 2), "minecraft:zombie", "minecraft:zombie_villager"));
        files.put("data/thaumcraft/entity_aspect_contributions/vanilla.json", format1(contributions));
    }

    private static JsonObject entity(String id, String legacyName, JsonElement aspects) {
        JsonObject entity = new JsonObject();
        entity.addProperty("entity", id);
        entity.addProperty("legacy_name", legacyName);
        entity.add("aspects", aspects);
        return entity;
    }

    /**
     * entities is varargs, so a contribution may name any number of ids; called with none, it
     * writes an empty entities array.
     */
    private static JsonObject contribution(String when, JsonElement aspects, String... entities) {
        JsonObject contribution = new JsonObject();
        JsonArray ids = new JsonArray();
        for (String entity : entities) ids.add(entity);
        contribution.add("entities", ids);
        contribution.addProperty("when", when);
        contribution.add("aspects", aspects);
        return contribution;
    }

    /**
     * Produces {"format": 1, "entries": [...]}. It is package-visible so that other providers can
     * share the same wrapper.
     */
    static JsonObject format1(JsonArray entries) {
        JsonObject root = new JsonObject();
        root.addProperty("format", 1);
        root.add("entries", entries);
        return root;
    }
}
