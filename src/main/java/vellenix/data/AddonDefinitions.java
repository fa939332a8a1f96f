/*
 * Builds the startup definition list for a kind by starting from the JSON array bundled on the
 * classpath, appending each other mod's data/<modid>/thaumcraft/<kind>.json rows, and passing the
 * merged array through StartupDefinitions.normalize. Every addon row must use its own mod's
 * namespace or an alias listed in that mod's definition_aliases.json, and any unreadable or
 * invalid addon file aborts the whole load with that file's path in the message.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

import thaumcraft.api.data.StartupDefinitions;

public class AddonDefinitions {

    private AddonDefinitions() {}

    /**
     * A missing resource raises IllegalArgumentException and a read failure becomes
     * IllegalStateException; the content must be a top-level JSON array or getAsJsonArray throws.
     */
    public static JsonArray bundled(String path) {
        try (InputStream stream = AddonDefinitions.class.getResourceAsStream(path)) {
            if (stream == null) throw new IllegalArgumentException("Missing definition " + path);
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonArray();
            }
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    public static JsonArray collect(String kind, JsonArray base) {
        // Works on a deep copy so the caller's base array is never changed. When ModList is not
        // yet available, the copy is returned as it is, without normalization.
        JsonArray result = base.deepCopy();
        ModList mods = ModList.get();
        if (mods == null) return result;
        // Mods are visited in mod id order, so appended rows land in the same order whatever order
        // the loader lists them in; thaumcraft itself is skipped because its rows are the base.
        for (IModInfo mod : mods.getMods().stream()
                .sorted(Comparator.comparing(m -> m.getModId())).toList()) {
            if (mod.getModId().equals("thaumcraft")) continue;
            Path path = mod.getOwningFile().getFile().findResource(
                    "data", mod.getModId(), "thaumcraft", kind + ".json");
            // Mods without a file for this kind add nothing.
            if (!Files.isRegularFile(path)) continue;
            try (var reader = Files.newBufferedReader(path)) {
                JsonArray rows = JsonParser.parseReader(reader).getAsJsonArray();
                Path aliasesPath = mod.getOwningFile().getFile().findResource(
                        "data", mod.getModId(), "thaumcraft", "definition_aliases.json");
                // The alias file is optional; it is an object mapping each kind to an array of id
                // strings, and only the array for the current kind is read.
                HashSet<String> aliases = new HashSet<>();
                if (Files.isRegularFile(aliasesPath)) {
                    try (var aliasesReader = Files.newBufferedReader(aliasesPath)) {
                        JsonObject declarations = JsonParser.parseReader(aliasesReader).getAsJsonObject();
                        if (declarations.has(kind)) for (var alias : declarations.getAsJsonArray(kind))
                            aliases.add(alias.getAsString());
                    }
                }
                // All rows are validated before any is appended. focus_upgrades rows are
                // identified by key and other kinds by tag, and focus_upgrades rows that carry a
                // numeric id field are rejected.
                for (JsonElement row : rows) {
                    JsonObject value = row.getAsJsonObject();
                    String id = value.get(kind.equals("focus_upgrades") ? "key" : "tag").getAsString();
                    validateNamespace(mod.getModId(), id, aliases);
                    if (kind.equals("focus_upgrades") && value.has("id"))
                        throw new IllegalArgumentException("Addon upgrades use named keys, not reserved numeric IDs: " + id);
                }
                result.addAll(rows);
            } catch (Exception e) {
                // Any failure, including a missing key or tag field or a failed namespace check,
                // is rethrown with the offending file's path.
                throw new IllegalArgumentException("Invalid addon definitions: " + path, e);
            }
        }
        // Normalization receives mods::isLoaded, so its rules can test whether other mods are
        // present.
        return StartupDefinitions.normalize(kind, result, mods::isLoaded, StartupDefinitions.rules());
    }

    /**
     * Example with owner mymod: mymod:flux passes; other:flux passes only if that exact string is
     * in aliases; thaumcraft:flux and minecraft:flux always fail, even when aliased. An id that
     * m_135820_ cannot parse gives null and also fails.
     */
    public static void validateNamespace(String owner, String id, Set<String> aliases) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key != null && key.m_135827_().equals(owner)) return;
        if (key != null && !key.m_135827_().equals("thaumcraft")
                && !key.m_135827_().equals("minecraft") && aliases.contains(id)) return;
        throw new IllegalArgumentException("Definition must use its owning namespace or an explicit addon migration alias: " + id);
    }

    /**
     * Base rows come from /data/thaumcraft/thaumcraft/<kind>.json on the classpath.
     */
    public static JsonArray load(String kind) {
        return collect(kind, bundled("/data/thaumcraft/thaumcraft/" + kind + ".json"));
    }
}
