package vellenix.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;

/**
 * The mod's own damage types (damage_type/): what the primal bow's air, fire and order arrows
 * deal, and liquid death's dissolving; each names its death message.
 */
public class FocusDamageProvider extends JsonFilesProvider {
    public FocusDamageProvider(PackOutput output) {
        super(output, "TC4 damage types");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // Each message_id is thaumcraft.<type>, so the death message keys follow these four names.
        for (String type : new String[] {"air_arrow", "fire_arrow", "order_arrow", "dissolve"}) {
            JsonObject damage = new JsonObject();
            damage.addProperty("message_id", "thaumcraft." + type);
            // Difficulty scales this damage only when a living non-player causes it. Each hit
            // costs 0.1 exhaustion.
            damage.addProperty("scaling", "when_caused_by_living_non_player");
            damage.addProperty("exhaustion", 0.1);
            files.put("data/thaumcraft/damage_type/" + type + ".json", damage);
        }
    }
}
