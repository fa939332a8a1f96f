package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * The biomes: the magical forest with its plants and trees, and the tainted land; the features of
 * the forest floor; the biome tag of magical forests; and the biome modifiers that put greatwoods,
 * mounds, totems and natural aura nodes into the world's other biomes.
 */
public class TCBiomeProvider extends JsonFilesProvider {
    // The generation steps in the game's order; a biome lists its features per step.
    private static final List<String> STEPS = List.of("raw_generation", "lakes", "local_modifications",
            "underground_structures", "surface_structures", "strongholds", "underground_ores", "underground_decoration",
            "fluid_springs", "vegetal_decoration", "top_layer_modification");

    public TCBiomeProvider(PackOutput output) {
        super(output, "TC4 biomes");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // These nine configured features back the placed features of the same names written below.
        for (String feature : new String[] {"forest_flowers", "forest_grass", "forest_moss", "forest_mushroom", "forest_reeds",
                "mana_pod", "mound", "natural_aura", "obsidian_totem"}) {
            TreeFeatureProvider.configured(files, feature);
        }
        // Flowers are tried 2 times per chunk and grass 4 times, each spread over the chunk and
        // set at surface height. Grass uses the heightmap that ignores leaves, so it lands under
        // the canopy.
        TreeFeatureProvider.placed(files, "forest_flowers", "forest_flowers", TreeFeatureProvider.count(2),
                TreeFeatureProvider.square(), TreeFeatureProvider.heightmap("WORLD_SURFACE_WG"));
        TreeFeatureProvider.placed(files, "forest_grass", "forest_grass", TreeFeatureProvider.count(4),
                TreeFeatureProvider.square(), TreeFeatureProvider.heightmap("MOTION_BLOCKING_NO_LEAVES"));
        // Moss, mushrooms, reeds and aura nodes find their own places within the chunk.
        for (String feature : new String[] {"forest_moss", "forest_mushroom", "forest_reeds", "natural_aura"}) {
            TreeFeatureProvider.placed(files, feature, feature);
        }
        // A pod starts in the block under the column's highest log, so it hangs where that log is a branch.
        TreeFeatureProvider.placed(files, "mana_pod", "mana_pod", TreeFeatureProvider.count(8),
                TreeFeatureProvider.square(), TreeFeatureProvider.heightmap("MOTION_BLOCKING_NO_LEAVES"), TreeFeatureProvider.offset(-2));
        // Rarity 150 and 360 are the sparsest placements here. Totems take no heightmap step.
        TreeFeatureProvider.placed(files, "mound", "mound", TreeFeatureProvider.rarity(150), TreeFeatureProvider.square(),
                TreeFeatureProvider.heightmap("WORLD_SURFACE_WG"), TreeFeatureProvider.biome());
        TreeFeatureProvider.placed(files, "obsidian_totem", "obsidian_totem", TreeFeatureProvider.rarity(360),
                TreeFeatureProvider.square(), TreeFeatureProvider.biome());
        // Moss is placed in local_modifications, ahead of the vegetal step. Within
        // vegetal_decoration, features run in list order: trees first, then pods and plants.
        files.put("data/thaumcraft/worldgen/biome/magical_forest.json", biome(0.7, 0.6, 7907327, 3035801, 5635969, 6750149,
                Map.of("local_modifications", List.of("forest_moss"), "vegetal_decoration", List.of("greatwood", "silverwood",
                        "forest_oak", "small_oak", "mana_pod", "forest_flowers", "forest_grass", "forest_mushroom", "forest_reeds"))));
        // An empty feature map gives tainted land an empty features array, so no step of its own
        // places anything.
        files.put("data/thaumcraft/worldgen/biome/tainted_land.json", biome(0.8, 0.5, 8092539, 14483711, 7160201, 7160201, Map.of()));
        // The magical forests tag holds only this biome.
        files.put("data/thaumcraft/tags/worldgen/biome/magical_forests.json", json("{\"values\": [\"thaumcraft:magical_forest\"]}"));
        // Both biomes are of the overworld, so what goes into every overworld biome goes into them too.
        files.put("data/minecraft/tags/worldgen/biome/is_overworld.json",
                json("{\"values\": [\"thaumcraft:magical_forest\", \"thaumcraft:tainted_land\"]}"));
        // Greatwoods reach other biomes through the sparse placement, not the forest's own. Nether
        // and overworld aura nodes share one placed feature.
        modifier(files, "greatwood", "#minecraft:is_overworld", "greatwood_sparse", "vegetal_decoration");
        modifier(files, "mound", "#minecraft:is_overworld", "mound", "surface_structures");
        modifier(files, "natural_aura_nether", "#minecraft:is_nether", "natural_aura", "underground_ores");
        modifier(files, "natural_aura_overworld", "#minecraft:is_overworld", "natural_aura", "underground_ores");
        modifier(files, "obsidian_totem", "#minecraft:is_overworld", "obsidian_totem", "surface_structures");
    }

    /** A biome of the overworld's fog and water fog, with rain, and its features by step; none at all when it has none. */
    private static JsonObject biome(double temperature, double downfall, int sky, int water, int grass, int foliage,
                                    Map<String, List<String>> features) {
        // Fog and water fog colours are the same for every biome built here. Only sky, water,
        // grass and foliage colours come from the arguments.
        JsonObject effects = new JsonObject();
        effects.addProperty("sky_color", sky);
        effects.addProperty("fog_color", 12638463);
        effects.addProperty("water_color", water);
        effects.addProperty("water_fog_color", 329011);
        effects.addProperty("grass_color", grass);
        effects.addProperty("foliage_color", foliage);
        JsonObject biome = new JsonObject();
        biome.addProperty("has_precipitation", true);
        biome.addProperty("temperature", temperature);
        biome.addProperty("downfall", downfall);
        biome.add("effects", effects);
        // With no spawners, spawn costs or carvers, these biomes spawn no mobs of their own and
        // carve nothing.
        biome.add("spawners", new JsonObject());
        biome.add("spawn_costs", new JsonObject());
        biome.add("carvers", new JsonObject());
        JsonArray steps = new JsonArray();
        // When there are features, all eleven steps are written, empty ones included, since a step
        // is known only by its position in STEPS. A key not in STEPS is dropped.
        if (!features.isEmpty()) {
            for (String step : STEPS) {
                JsonArray placed = new JsonArray();
                features.getOrDefault(step, List.of()).forEach(feature -> placed.add("thaumcraft:" + feature));
                steps.add(placed);
            }
        }
        biome.add("features", steps);
        return biome;
    }

    /**
     * Writes one file per name under forge/biome_modifier. biomes is written verbatim, either a
     * tag with its # or a single id. The feature gets the thaumcraft namespace.
     */
    private static void modifier(Map<String, JsonElement> files, String name, String biomes, String feature, String step) {
        JsonObject modifier = new JsonObject();
        modifier.addProperty("type", "forge:add_features");
        modifier.addProperty("biomes", biomes);
        modifier.addProperty("features", "thaumcraft:" + feature);
        modifier.addProperty("step", step);
        files.put("data/thaumcraft/forge/biome_modifier/" + name + ".json", modifier);
    }
}
