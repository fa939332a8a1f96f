/*
 * Turns the original-JAR declarations that add-on mods ship into Requirement records and builds
 * one served pack per satisfied requirement. The expected call order is installed (or decode),
 * then scan against the game directory, then prepare for each Resolved entry. decode checks each
 * mapped pack path against the owning mod id and the hash format before accepting a source. scan
 * sorts every requirement into missing or resolved, adding a warning when the chosen copy's hash
 * differs from the declared one. prepare gathers the files, passes them to a converter, caches the
 * result and returns the paths that may be served.
 */
package vellenix.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraftforge.fml.ModList;

/**
 * Original JARs that installed mods declare in data/&lt;modid&gt;/thaumcraft/original_resources.json:
 * {"sources": [{"name", "modid", "minecraft_version" (default "1.7.10"), "sha256", "download",
 * "downloads" (default [download]), "mapping": {pack path: path in the JAR}, "required" (default the
 * mapped paths; a trailing "/" takes a whole directory), "annotation": {"type", "modid", "version"}}]}.
 * Mapped pack paths must lie under assets/&lt;owner&gt;/.
 */
public final class AddonResourceRequirements {
    private AddonResourceRequirements() {
    }

    /**
     * One declared source: owner is the declaring mod id, mapping goes from pack path to JAR path,
     * and requiredResources holds JAR paths or directory prefixes.
     */
    public record Requirement(String owner, String name, String legacyModId, String sha256, String download,
                              List<String> downloads, Map<String, String> mapping, String minecraftVersion,
                              List<String> requiredResources, OriginalResources.AnnotationIdentity annotationIdentity) {
        /**
         * scan reads every candidate through this target; both boolean arguments are fixed to
         * false here.
         */
        OriginalResourceDownloads.Target target() {
            return new OriginalResourceDownloads.Target(owner, name, legacyModId, sha256, download, mapping, false, false,
                    minecraftVersion, downloads, requiredResources, annotationIdentity);
        }
    }

    /** A requirement with the copy of its JAR found in the game directory. */
    public record Resolved(Requirement requirement, OriginalResources.Snapshot source) {
    }

    /**
     * Each scanned requirement ends up in exactly one of missing or resolved, and warnings only
     * name resolved ones whose hash is not the declared one.
     */
    public record Scan(List<String> missing, List<String> warnings, List<Resolved> resolved) {
    }

    /** A prepared add-on pack: its files in directory, of which only allowed are served. */
    public record Prepared(String packId, String owner, Path directory, Set<String> allowed) {
    }

