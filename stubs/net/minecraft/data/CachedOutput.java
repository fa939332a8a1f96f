// Stand-in for the game's CachedOutput: where a data provider's files are written.
package net.minecraft.data;

import com.google.common.hash.HashCode;

import java.io.IOException;
import java.nio.file.Path;

public interface CachedOutput {
    /** writeIfNeeded */
    void m_213871_(Path path, byte[] data, HashCode hash) throws IOException;
}
