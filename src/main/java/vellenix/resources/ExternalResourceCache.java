package vellenix.resources;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Pack folders built from original resources under &lt;game&gt;/.thaumcraft-cache/, each with its
 * pack.mcmeta. A folder is written again only when its files change.
 */
final class ExternalResourceCache {
    private static final List<String> BASE_LANGUAGES = List.of("en_US", "zh_CN", "zh_TW");

    private ExternalResourceCache() {
    }

    /**
     * The base pack: each mapped file under its pack path, the base languages as JSON, and the textures
     * derived from the original ones (deepslate ore overlays, brass pipes).
     */
    static Path prepare(Path game, OriginalResources.Snapshot source, Map<String, String> mapping) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        mapping.forEach((target, path) -> copy(source.resources(), path, files, target));
        for (String language : BASE_LANGUAGES) {
            byte[] lang = source.resources().get("assets/thaumcraft/lang/" + language + ".lang");
            // Each .lang becomes JSON under a lower-cased name: en_US.lang becomes en_us.json.
            if (lang != null)
                files.put("assets/thaumcraft/lang/" + language.toLowerCase(Locale.ROOT) + ".json", LegacyLocalizationLoading.json(lang));
        }
        // Run after the mapping is copied, since they read the textures already gathered.
        DeepslateOreTextures.append(files);
        BrassTubeTextures.append(files);
        return write(game, "original", files, "Thaumcraft 4 original resources");
    }

    /** Copies a file of the original resources, with the .mcmeta beside it if there is one. */
    static void copy(Map<String, byte[]> from, String path, Map<String, byte[]> to, String target) {
        // An absent path copies nothing; its .mcmeta is still copied if present.
        if (from.containsKey(path)) to.put(target, from.get(path));
        if (from.containsKey(path + ".mcmeta")) to.put(target + ".mcmeta", from.get(path + ".mcmeta"));
    }

    /** Writes the files and a pack.mcmeta to the named cache folder, unless it already holds them. */
    static Path write(Path game, String name, Map<String, byte[]> files, String description) throws IOException {
        Path directory = game.resolve(".thaumcraft-cache").resolve(name).toAbsolutePath().normalize();
        StringBuilder listing = new StringBuilder(description);
        // Sorted by path so the stamp does not depend on the caller's map order.
        for (Map.Entry<String, byte[]> entry : new TreeMap<>(files).entrySet()) {
            // pack.mcmeta is refused as a name because this method writes its own.
            if (!OriginalResources.safePath(entry.getKey()) || entry.getKey().equals("pack.mcmeta"))
                throw new IOException("Invalid pack path: " + entry.getKey());
            listing.append('\n').append(entry.getKey()).append(' ').append(OriginalResources.sha256(entry.getValue()));
        }
        // Any change to the description, a path or a file's bytes gives a new stamp.
        String stamp = OriginalResources.sha256(listing.toString().getBytes(StandardCharsets.UTF_8));
        Path stampFile = directory.resolve(".stamp");
        // A matching stamp reuses the folder without writing anything.
        if (Files.isRegularFile(stampFile) && Files.readString(stampFile).equals(stamp)) return directory;
        if (Files.exists(directory)) {
            try (Stream<Path> old = Files.walk(directory)) {
                // Reverse order deletes files before the directories that hold them.
                for (Path path : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
            }
        }
        for (Map.Entry<String, byte[]> entry : files.entrySet()) {
            Path file = directory.resolve(entry.getKey());
            Files.createDirectories(file.getParent());
            Files.write(file, entry.getValue());
        }
        JsonObject pack = new JsonObject();
        pack.addProperty("pack_format", 15);
        pack.addProperty("description", description);
        JsonObject metadata = new JsonObject();
        metadata.add("pack", pack);
        // An empty file map leaves the directory uncreated until here.
        Files.createDirectories(directory);
        Files.writeString(directory.resolve("pack.mcmeta"), metadata.toString());
        // Written last, so an interrupted write leaves no matching stamp and the folder is rebuilt
        // next time.
        Files.writeString(stampFile, stamp);
        return directory;
    }
}
