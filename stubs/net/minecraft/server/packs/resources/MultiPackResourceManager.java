// Stand-in for the game's MultiPackResourceManager: the files of a stack of packs of one type; later
// packs win. Each mod's data/ (or assets/) folder is a pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    /** packs: lowest priority first. */
    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    /**
     * The stack the game builds from its pack repository: the folders (each mod's data/ or assets/) at
     * the bottom, as the mods' own fixed pack; then the packs the sources find of this type, those at the
     * bottom placed just above the folders, the others on top.
     */
    public static MultiPackResourceManager of(PackType type, List<RepositorySource> sources, List<Path> folders) {
        List<PackResources> below = new ArrayList<>();
        List<PackResources> above = new ArrayList<>();
        folders.forEach(folder -> below.add(folder(folder)));
        for (RepositorySource source : sources) {
            source.m_7686_(pack -> {
                if (pack.type() == type) {
                    (pack.m_10451_() == Pack.Position.BOTTOM ? below : above).add(pack.m_10445_());
                }
            });
        }
        below.addAll(above);
        return new MultiPackResourceManager(type, below);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        TreeMap<ResourceLocation, Resource> found = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.m_5698_(type)) {
                pack.m_8031_(type, namespace, path, (id, stream) -> {
                    if (filter.test(id)) {
                        found.put(id, new Resource(stream));
                    }
                });
            }
        }
        return found;
    }

    @Override
    public Map<ResourceLocation, java.util.List<Resource>> m_214160_(String path, Predicate<ResourceLocation> filter) {
        TreeMap<ResourceLocation, java.util.List<Resource>> found = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.m_5698_(type)) {
                pack.m_8031_(type, namespace, path, (id, stream) -> {
                    if (filter.test(id)) {
                        found.computeIfAbsent(id, key -> new java.util.ArrayList<>()).add(new Resource(stream));
                    }
                });
            }
        }
        return found;
    }

    /** A folder of namespaces (a mod's data/ or assets/ folder) read as a pack of any type. */
    public static PackResources folder(Path folder) {
        return new PackResources() {
            @Override
            public IoSupplier<InputStream> m_8017_(String... path) {
                // Gives null for every root file, so a folder pack never has a pack.mcmeta, where
                // a pack on disk in the game returns its root files.
                return null;
            }

            @Override
            public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
                Path start = folder.resolve(namespace).resolve(path);
                if (!Files.isDirectory(start)) {
                    return;
                }
                try (Stream<Path> files = Files.walk(start)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String relative = folder.resolve(namespace).relativize(file).toString()
                                .replace(file.getFileSystem().getSeparator(), "/");
                        ResourceLocation id = ResourceLocation.m_135820_(namespace + ":" + relative);
                        if (id != null) {
                            output.accept(id, () -> Files.newInputStream(file));
                        }
                    }
                } catch (IOException error) {
                    throw new UncheckedIOException(error);
                }
            }

            @Override
            public Set<String> m_5698_(PackType type) {
                if (!Files.isDirectory(folder)) {
                    return Set.of();
                }
                try (Stream<Path> namespaces = Files.list(folder)) {
                    return namespaces.filter(Files::isDirectory).map(p -> p.getFileName().toString()).collect(Collectors.toSet());
                } catch (IOException error) {
                    throw new UncheckedIOException(error);
                }
            }

            @Override
            public void close() {
            }
        };
    }
}
