package vellenix.aspect.sync;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The server's current aspect data files, kept to send to clients on join and after a reload. */
public final class ServerAspectData {
    private ServerAspectData() {}

    /**
     * Captures run on reload threads; each builds a new immutable set and swaps it in, so a reader
     * sees either the old or the new set whole.
     */
    private static volatile AspectDataSet current = new AspectDataSet(Map.of());

    /** Replaces one directory's files; the other directories keep their last capture. */
    public static synchronized void capture(String directory, Map<ResourceLocation, JsonElement> files) {
        current = current.with(directory, files);
    }

    public static AspectDataSet current() {
        return current;
    }
}
