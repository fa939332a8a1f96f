package vellenix.aspect.item;

import java.util.Map;

import vellenix.aspect.recipe.RecipeAspectData;

/**
 * How modern items map to the legacy item and metadata keys that aspect data, recipes and scan
 * memory use, and which keys scan as one group.
 */
public final class LegacyItemIdentity {
    /** The legacy item all spawn eggs shared; the entity was the metadata. */
    private static final String SPAWN_EGG = "minecraft:spawn_egg";

    private final Map<String, RecipeAspectData.Key> items;
    private final Map<RecipeAspectData.Key, RecipeAspectData.Key> scanGroups;

    public LegacyItemIdentity(Map<String, RecipeAspectData.Key> items,
            Map<RecipeAspectData.Key, RecipeAspectData.Key> scanGroups) {
        // Map.copyOf rejects null keys and values, so a broken mapping fails here.
        this.items = Map.copyOf(items);
        this.scanGroups = Map.copyOf(scanGroups);
    }

    /** Modern item id to legacy key. */
    public Map<String, RecipeAspectData.Key> items() {
        return items;
    }

    /** The legacy key of a modern item, or null when it has none. */
    public RecipeAspectData.Key recipeKey(String id) {
        return items.get(id);
    }

    /**
     * The legacy key of a stack: a spawn egg by its entity, a filled map by its map id (both were
     * metadata), anything else by its item. Null when the item has no legacy key.
     */
    public RecipeAspectData.Key stackKey(String id, Integer mapId, Map<String, Integer> spawnEggs) {
        Integer entity = spawnEggs.get(id);
        // A spawn egg is keyed by its entity even if a map id is also given.
        if (entity != null) return new RecipeAspectData.Key(SPAWN_EGG, entity);
        RecipeAspectData.Key key = recipeKey(id);
        // A filled map with no legacy key keeps its modern id: "minecraft:filled_map" with map id
        // 5 gives that item with metadata 5.
        if (mapId != null) return new RecipeAspectData.Key(key == null ? id : key.item(), mapId);
        return key;
    }

    /** The key a legacy key scans as: its group's, by exact key, then by any metadata; else itself. */
    public RecipeAspectData.Key scanKey(RecipeAspectData.Key key) {
        RecipeAspectData.Key group = scanGroups.get(key);
        // A group row keyed at metadata 32767 covers every metadata of its item; a row for the
        // exact key wins over it.
        if (group == null) group = scanGroups.get(new RecipeAspectData.Key(key.item(), 32767));
        return group == null ? key : group;
    }

    /** The scan memory hash of a key: "item:metadata" of its scan group. */
    public int scanHash(RecipeAspectData.Key key) {
        RecipeAspectData.Key grouped = scanKey(key);
        // For example, a key in no group, ("minecraft:wool", 3), hashes as
        // "minecraft:wool:3".hashCode().
        return (grouped.item() + ":" + grouped.metadata()).hashCode();
    }
}
