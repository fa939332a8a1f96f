/*
 * Ensures each legacy resource archive exists in processed form under the game directory,
 * downloading it only when no local copy can be read. Targets sharing a processed directory are
 * merged first. For each merged target, local candidates are tried, preferring one with the
 * reference hash. Otherwise each download URL is tried into a temporary file. Archives that are
 * not yet directories go to ProcessedOriginalResources.store, and any problem becomes a failure
 * Result, so one failing target does not stop the others.
 */
package vellenix.resources;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class OriginalResourceDownloads {
  /**
   * Describes one archive: its reference hash, download sources, a mapping from exposed paths to
   * archive paths, and extra required archive paths. Required entries ending in a slash are
   * directory prefixes matched against the archive's contents.
   */
  public record Target(String owner, String name, String legacyModId, String sha256, String page,
                       Map<String, String> mapping, boolean baseLanguages, boolean mappedOnly,
                       String minecraftVersion, List<String> downloads, List<String> requiredResources,
                       OriginalResources.AnnotationIdentity annotationIdentity) {
    public Target(final String owner, final String name, final String legacyModId, final String sha256,
                  final String page, final Map<String, String> mapping, final boolean baseLanguages,
                  final boolean mappedOnly, final String minecraftVersion, final List<String> downloads,
                  final List<String> requiredResources) {
      // Leaves the annotation identity null, which grouped accepts alongside any other identity.
      this(owner, name, legacyModId, sha256, page, mapping, baseLanguages, mappedOnly, minecraftVersion,
        downloads, requiredResources, null);
    }

    public Target(final String owner, final String name, final String legacyModId, final String sha256,
                  final String page, final Map<String, String> mapping, final boolean baseLanguages,
                  final boolean mappedOnly) {
      // Defaults the game version to 1.7.10.
      this(owner, name, legacyModId, sha256, page, mapping, baseLanguages, mappedOnly, "1.7.10");
    }

    public Target(final String owner, final String name, final String legacyModId, final String sha256,
                  final String page, final Map<String, String> mapping, final boolean baseLanguages,
                  final boolean mappedOnly, final String minecraftVersion) {
      // Uses the page as the only download source and requires every mapped archive path.
      this(owner, name, legacyModId, sha256, page, mapping, baseLanguages, mappedOnly, minecraftVersion, List.of(page),
        List.copyOf(mapping.values()));
    }

    public Target {
      mapping = Map.copyOf(mapping);
      downloads = List.copyOf(downloads);
      requiredResources = List.copyOf(requiredResources);
      // Owner must contain only lowercase letters, digits, underscores or hyphens: my_addon
      // passes, but MyAddon throws.
      if (!owner.matches("[a-z0-9_-]+")) throw new IllegalArgumentException("Invalid owner");
      // The return value is discarded, so anything this call throws aborts construction.
      ProcessedOriginalResources.directoryName(legacyModId, minecraftVersion);
      // A trailing slash is stripped before the path check, so assets/x/sounds/ is checked as
      // assets/x/sounds, and class files are refused either way.
      for (final var path : requiredResources)
        if (!OriginalResources.safePath(path.endsWith("/") ? path.substring(0, path.length() - 1) : path)
            || path.endsWith(".class"))
          throw new IllegalArgumentException("Invalid required resource: " + path);
    }

    /**
     * Reads the archive with its mapping widened by the required resources. Plain entries map to
     * themselves. Each prefix expands to the matching files actually present, and every prefix
     * must match at least one safe, non-class file.
     */
    OriginalResources.Snapshot read(final Path file) throws IOException {
      final var expanded = new TreeMap<String, String>(mapping);
      final var prefixes = requiredResources.stream().filter(p -> p.endsWith("/")).toList();
      for (final var path : requiredResources)
        if (!path.endsWith("/")) expanded.put(path, path);
      if (!prefixes.isEmpty()) {
        final Set<String> paths;
        // A processed directory is listed through its own reader. Its manifest must list every
        // current prefix under requirements, so a prefix added later forces a fresh extraction.
        if (Files.isDirectory(file, LinkOption.NOFOLLOW_LINKS)) {
          paths = ProcessedOriginalResources.read(file, mapping, legacyModId, minecraftVersion, baseLanguages)
            .resources().keySet();
          final var manifest = JsonParser.parseString(Files.readString(file.resolve(".original-resources.json")))
            .getAsJsonObject();
          final var covered = new HashSet<String>();
          try {
            if (manifest.has("requirements"))
              manifest.getAsJsonArray("requirements").forEach(e -> covered.add(e.getAsString()));
          } catch (final ClassCastException | IllegalStateException | UnsupportedOperationException invalid) {
            throw new IOException("Invalid processed resource manifest: " + file, invalid);
          }
          if (!covered.containsAll(prefixes))
            throw new IOException("New required resource directory; re-extraction required");
        } else try (final var zip = new ZipFile(file.toFile())) {
          paths = zip.stream().filter(e -> !e.isDirectory()).map(ZipEntry::getName)
            .collect(Collectors.toSet());
        }
        for (final var prefix : prefixes) {
          final var selected = paths.stream()
            .filter(p -> p.startsWith(prefix) && OriginalResources.safePath(p) && !p.endsWith(".class")).toList();
          // Example: for prefix assets/x/sounds/, an archive holding assets/x/sounds/a.ogg adds
          // that path mapped to itself; with no such entry, the read fails.
          if (selected.isEmpty()) throw new IOException("Missing required directory: " + prefix);
          selected.forEach(p -> expanded.put(p, p));
        }
      }
      return OriginalResources.read(file, expanded, legacyModId, minecraftVersion, baseLanguages, annotationIdentity);
    }
  }

  public record Result(String owner, Path downloaded, String warning, String failure) {
  }

  @FunctionalInterface
  interface Transfer {
    void fetch(URI url, Path destination) throws IOException;
  }

  public static List<Result> obtainMissing(final Path game, final List<Target> targets, final Consumer<String> progress) {
    return obtainMissing(game, targets, progress, CurseForgeDownload::fetch);
  }

  /**
   * Merges targets that resolve to the same processed directory, keeping first-seen order. Merged
   * targets must share hash and legacy mod id and must not carry two different annotation
   * identities, or this throws. The first target's owner, name, page and mapping win. Required
   * paths, including both mappings' archive paths, and download URLs are unioned without
   * duplicates, and base languages stay on if either target asked for them.
   */
  static List<Target> grouped(final List<Target> targets) {
    final var grouped = new LinkedHashMap<String, Target>();
    for (final var target : targets) {
      final var key = ProcessedOriginalResources.directoryName(target.legacyModId, target.minecraftVersion);
      final var old = grouped.get(key);
      if (old == null) grouped.put(key, target);
      else if (old.sha256.equals(target.sha256) && old.legacyModId.equals(target.legacyModId)) {
        if (old.annotationIdentity != null && target.annotationIdentity != null
            && !old.annotationIdentity.equals(target.annotationIdentity))
          throw new IllegalArgumentException("Conflicting original annotation identities: " + key);
        final var paths = new LinkedHashSet<String>(old.requiredResources);
        paths.addAll(old.mapping.values());
        paths.addAll(target.requiredResources);
        paths.addAll(target.mapping.values());
        final var urls = new LinkedHashSet<String>(old.downloads);
        urls.addAll(target.downloads);
        // mappedOnly is reset to false on every merge.
        grouped.put(key, new Target(old.owner, old.name, old.legacyModId, old.sha256, old.page, old.mapping,
          old.baseLanguages || target.baseLanguages, false, old.minecraftVersion, List.copyOf(urls), List.copyOf(paths),
          old.annotationIdentity != null ? old.annotationIdentity : target.annotationIdentity));
      }
      else throw new IllegalArgumentException("Conflicting original versions: " + key);
    }
    return List.copyOf(grouped.values());
  }

  static List<Result> obtainMissing(final Path game, final List<Target> targets,
                                    final Consumer<String> progress, final Transfer transfer) {
    final var results = new ArrayList<Result>();
    // Each grouped target is handled on its own, and a failure becomes that target's Result.
    for (final var target : grouped(targets)) {
      Path temporary = null;
      try {
        final var directory = game.resolve("thaumcraft");
        OriginalResources.Snapshot selected = null;
        for (final var candidate : OriginalResources.candidates(directory)) {
          try {
            final var snapshot = target.read(candidate);
            // The first readable candidate is held as a fallback and replaced by one whose hash
            // matches, and the search stops at that match. Unreadable candidates are skipped.
            if (selected == null || snapshot.sha256().equals(target.sha256)) selected = snapshot;
            if (snapshot.sha256().equals(target.sha256)) break;
          } catch (final IOException ignored) {
          }
        }
        // A local copy means no download. A Result is added only when its hash differs, so a
        // matching local copy yields no Result at all.
        if (selected != null) {
          var prepared = selected.file();
          // Only archives are stored, and an already processed directory is used as it is.
          if (!Files.isDirectory(prepared)) prepared = ProcessedOriginalResources.store(game, target, selected);
          if (!selected.sha256().equals(target.sha256))
            results.add(new Result(target.owner, prepared, "SHA-256 differs from reference: " + selected.sha256(), ""));
          continue;
        }
        progress.accept("Downloading legacy resources: " + target.name);
        // The temporary file is created inside the thaumcraft directory, which must already exist
        // for this call to succeed.
        temporary = Files.createTempFile(directory, ".tc4-download-", ".part");
        final var failures = new ArrayList<String>();
        // The first URL that both downloads and reads wins. Each failure is kept with its URL and
        // reported to progress by host.
        for (final var url : CurseForgeDownload.attempts(target.downloads))
          try {
            transfer.fetch(url, temporary);
            selected = target.read(temporary);
            break;
          } catch (final IOException | RuntimeException failure) {
            failures.add(url + ": " + failure.getMessage());
            progress.accept("Original resource source failed: " + url.getHost());
          }
        // If every source fails, one failure lists each URL's error on its own line.
        if (selected == null) throw new IOException(String.join("\n", failures));
        final var prepared = ProcessedOriginalResources.store(game, target, selected);
        final var warning = selected.sha256().equals(target.sha256)
          ? "" : "SHA-256 differs from reference: " + selected.sha256();
        results.add(new Result(target.owner, prepared, warning, ""));
      } catch (final IOException | RuntimeException failure) {
        // The failure text ends with the target's page on a new line.
        results.add(new Result(target.owner, null, "", target.name + ": " + failure.getMessage() + "\n" + target.page));
      } finally {
        // The partial file is removed whether or not the download succeeded, and a deletion error
        // is ignored.
        if (temporary != null) try { Files.deleteIfExists(temporary); } catch (final IOException ignored) {
        }
      }
    }
    return List.copyOf(results);
  }
}
