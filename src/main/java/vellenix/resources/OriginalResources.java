package vellenix.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The resources this mod takes from the original release: a bundled table of the mod's asset
 * paths to the paths they have in the original file ("assets/&lt;namespace&gt;/&lt;path&gt;" on
 * both sides).
 */
public final class OriginalResources {
    private static final String TABLE = "/data/thaumcraft/original_resources.json";

    private OriginalResources() {
    }

    public static Map<String, String> mappings() throws IOException {
        try (InputStream stream = OriginalResources.class.getResourceAsStream(TABLE)) {
            if (stream == null) throw new IOException("Missing original resource table " + TABLE);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> result = new TreeMap<>();
            for (var entry : root.getAsJsonObject("mapping").entrySet()) {
                String source = entry.getValue().getAsString();
                if (!safePath(entry.getKey()) || !safePath(source)) throw new IOException("Unsafe original resource path " + entry.getKey());
                result.put(entry.getKey(), source);
            }
            return result;
        } catch (RuntimeException malformed) {
            throw new IOException("Invalid original resource table", malformed);
        }
    }

    /** A relative path under assets/ that cannot climb out of it. */
    public static boolean safePath(String path) {
        return path.startsWith("assets/") && !path.contains("..") && !path.contains("\\") && !path.contains("//")
                && path.chars().allMatch(c -> c > 0x20 && c < 0x7F);
    }
}
