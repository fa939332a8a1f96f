/*
 * Reads the bundled aspect registry JSON from the classpath, passes its rows through
 * AddonDefinitions.collect, and turns each row into an Aspect. It then builds an AspectCatalog
 * using the startup rules for cycles and aliases. The bundled catalog is built once, when
 * bundled() is first called.
 */
package vellenix.aspect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import vellenix.data.AddonDefinitions;

import thaumcraft.api.data.StartupDefinitions;

/** Strict loader for bundled and add-on aspect records. */
public class AspectDefinitions {
    /**
     * Lazy holder: the JVM runs load() when bundled() first touches this class, and runs it only
     * once, even with several threads.
     */
    private static class Holder {
        static final AspectCatalog VALUE = load();
    }

    private AspectDefinitions() {
    }

    public static AspectCatalog bundled() {
        return Holder.VALUE;
    }

    private static AspectCatalog load() {
        String path = "/data/thaumcraft/aspect_registry.json";
        try (InputStream stream = AspectDefinitions.class.getResourceAsStream(path)) {
            // getResourceAsStream returns null for an absent resource, so this turns that into a
            // clear failure.
            if (stream == null) {
                throw new IllegalStateException("Missing aspect registry data: " + path);
            }
            JsonArray rows = JsonParser.parseReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8)
            ).getAsJsonArray();
            return decode(AddonDefinitions.collect("aspects", rows));
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load aspect registry", error);
        }
    }

    /**
     * Each row must be an object with components, tag, color, chatColor and blendFactor; if one is
     * absent or of the wrong kind, Gson or a null access throws. Only texture is optional and
     * defaults to null.
     */
    public static AspectCatalog decode(JsonArray rows) {
        ArrayList<Aspect> definitions = new ArrayList<>();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            ArrayList<String> components = new ArrayList<>();
            for (JsonElement component : row.getAsJsonArray("components")) {
                components.add(component.getAsString());
            }
            definitions.add(new Aspect(
                row.get("tag").getAsString(),
                row.get("color").getAsInt(),
                components,
                row.get("chatColor").getAsString(),
                row.get("blendFactor").getAsInt(),
                row.has("texture") ? row.get("texture").getAsString() : null
            ));
        }
        return new AspectCatalog(
            definitions,
            StartupDefinitions.rules().allowAspectCycles(),
            StartupDefinitions.rules().aspectAliases()
        );
    }
}
