/*
 * Converts the player's .lang files into JSON, caches them in their own folder and registers that
 * folder as a client pack. discover does the scan, the conversion and the registration. json is
 * also used elsewhere to convert the base languages.
 */
package vellenix.resources;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

/**
 * Legacy translations: the 1.7.10 .lang files a player puts in &lt;game&gt;/thaumcraft/lang/ are served
 * as JSON language files of the thaumcraft namespace, above the original resources.
 */
public final class LegacyLocalizationLoading {
    public static final String PACK_ID = "thaumcraft_legacy_localization";

    private LegacyLocalizationLoading() {
    }

    /** Adds the pack when the folder holds .lang files; a failure is recorded, never thrown. */
    public static void discover(Path game, Consumer<Pack> consumer) {
        Path folder = game.resolve("thaumcraft").resolve("lang");
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> entries = Files.list(folder)) {
            Map<String, byte[]> files = new TreeMap<>();
            for (Path file : entries.filter(p -> p.getFileName().toString().endsWith(".lang")).toList()) {
                // "en_US.lang" becomes "en_us", the lowercase form used in the JSON file name.
                String language = file.getFileName().toString().replace(".lang", "").toLowerCase(Locale.ROOT);
                files.put("assets/thaumcraft/lang/" + language + ".json", json(Files.readAllBytes(file)));
            }
            // A folder without .lang files adds no pack and writes no cache.
            if (files.isEmpty()) return;
            Path directory = ExternalResourceCache.write(game, "legacy_lang", files, "Thaumcraft legacy translations");
            var allowed = new HashSet<>(files.keySet());
            allowed.add("pack.mcmeta");
            // Each supplier call builds a new pack over the same directory and allowed set.
            Pack.ResourcesSupplier supplier = id -> new ExternalResourcePack(id, directory, allowed);
            consumer.accept(Pack.m_245512_(PACK_ID, Component.m_237113_("Thaumcraft legacy translations"), false, supplier,
                    Pack.m_246334_(PACK_ID, supplier), PackType.CLIENT_RESOURCES, Pack.Position.TOP, false, PackSource.f_10528_));
        } catch (IOException | RuntimeException failure) {
            // Read, conversion and cache failures end up here, so the game continues without this
            // pack.
            ResourceLoadingState.warning("Legacy translations: " + failure.getMessage());
        }
    }

    /** A .lang file (key=value lines, # comments) as a JSON language file. */
    static byte[] json(byte[] lang) {
        // The split is made at the first "=" only: "a.b=Foo=Bar" gives key "a.b" and value
        // "Foo=Bar". The key is stripped and the value is kept as written. Lines with no key, such
        // as "=x", are skipped, and a later duplicate key replaces the earlier one.
        JsonObject result = new JsonObject();
        for (String line : new String(lang, StandardCharsets.UTF_8).split("\r?\n")) {
            int equals = line.indexOf('=');
            if (line.startsWith("#") || equals <= 0) continue;
            result.addProperty(line.substring(0, equals).strip(), line.substring(equals + 1));
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }
}
