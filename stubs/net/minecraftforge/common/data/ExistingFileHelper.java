// Stand-in for Forge's ExistingFileHelper: the resources a data run may refer to besides what it writes.
package net.minecraftforge.common.data;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class ExistingFileHelper {
    /** Records a resource that comes from elsewhere (here: another pack); the host's data run checks no reference, so nothing is kept. */
    public void trackGenerated(ResourceLocation location, PackType type, String suffix, String prefix) {
    }
}
