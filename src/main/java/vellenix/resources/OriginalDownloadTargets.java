/*
 * Builds the list of archives to obtain: the fixed Thaumcraft 4 target first, then one target per
 * requirement declared by a loaded mod. installed checks every mod's own file for a declaration
 * and hands it to addons, which decodes the JSON through AddonResourceRequirements and assigns
 * each requirement a target id. A malformed declaration ends the whole call with an IOException.
 */
package vellenix.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraftforge.fml.ModList;

public class OriginalDownloadTargets {
  public static List<OriginalResourceDownloads.Target> installed() throws IOException {
    final var result = new ArrayList<OriginalResourceDownloads.Target>();
    // The base target keeps base languages enabled and mappedOnly off, and it uses the default
    // game version and sources of the eight-argument constructor.
    result.add(new OriginalResourceDownloads.Target("thaumcraft", "Thaumcraft 4.2.3.5",
        "Thaumcraft", "3dba9786966974701578a658d1bb369bf35bdf5f363079f5ac9c4910a39113be",
        "https://www.curseforge.com/minecraft/mc-mods/thaumcraft/files/2227552", OriginalResources.mappings(), true, false));
    for (final var mod : ModList.get().getMods()) {
      final var file = mod.getOwningFile().getFile();
      // The declaration is looked up at data/<modid>/thaumcraft/original_resources.json inside the
      // mod's own file.
      final var declaration = file.findResource("data", mod.getModId(), "thaumcraft", "original_resources.json");
      if (Files.isRegularFile(declaration)) result.addAll(addons(mod.getModId(), declaration));
    }
    // The returned list cannot be modified.
    return List.copyOf(result);
  }

  static List<OriginalResourceDownloads.Target> addons(final String owner, final Path declaration) throws IOException {
    final var requirements = AddonResourceRequirements.decode(owner, read(declaration));
    final var result = new ArrayList<OriginalResourceDownloads.Target>();
    for (var index = 0; index < requirements.size(); index++) {
      final var source = requirements.get(index);
      // The first requirement of an addon is named after its owner alone, while later ones, and
      // every one owned by thaumcraft, get a composite id. Example: owner foo, version 1.12.2 and
      // index 1 give foo_1_12_2_1_ followed by the first 12 characters of the hash.
      final var id = index == 0 && !owner.equals("thaumcraft") ? owner
        : owner + "_" + source.minecraftVersion().replace('.', '_') + "_" + index + "_" + source.sha256().substring(0, 12);
      result.add(new OriginalResourceDownloads.Target(id, source.name(), source.legacyModId(), source.sha256(),
        source.download(), source.mapping(), false, false, source.minecraftVersion(), source.downloads(), source.requiredResources(), source.annotationIdentity()));
    }
    return List.copyOf(result);
  }

  static OriginalResourceDownloads.Target addon(final String owner, final Path declaration, final Path unused)
      throws IOException {
    // Returns null when no declaration file exists, and otherwise the target of the first
    // requirement.
    return Files.isRegularFile(declaration) ? addons(owner, declaration).get(0) : null;
  }

  private static JsonObject read(final Path file) throws IOException {
    try (final var reader = Files.newBufferedReader(file)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    } catch (final RuntimeException error) {
      throw new IOException("Invalid original resource declaration " + file, error);
    }
  }

  private static Map<String, String> mapping(final JsonObject json, final String owner) throws IOException {
    final var result = new TreeMap<String, String>();
    for (final var entry : json.getAsJsonObject("mapping").entrySet()) {
      final var source = entry.getValue().getAsString();
      if (!OriginalResources.safePath(entry.getKey()) || !OriginalResources.safePath(source)
          || !entry.getKey().startsWith("assets/" + owner + "/"))
        throw new IOException("Invalid resource ownership");
      result.put(entry.getKey(), source);
    }
    return result;
  }
}
