// Stand-in for Forge's IModFile: the jar or folder a mod was loaded from.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of a resource inside the mod file, whether it exists or not. */
    Path findResource(String... path);
}
