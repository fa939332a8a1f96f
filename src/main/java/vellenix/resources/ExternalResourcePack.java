/*
 * Exposes a cache folder as client resources, where every lookup, listing and namespace query
 * passes through open. open only yields files that are in the allowed set and are regular files,
 * with symbolic links not followed. Listing and namespace results therefore never show a file that
 * cannot be opened.
 */
package vellenix.resources;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/** A client resource pack over a cache folder that serves only the allowed paths. */
public class ExternalResourcePack implements PackResources {
    private final String id;
    private final Path directory;
    private final Set<String> allowed;

    public ExternalResourcePack(String id, Path directory, Set<String> allowed) {
        this.id = id;
        this.directory = directory;
        this.allowed = Set.copyOf(allowed);
    }

    /**
     * Returns null when the path is not allowed or the file is missing or a link; the stream opens
     * only when the supplier is called.
     */
    private IoSupplier<InputStream> open(String path) {
        Path file = directory.resolve(path);
        return allowed.contains(path) && Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)
                ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... path) {
        // Segments are joined with "/", so ("pack.mcmeta") looks up "pack.mcmeta".
        return open(String.join("/", path));
    }

    @Override
    public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
        if (type != PackType.CLIENT_RESOURCES) return;
        // For namespace "thaumcraft" and path "textures" the prefix is
        // "assets/thaumcraft/textures/"; an empty path lists the whole namespace.
        String prefix = "assets/" + namespace + "/" + (path.isEmpty() ? "" : path + "/");
        // A TreeSet copy gives the output a sorted order.
        for (String file : new TreeSet<>(allowed)) {
            IoSupplier<InputStream> stream = file.startsWith(prefix) ? open(file) : null;
            ResourceLocation location = stream == null ? null
                    : ResourceLocation.m_135820_(namespace + ":" + file.substring(("assets/" + namespace + "/").length()));
            if (location != null) output.accept(location, stream);
        }
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        if (type != PackType.CLIENT_RESOURCES) return namespaces;
        for (String file : allowed) {
            // With a limit of 3, "assets/ns/rest/of/path" splits into three parts, while
            // "pack.mcmeta" gives one part and is skipped.
            String[] parts = file.split("/", 3);
            if (parts.length == 3 && parts[0].equals("assets") && open(file) != null) namespaces.add(parts[1]);
        }
        return namespaces;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return id;
    }
}
