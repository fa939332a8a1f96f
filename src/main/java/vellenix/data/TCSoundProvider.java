/*
 * Writes one sounds.json listing each registered sound event in the thaumcraft namespace, in id
 * order.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraftforge.registries.ForgeRegistries;

/** The sound definitions (sounds.json): each of the mod's sound events plays the sound file of its name. */
public class TCSoundProvider extends JsonFilesProvider {
    public TCSoundProvider(PackOutput output) {
        super(output, "TC4 sound definitions");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject sounds = new JsonObject();
        ForgeRegistries.SOUND_EVENTS.getKeys().stream().filter(id -> id.m_135827_().equals("thaumcraft")).sorted()
                .forEach(id -> {
                    JsonArray played = new JsonArray();
                    played.add(id.toString());
                    JsonObject definition = new JsonObject();
                    definition.add("sounds", played);
                    // Each definition is keyed by the id's path and plays the full id as its one
                    // sound, so the event and its sound file share a name.
                    sounds.add(id.m_135815_(), definition);
                });
        files.put("assets/thaumcraft/sounds.json", sounds);
    }
}
