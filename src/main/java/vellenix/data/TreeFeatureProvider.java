/*
 * Writes the world-generation JSON for four trees. Each tree gets a configured feature of the
 * mod's own feature type with an empty config. Five placed features then point at those trees,
 * each with an ordered list of placement modifiers. The placed file name is given separately from
 * the feature it references, so greatwood and greatwood_sparse share one configured tree. The
 * small static builders each return one modifier object, and placed appends them in the order they
 * are passed.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * The trees' configured and placed features: greatwood and silverwood, rare, as the magical forest
 * grows them; a sparse greatwood for other forests; and the forest's oaks.
 */
public class TreeFeatureProvider extends JsonFilesProvider {
    public TreeFeatureProvider(PackOutput output) {
        super(output, "TC4 tree features");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        for (String tree : new String[] {"greatwood", "silverwood", "forest_oak", "small_oak"}) {
            configured(files, tree);
        }
        // Modifiers run in list order. rarity(4) keeps a chunk's attempt with a 1 in 4 chance,
        // in_square scatters it within the chunk, and the heightmap lifts it to the surface
        // ignoring leaves. biome then drops it where the biome does not list this feature.
        placed(files, "greatwood", "greatwood", rarity(4), square(), heightmap("MOTION_BLOCKING_NO_LEAVES"), biome());
        // Same configured greatwood at a quarter of the frequency: 1 chunk in 16 instead of 1 in
        // 4.
        placed(files, "greatwood_sparse", "greatwood", rarity(16), square(), heightmap("MOTION_BLOCKING_NO_LEAVES"), biome());
        placed(files, "silverwood", "silverwood", rarity(8), square(), heightmap("MOTION_BLOCKING_NO_LEAVES"), biome());
        // With no count or rarity modifier, there is a single attempt per chunk.
        placed(files, "forest_oak", "forest_oak", square(), heightmap("MOTION_BLOCKING_NO_LEAVES"), biome());
        // count(2) makes two attempts per chunk, and each is scattered and surfaced on its own by
        // the later modifiers.
        placed(files, "small_oak", "small_oak", count(2), square(), heightmap("MOTION_BLOCKING_NO_LEAVES"), biome());
    }

    /** A feature of the mod's own type, which takes no configuration. */
    static void configured(Map<String, JsonElement> files, String feature) {
        JsonObject configured = new JsonObject();
        configured.addProperty("type", "thaumcraft:" + feature);
        configured.add("config", new JsonObject());
        files.put("data/thaumcraft/worldgen/configured_feature/" + feature + ".json", configured);
    }

    static void placed(Map<String, JsonElement> files, String name, String feature, JsonObject... placement) {
        JsonObject placed = new JsonObject();
        placed.addProperty("feature", "thaumcraft:" + feature);
        JsonArray modifiers = new JsonArray();
        for (JsonObject modifier : placement) modifiers.add(modifier);
        placed.add("placement", modifiers);
        files.put("data/thaumcraft/worldgen/placed_feature/" + name + ".json", placed);
    }

    static JsonObject count(int count) {
        JsonObject modifier = modifier("minecraft:count");
        modifier.addProperty("count", count);
        return modifier;
    }

    static JsonObject rarity(int chance) {
        JsonObject modifier = modifier("minecraft:rarity_filter");
        modifier.addProperty("chance", chance);
        return modifier;
    }

    static JsonObject square() {
        return modifier("minecraft:in_square");
    }

    static JsonObject heightmap(String heightmap) {
        JsonObject modifier = modifier("minecraft:heightmap");
        modifier.addProperty("heightmap", heightmap);
        return modifier;
    }

    static JsonObject offset(int y) {
        JsonObject modifier = modifier("minecraft:random_offset");
        modifier.addProperty("xz_spread", 0);
        modifier.addProperty("y_spread", y);
        return modifier;
    }

    static JsonObject biome() {
        return modifier("minecraft:biome");
    }

    private static JsonObject modifier(String type) {
        JsonObject modifier = new JsonObject();
        modifier.addProperty("type", type);
        return modifier;
    }
}
