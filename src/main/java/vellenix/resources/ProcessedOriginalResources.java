/*
 * Builds and reloads on-disk extracts of original mod resources. store writes every resource of a
 * snapshot into a temporary staging directory with a JSON manifest of SHA-256 hashes, validates it
 * through target.read, then swaps it into the per-mod, per-version directory that directoryName
 * derives, keeping the previous copy aside until the move succeeds. read opens such a directory
 * again: it checks the manifest identity, rejects symbolic links, caps sizes, hash-verifies each
 * listed file and requires every mapped path to be present. Manifest format 1 and the rule that
 * skips or rejects ".class" and unsafe paths are shared by both sides.
 */
package vellenix.resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

public final class ProcessedOriginalResources {
    public static final String MANIFEST = ".original-resources.json";
    /**
     * Per-file limit of 32 MiB (33,554,432 bytes); MAX_TOTAL is the 256 MiB sum of all files
     * listed in one manifest.
     */
    private static final int MAX_FILE = 32 << 20;
    private static final long MAX_TOTAL = 256L << 20;

    private ProcessedOriginalResources() {
    }

    /**
     * The mod id is dot-separated segments of letters, digits, '_' or '-', and the version is
     * dotted digits, so for example "Mod.X" and "1.12.2" give "mod.x_1_12_2".
     */
    public static String directoryName(String modId, String minecraftVersion) {
        if (!modId.matches("[A-Za-z0-9_-]+(?:\\.[A-Za-z0-9_-]+)*")
                || !minecraftVersion.matches("[0-9]+(?:\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid original resource identity");
        }
        return modId.toLowerCase(Locale.ROOT) + '_' + minecraftVersion.replace('.', '_');
    }

