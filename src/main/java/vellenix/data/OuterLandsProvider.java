package vellenix.data;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * The Outer Lands dimension (TCEldritch.OUTER_LANDS): a dark, empty void without sky, weather or
 * day, in which the eldritch mazes are built; its type and the dimension itself.
 */
public class OuterLandsProvider extends JsonFilesProvider {
    public OuterLandsProvider(PackOutput output) {
        super(output, "TC4 outer lands");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // No skylight and an ambient light of 0 keep the dimension dark. The world spans y 0 to
        // 255.
        files.put("data/thaumcraft/dimension_type/outer_lands.json", json("""
                {"ultrawarm": false, "natural": false, "piglin_safe": false, "respawn_anchor_works": false,
                 "bed_works": false, "has_raids": false, "has_skylight": false, "has_ceiling": false,
                 "coordinate_scale": 1.0, "ambient_light": 0.0, "fixed_time": 6000, "logical_height": 256,
                 "min_y": 0, "height": 256, "infiniburn": "#minecraft:infiniburn_end", "effects": "minecraft:the_end",
                 "monster_spawn_light_level": 0, "monster_spawn_block_light_limit": 0}"""));
        // A flat generator with no layers places no blocks. Its type names the dimension type
        // written just above, so the two ids must change together.
        files.put("data/thaumcraft/dimension/outer_lands.json", json("""
                {"type": "thaumcraft:outer_lands",
                 "generator": {"type": "minecraft:flat", "settings": {"layers": [], "biome": "minecraft:the_void"}}}"""));
    }
}
