// Stand-in for the game's DataGenerator: runs the providers a data run registers, writing into one folder.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger("data");
    private final Path output;
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path output) {
        this.output = output;
        this.packOutput = new PackOutput(output);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    /** addProvider: a provider runs only when its side is included; each name is taken once. */
    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            if (providers.stream().anyMatch(other -> other.m_6055_().equals(provider.m_6055_()))) {
                throw new IllegalStateException("Duplicate provider: " + provider.m_6055_());
            }
            providers.add(provider);
        }
        return provider;
    }

    /** run: every provider in turn; the paths written are returned, and a failed provider stops the run. */
    public Set<Path> run() throws IOException {
        // The providers write from the pool's threads.
        Set<Path> written = Collections.synchronizedSet(new LinkedHashSet<>());
        // The hash is ignored and every file is written, unlike the game's cache, which skips a
        // file whose hash is unchanged.
        CachedOutput cache = (path, data, hash) -> {
            if (!written.add(path)) {
                throw new IllegalStateException("Duplicate file " + output.relativize(path));
            }
            Files.createDirectories(path.getParent());
            Files.write(path, data);
        };
        for (DataProvider provider : providers) {
            LOGGER.info("Running {}", provider.m_6055_());
            provider.m_213708_(cache).join();
        }
        LOGGER.info("{} providers wrote {} files to {}", providers.size(), written.size(), output);
        return written;
    }
}
