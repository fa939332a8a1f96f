// Stand-in for the game's RegistryDataLoader, with Forge's biome modifiers: reads the data packs'
// worldgen registries the host generates with: configured features, placed features, the features
// each biome's JSON lists, then each forge:add_features biome modifier. Once at start, after tags.
package net.minecraft.resources;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static final List<String> STEPS = List.of("raw_generation", "lakes", "local_modifications",
        "underground_structures", "surface_structures", "strongholds", "underground_ores", "underground_decoration",
        "fluid_springs", "vegetal_decoration", "top_layer_modification");

    private RegistryDataLoader() {
    }

    public static void load(ResourceManager data) {
        read(data, "worldgen/configured_feature", (id, json) -> ForgeRegistries.CONFIGURED_FEATURES.register(id, configured(json)));
        read(data, "worldgen/placed_feature", (id, json) -> {
            List<PlacementModifier> placement = new ArrayList<>();
            if (json.has("placement")) {
                json.getAsJsonArray("placement").forEach(entry -> placement.add(PlacementModifier.read(entry.getAsJsonObject())));
            }
            // Only a feature id given as a string is read here; the game's codec also accepts a
            // feature written inline, which fails getAsString, so the file is logged and left out.
            ForgeRegistries.PLACED_FEATURES.register(id, new PlacedFeature(require(ForgeRegistries.CONFIGURED_FEATURES,
                json.get("feature").getAsString()), placement));
        });
        read(data, "worldgen/biome", (id, json) -> {
            Biome biome = ForgeRegistries.BIOMES.getValue(id);
            JsonArray steps = json.has("features") ? json.getAsJsonArray("features") : new JsonArray();
            for (int step = 0; biome != null && step < Math.min(steps.size(), Biome.STEPS); step++) {
                for (JsonElement feature : steps.get(step).getAsJsonArray()) {
                    biome.features().get(step).add(require(ForgeRegistries.PLACED_FEATURES, feature.getAsString()));
                }
            }
        });
        read(data, "forge/biome_modifier", (id, json) -> {
            if (!json.get("type").getAsString().equals("forge:add_features")) {
                return;
            }
            int step = STEPS.indexOf(json.get("step").getAsString());
            List<PlacedFeature> features = new ArrayList<>();
            // Each entry is looked up as one id; a "#tag" entry, which Forge's holder sets accept,
            // makes the ResourceLocation throw, so the modifier is logged and left out.
            for (String feature : strings(json.get("features"))) {
                features.add(require(ForgeRegistries.PLACED_FEATURES, feature));
            }
            for (String biomes : strings(json.get("biomes"))) {
                for (Biome biome : ForgeRegistries.BIOMES.getValues()) {
                    boolean matches = biomes.startsWith("#")
                        ? ForgeRegistries.BIOMES.isIn(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(biomes.substring(1))), biome)
                        : new ResourceLocation(biomes).equals(ForgeRegistries.BIOMES.getKey(biome));
                    if (matches) {
                        biome.features().get(step).addAll(features);
                    }
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ConfiguredFeature<?, ?> configured(JsonObject json) {
        Feature feature = require(ForgeRegistries.FEATURES, json.get("type").getAsString());
        return new ConfiguredFeature(feature, (FeatureConfiguration) feature.codec().parse(json.has("config") ? json.get("config") : new JsonObject()));
    }

    private static <V> V require(net.minecraftforge.registries.ForgeRegistry<V> registry, String id) {
        V value = registry.getValue(new ResourceLocation(id));
        if (value == null) {
            throw new IllegalArgumentException("unknown " + registry.getRegistryName() + " " + id);
        }
        return value;
    }

    private static List<String> strings(JsonElement json) {
        List<String> values = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(entry -> values.add(entry.getAsString()));
        } else {
            values.add(json.getAsString());
        }
        return values;
    }

    /** Each data/<namespace>/<folder>/<path>.json in id order, as namespace:path; a file that fails is logged and left out. */
    private static void read(ResourceManager data, String folder, BiConsumer<ResourceLocation, JsonObject> reader) {
        data.m_214159_(folder, id -> id.m_135815_().endsWith(".json")).entrySet().stream()
            .sorted(java.util.Map.Entry.comparingByKey(java.util.Comparator.comparing(ResourceLocation::toString)))
            .forEach(entry -> {
                String path = entry.getKey().m_135815_();
                ResourceLocation id = new ResourceLocation(entry.getKey().m_135827_(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
                try (Reader file = entry.getValue().m_215508_()) {
                    reader.accept(id, JsonParser.parseReader(file).getAsJsonObject());
                } catch (IOException | RuntimeException error) {
                    LOGGER.error("Couldn't read {} {}: {}", folder, id, error.toString());
                }
            });
    }
}