    public static List<Requirement> decode(String owner, JsonObject json) throws IOException {
        try {
            List<Requirement> result = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("sources")) {
                JsonObject source = element.getAsJsonObject();
                // A TreeMap keeps the mapping sorted by pack path, so the default required list
                // follows that order.
                TreeMap<String, String> mapping = new TreeMap<>();
                for (Map.Entry<String, JsonElement> entry : source.getAsJsonObject("mapping").entrySet()) {
                    String path = entry.getValue().getAsString();
                    // The trailing slash in the prefix matters: for owner "foo",
                    // "assets/foo/textures/a.png" passes while "assets/foobar/a.png" and
                    // "assets/thaumcraft/a.png" fail.
                    if (!OriginalResources.safePath(entry.getKey()) || !OriginalResources.safePath(path)
                            || !entry.getKey().startsWith("assets/" + owner + "/"))
                        throw new IOException("Invalid resource ownership");
                    mapping.put(entry.getKey(), path);
                }
                String sha256 = source.get("sha256").getAsString();
                // Only lowercase hex is accepted, so a hash written in uppercase is rejected
                // rather than compared.
                if (!sha256.matches("[0-9a-f]{64}")) throw new IOException("Invalid original source hash");
                String download = source.get("download").getAsString();
                List<String> downloads = source.has("downloads") ? strings(source, "downloads") : List.of(download);
                // The default is the JAR-side paths (the mapping values), not the pack paths.
                List<String> required = source.has("required") ? strings(source, "required") : List.copyOf(mapping.values());
                OriginalResources.AnnotationIdentity identity = null;
                if (source.has("annotation")) {
                    JsonObject annotation = source.getAsJsonObject("annotation");
                    identity = new OriginalResources.AnnotationIdentity(annotation.get("type").getAsString(),
                            annotation.get("modid").getAsString(),
                            annotation.has("version") ? annotation.get("version").getAsString() : null);
                }
                result.add(new Requirement(owner, source.get("name").getAsString(), source.get("modid").getAsString(),
                        sha256, download, downloads, mapping,
                        source.has("minecraft_version") ? source.get("minecraft_version").getAsString() : "1.7.10",
                        required, identity));
            }
            return List.copyOf(result);
        } catch (IllegalStateException | NullPointerException | UnsupportedOperationException | ClassCastException invalid) {
            // Gson signals a missing or wrongly typed member with these runtime exceptions; for
            // example, an absent "sha256" makes get return null and getAsString throw
            // NullPointerException. All of them become one IOException naming the owner.
            throw new IOException("Invalid original resource declaration of " + owner, invalid);
        }
    }

    /**
     * A non-string element throws inside the lambda, and decode turns that into its IOException.
     */
    private static List<String> strings(JsonObject json, String key) {
        List<String> result = new ArrayList<>();
        json.getAsJsonArray(key).forEach(element -> result.add(element.getAsString()));
        return List.copyOf(result);
    }

    /** The requirements every installed mod declares, in mod order. */
    public static List<Requirement> installed() throws IOException {
        List<Requirement> result = new ArrayList<>();
        for (var mod : ModList.get().getMods()) {
            // Mods without data/<modid>/thaumcraft/original_resources.json are skipped by the next
            // check.
            Path declaration = mod.getOwningFile().getFile().findResource("data", mod.getModId(), "thaumcraft", "original_resources.json");
            if (!Files.isRegularFile(declaration)) continue;
            try (var reader = Files.newBufferedReader(declaration)) {
                result.addAll(decode(mod.getModId(), JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (RuntimeException invalid) {
                // Any parse error, like an IOException from decode, aborts the whole list instead
                // of skipping the one mod.
                throw new IOException("Invalid original resource declaration " + declaration, invalid);
            }
        }
        return List.copyOf(result);
    }

    /**
     * Looks for each requirement's JAR in &lt;game&gt;/thaumcraft/ as the download does: the reference hash
     * wins, else the first readable copy, with a warning. A requirement with no readable copy is missing.
     */
    public static Scan scan(Path game, List<Requirement> requirements) throws IOException {
        List<String> missing = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        List<Resolved> resolved = new ArrayList<>();
        // The directory is listed once, sorted by file name, and every requirement reuses that
        // list.
        List<Path> candidates = OriginalResources.candidates(game.resolve("thaumcraft"));
        for (Requirement requirement : requirements) {
            OriginalResources.Snapshot selected = null;
            try {
                OriginalResourceDownloads.Target target = requirement.target();
                for (Path candidate : candidates) {
                    try {
                        OriginalResources.Snapshot snapshot = target.read(candidate);
                        // The first readable copy is kept until a copy with the declared hash
                        // replaces it. With a.jar (other hash) and b.jar (declared hash), a.jar is
                        // held first and b.jar then wins; candidates that throw IOException are
                        // skipped.
                        if (selected == null || snapshot.sha256().equals(requirement.sha256())) selected = snapshot;
                        if (snapshot.sha256().equals(requirement.sha256())) break;
                    } catch (IOException ignored) {
                    }
                }
            } catch (IllegalArgumentException invalid) {
                // An IllegalArgumentException from building the target or reading a candidate
                // marks the requirement missing with that message, and the loop moves on to the
                // next requirement.
                missing.add(requirement.name() + ": " + invalid.getMessage());
                continue;
            }
            if (selected == null) {
                missing.add(requirement.name() + ": required resources are missing or damaged.\n" + requirement.download());
                continue;
            }
            if (!selected.sha256().equals(requirement.sha256()))
                warnings.add(requirement.name() + ": SHA-256 differs from reference: " + selected.sha256());
            resolved.add(new Resolved(requirement, selected));
        }
        return new Scan(List.copyOf(missing), List.copyOf(warnings), List.copyOf(resolved));
    }

    /**
     * Builds the add-on pack: each mapped file under its pack path, and the other required resources
     * under their path in the JAR, are handed to the converter to change as it likes; what is
     * left is written to the cache and served.
     */
    public static Prepared prepare(Path game, Resolved resolved, Consumer<Map<String, byte[]>> converter) throws IOException {
        Requirement requirement = resolved.requirement();
        Map<String, byte[]> files = new TreeMap<>();
        // Only non-mapped required files are kept here under their JAR path. A required entry
        // "assets/x/textures/" matches "assets/x/textures/a.png" by prefix, while an entry without
        // the slash must match exactly.
        resolved.source().resources().forEach((path, bytes) -> {
            if (requirement.requiredResources().stream().anyMatch(r -> r.endsWith("/") ? path.startsWith(r) : path.equals(r))
                    && !requirement.mapping().containsValue(path)) files.put(path, bytes);
        });
        // Mapped files go under their pack path, together with any .mcmeta file that sits beside
        // them.
        requirement.mapping().forEach((target, path) -> ExternalResourceCache.copy(resolved.source().resources(), path, files, target));
        // The converter may add, change or remove entries, but write later rejects unsafe keys and
        // a "pack.mcmeta" key with an IOException.
        converter.accept(files);
        String packId = requirement.owner() + "_"
                + ProcessedOriginalResources.directoryName(requirement.legacyModId(), requirement.minecraftVersion());
        Path directory = ExternalResourceCache.write(game, "addons/" + packId, files, requirement.name());
        // The allowed set is taken after conversion and includes pack.mcmeta, which write always
        // creates.
        Set<String> allowed = new TreeSet<>(files.keySet());
        allowed.add("pack.mcmeta");
        return new Prepared(packId, requirement.owner(), directory, Set.copyOf(allowed));
    }
}
