// Stand-in for the game's PackOutput: the root folder of a generated pack.
package net.minecraft.data;

import java.nio.file.Path;

public class PackOutput {
    private final Path root;

    public PackOutput(Path root) {
        this.root = root;
    }

    /** getOutputFolder */
    public Path m_247566_(Target target) {
        return root.resolve(target.directory);
    }

    public enum Target {
        DATA_PACK("data"),
        RESOURCE_PACK("assets"),
        REPORTS("reports");

        final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }
}
