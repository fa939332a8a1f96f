// Stand-in for Forge's FMLPaths: the folders of the running game. The host's game folder is the one the
// system property "gameDir" names, else "run" in the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Paths.get(System.getProperty("gameDir", "run")).toAbsolutePath().normalize();
    }
}
