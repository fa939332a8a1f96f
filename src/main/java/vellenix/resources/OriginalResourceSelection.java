/*
 * Finds the original archives in the thaumcraft folder of the game directory and picks one to use
 * automatically. A choice can be persisted in a properties file. scan reads every candidate
 * against the required mapping and keeps unreadable ones as error text. remember stores a file
 * path and hash that a later scan prefers when no reference copy exists.
 */
package vellenix.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class OriginalResourceSelection {
  /**
   * automatic is null only when no candidate could be read.
   */
  public record Scan(List<OriginalResources.Snapshot> usable, List<String> errors,
                     OriginalResources.Snapshot automatic) {
  }

  public static Scan scan(final Path gameDirectory, final Map<String, String> required) throws IOException {
    final var usable = new ArrayList<OriginalResources.Snapshot>();
    final var errors = new ArrayList<String>();
    for (final var file : OriginalResources.candidates(gameDirectory.resolve("thaumcraft")))
      try {
        usable.add(OriginalResources.read(file, required));
      } catch (final IOException failure) {
        errors.add(file.getFileName() + ": " + failure.getMessage());
      }
    // Selection order: the first reference snapshot, else the sole usable one, else the remembered
    // file whose path and hash both still match, else the first usable one.
    final var known = usable.stream().filter(OriginalResources.Snapshot::reference).toList();
    var automatic = known.isEmpty() ? null : known.get(0);
    // A note is added when more than one reference copy is present, and the first one stays
    // selected.
    if (known.size() > 1)
      errors.add("发现多个相同的原版 JAR，按文件名顺序使用第一份。");
    if (automatic == null && usable.size() == 1) automatic = usable.get(0);
    if (automatic == null && !usable.isEmpty()) {
      final var remembered = new Properties();
      final var settings = settings(gameDirectory);
      // A missing or unreadable settings file leaves the properties empty, so no candidate matches
      // and the first usable snapshot is chosen.
      if (Files.isRegularFile(settings))
        try (final var input = Files.newInputStream(settings)) {
          remembered.load(input);
        } catch (final IOException ignored) {
        }
      automatic = usable.stream()
                        .filter(candidate -> candidate.file().toString().equals(remembered.getProperty("file"))
                                             && candidate.sha256().equals(remembered.getProperty("sha256")))
                        .findFirst()
                        .orElse(null);
      // Example: with two usable non-reference snapshots and a remembered hash that no longer
      // matches either, the first one is chosen.
      if (automatic == null) automatic = usable.get(0);
    }
    return new Scan(List.copyOf(usable), List.copyOf(errors), automatic);
  }

  public static void remember(final Path gameDirectory, final OriginalResources.Snapshot selected) throws IOException {
    final var properties = new Properties();
    properties.setProperty("file", selected.file().toString());
    properties.setProperty("sha256", selected.sha256());
    final var file = settings(gameDirectory);
    // The cache folder is created on the first write.
    Files.createDirectories(file.getParent());
    try (final var output = Files.newOutputStream(file)) {
      properties.store(output, "Local original resource selection");
    }
  }

  private static Path settings(final Path gameDirectory) {
    // Settings live in .thaumcraft-cache/selection.properties under the game directory.
    return gameDirectory.resolve(".thaumcraft-cache").resolve("selection.properties");
  }

  private OriginalResourceSelection() {
  }
}
