// Stand-in for Forge's ExistingFileHelper: the resources a data run may refer to besides what it writes.
package net.minecraftforge.common.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class ExistingFileHelper {
    private final Set<String> generated = new HashSet<>();

    /** Records a resource that comes from elsewhere (here: another pack), so that references to it count as existing. */
    public void trackGenerated(ResourceLocation location, PackType type, String suffix, String prefix) {
        generated.add(path(location, type, suffix, prefix));
    }

    /** Whether a resource was declared; this host has no pack of the game to look in besides. */
    public boolean exists(ResourceLocation location, PackType type, String suffix, String prefix) {
        return generated.contains(path(location, type, suffix, prefix));
    }

    private static String path(ResourceLocation location, PackType type, String suffix, String prefix) {
        return (type == PackType.CLIENT_RESOURCES ? "assets/" : "data/") + location.m_135827_() + "/" + prefix + "/"
                + location.m_135815_() + suffix;
    }
}
