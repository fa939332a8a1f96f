package vellenix.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraftforge.fml.ModList;

/**
 * What installed mods take from original releases of their own: each mod may declare it in
 * data/&lt;modid&gt;/thaumcraft/original_resources.json, mapping its asset paths (under its own
 * namespace only) to paths in the original file.
 */
public final class AddonResourceRequirements {
    public record Requirement(String owner, Map<String, String> mapping) {
        public Requirement {
            mapping = Map.copyOf(mapping);
        }
    }

    private AddonResourceRequirements() {
    }

    public static List<Requirement> installed() throws IOException {
        List<Requirement> result = new ArrayList<>();
        for (var mod : ModList.get().getMods()) {
            var declaration = mod.getOwningFile().getFile().findResource("data", mod.getModId(), "thaumcraft", "original_resources.json");
            if (!Files.isRegularFile(declaration)) continue;
            try (var reader = Files.newBufferedReader(declaration)) {
                result.add(decode(mod.getModId(), JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (RuntimeException malformed) {
                throw new IOException("Invalid original resource declaration " + declaration, malformed);
            }
        }
        return List.copyOf(result);
    }

    private static Requirement decode(String owner, JsonObject json) throws IOException {
        Map<String, String> mapping = new TreeMap<>();
        for (var entry : json.getAsJsonObject("mapping").entrySet()) {
            String source = entry.getValue().getAsString();
            // A mod maps only into its own namespace.
            if (!OriginalResources.safePath(entry.getKey()) || !OriginalResources.safePath(source)
                    || !entry.getKey().startsWith("assets/" + owner + "/")) throw new IOException("Invalid resource ownership");
            mapping.put(entry.getKey(), source);
        }
        return new Requirement(owner, mapping);
    }
}