    public static OriginalResources.Snapshot read(
            Path directory,
            Map<String, String> mapping,
            String modId,
            String version,
            boolean baseLanguages
    ) throws IOException {
        try {
            checked(directory, directory.resolve(MANIFEST));
            // The manifest is capped at 4 MiB (4 << 20) before it is read whole into memory.
            if (Files.size(directory.resolve(MANIFEST)) > 4 << 20) {
                throw new IOException("Oversized resource manifest");
            }
            JsonObject manifest = JsonParser.parseString(Files.readString(directory.resolve(MANIFEST))).getAsJsonObject();
            // A missing member makes get return null, and the resulting NullPointerException is
            // caught below and rethrown as an IOException.
            if (manifest.get("format").getAsInt() != 1
                    || !manifest.get("modid").getAsString().equals(modId)
                    || !manifest.get("minecraft_version").getAsString().equals(version)) {
                throw new IOException("Different original resource identity");
            }
            String sourceHash = manifest.get("source_sha256").getAsString();
            if (!sourceHash.matches("[0-9a-f]{64}")) {
                throw new IOException("Invalid original source hash");
            }

            JsonObject entries = manifest.getAsJsonObject("files");
            if (entries.size() > 30_000) {
                throw new IOException("Too many processed resources");
            }
            TreeMap<String, byte[]> found = new TreeMap<>();
            long total = 0;
            for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                String path = entry.getKey();
                if (!OriginalResources.safePath(path) || path.endsWith(".class")) {
                    throw new IOException("Invalid processed path: " + path);
                }
                Path file = directory.resolve(path);
                checked(directory, file);
                long size = Files.size(file);
                total += size;
                // The metadata size is checked before reading, so an oversized file or an
                // overflowing total fails without being loaded.
                if (size > MAX_FILE || total > MAX_TOTAL) {
                    throw new IOException("Processed resource size limit exceeded");
                }
                byte[] bytes;
                try (InputStream input = Files.newInputStream(file)) {
                    // At most one byte past the limit is read, so a file that grew after
                    // Files.size is caught by the length check instead of being loaded whole.
                    bytes = input.readNBytes(MAX_FILE + 1);
                }
                if (bytes.length > MAX_FILE
                        || !OriginalResources.sha256(bytes).equals(entry.getValue().getAsString())) {
                    throw new IOException("Damaged resource: " + path);
                }
                found.put(path, bytes);
            }
            // Each mapping value, plus the three base language files when requested, must be
            // listed and verified; extra listed files are allowed.
            HashSet<String> wanted = new HashSet<>(mapping.values());
            if (baseLanguages) {
                wanted.add("assets/thaumcraft/lang/en_US.lang");
                wanted.add("assets/thaumcraft/lang/zh_CN.lang");
                wanted.add("assets/thaumcraft/lang/zh_TW.lang");
            }
            for (String path : wanted) {
                if (!found.containsKey(path)) {
                    throw new IOException("Missing required resource: " + path);
                }
            }
            return new OriginalResources.Snapshot(
                    directory.toAbsolutePath().normalize(), sourceHash, Collections.unmodifiableMap(found));
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException | UnsupportedOperationException
                 | ClassCastException | NullPointerException failure) {
            throw new IOException("Invalid processed resource manifest: " + directory, failure);
        }
    }

    /**
     * The root must be a real directory. The walk goes up the parents from file until it reaches
     * root; a null parent means root was never reached, and any symbolic link along the way
     * rejects the file.
     */
    private static void checked(Path root, Path file) throws IOException {
        if (!Files.isDirectory(root, LinkOption.NOFOLLOW_LINKS) || Files.isSymbolicLink(root)) {
            throw new IOException("Invalid processed directory");
        }
        for (Path p = file; !p.equals(root); p = p.getParent()) {
            if (p == null || Files.isSymbolicLink(p)) {
                throw new IOException("Linked processed resource");
            }
        }
        if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Missing processed resource: " + file);
        }
    }

    public static Path store(
            Path game,
            OriginalResourceDownloads.Target target,
            OriginalResources.Snapshot source
    ) throws IOException {
        Path root = game.resolve("thaumcraft").toAbsolutePath().normalize();
        Files.createDirectories(root);
        Path destination = root.resolve(directoryName(target.legacyModId(), target.minecraftVersion()));
        // Staging is created inside root, so the final move only renames within the same
        // directory.
        Path staging = Files.createTempDirectory(root, ".extract-");
        Path previous = null;
        try {
            JsonObject manifest = new JsonObject();
            manifest.addProperty("format", 1);
            manifest.addProperty("modid", target.legacyModId());
            manifest.addProperty("minecraft_version", target.minecraftVersion());
            manifest.addProperty("source_sha256", source.sha256());
            JsonObject hashes = new JsonObject();
            // Copying into a TreeMap sorts the entries, so the manifest lists the same paths in
            // the same order for the same input; paths that read would reject are skipped here.
            for (Map.Entry<String, byte[]> entry : new TreeMap<>(source.resources()).entrySet()) {
                if (!OriginalResources.safePath(entry.getKey()) || entry.getKey().endsWith(".class")) {
                    continue;
                }
                Path file = staging.resolve(entry.getKey());
                Files.createDirectories(file.getParent());
                Files.write(file, entry.getValue());
                hashes.addProperty(entry.getKey(), OriginalResources.sha256(entry.getValue()));
            }
            TreeSet<String> selectors = new TreeSet<>(target.requiredResources());
            selectors.addAll(target.mapping().values());
            manifest.add("requirements", new Gson().toJsonTree(selectors));
            manifest.add("files", hashes);
            Files.writeString(staging.resolve(MANIFEST),
                    new GsonBuilder().setPrettyPrinting().create().toJson(manifest), StandardCharsets.UTF_8);
            // The staged copy is validated before anything is replaced. If it fails, the
            // destination stays untouched and the finally block removes staging.
            target.read(staging);

            if (Files.exists(destination, LinkOption.NOFOLLOW_LINKS)) {
                if (Files.isSymbolicLink(destination) || !Files.isDirectory(destination, LinkOption.NOFOLLOW_LINKS)) {
                    throw new IOException("Invalid destination: " + destination);
                }
                // The old copy is moved aside under a random name instead of being deleted, so it
                // can be put back if the swap fails.
                previous = root.resolve(".previous-" + UUID.randomUUID());
                Files.move(destination, previous);
            }
            try {
                try {
                    Files.move(staging, destination, StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException unsupported) {
                    Files.move(staging, destination);
                }
            } catch (IOException failure) {
                // The old copy is restored only if nothing reached the destination.
                if (previous != null && !Files.exists(destination)) {
                    Files.move(previous, destination);
                }
                throw failure;
            }
            if (previous != null) {
                deleteTree(previous);
            }

            // The source jar is deleted only if it sits directly in root, is a regular file ending
            // in ".jar", is at most 128 MiB and hashes to the snapshot's sha256; otherwise it is
            // kept.
            Path original = source.file().toAbsolutePath().normalize();
            if (original.getParent().equals(root)
                    && Files.isRegularFile(original, LinkOption.NOFOLLOW_LINKS)
                    && original.toString().toLowerCase(Locale.ROOT).endsWith(".jar")
                    && Files.size(original) <= 128L << 20
                    && OriginalResources.sha256(Files.readAllBytes(original)).equals(source.sha256())) {
                Files.delete(original);
            }
            return destination;
        } finally {
            // After a successful move staging no longer exists, so this cleanup only acts on
            // failure paths.
            if (Files.exists(staging, LinkOption.NOFOLLOW_LINKS)) {
                deleteTree(staging);
            }
        }
    }

    /**
     * Reverse path order lists children before their parent, so each directory is already empty
     * when it is deleted.
     */
    private static void deleteTree(Path directory) throws IOException {
        try (Stream<Path> paths = Files.walk(directory)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(p);
            }
        }
    }
}
