// Stand-in for the game's ResourceManager: the files of the loaded packs.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** listResources: every file under namespace:path/ whose id passes the filter. */
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);

    /** listResourceStacks: the same, with each id's file from every pack that has it, lowest first. */
    Map<ResourceLocation, java.util.List<Resource>> m_214160_(String path, Predicate<ResourceLocation> filter);

    /** getResourceOrThrow: the one file with this id, found by listing its folder. */
    default Resource m_215593_(ResourceLocation id) throws java.io.FileNotFoundException {
        String path = id.m_135815_();
        int slash = path.lastIndexOf('/');
        Resource found = m_214159_(slash < 0 ? "" : path.substring(0, slash), id::equals).get(id);
        if (found == null) throw new java.io.FileNotFoundException(id.toString());
        return found;
    }

    /** open: the one file with this id, read from its start */
    default java.io.InputStream m_215595_(ResourceLocation id) throws java.io.IOException {
        return m_215593_(id).m_215507_();
    }

    /** getResource: the one file with this id, if a pack has it. */
    default java.util.Optional<Resource> m_213713_(ResourceLocation id) {
        String path = id.m_135815_();
        int slash = path.lastIndexOf('/');
        return java.util.Optional.ofNullable(
                m_214159_(slash < 0 ? "" : path.substring(0, slash), id::equals).get(id));
    }
}
