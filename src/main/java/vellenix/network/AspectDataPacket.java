package vellenix.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import vellenix.aspect.sync.AspectDataSet;
import vellenix.client.ClientItemAspects;

/**
 * The server's aspect data files sent to a client on join and after a reload: per directory, each
 * file id with its JSON as text.
 */
public record AspectDataPacket(AspectDataSet data) {
    /**
     * Limits shared by encode and decode: 64 directories, 4096 files each, ids up to 256
     * characters and JSON text up to 4,194,304 characters.
     */
    private static final int DIRECTORIES = 64;
    private static final int FILES = 4096;
    private static final int ID = 256;
    private static final int TEXT = 4_194_304;

    public AspectDataPacket {
        // Limits directories to 64 with names of at most 64 characters, and files to 4096 each.
        if (data.directories().size() > DIRECTORIES || data.directories().entrySet().stream().anyMatch(directory ->
            !directory.getKey().matches("[a-z0-9_./-]{1,64}") || directory.getValue().size() > FILES))
            throw new IllegalArgumentException("Invalid aspect data");
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130130_(data.directories().size());
        data.directories().forEach((name, files) -> {
            // Names are written with the same 64 limit decode reads with, so anything the
            // constructor allows reads back.
            buffer.m_130072_(name, 64).m_130130_(files.size());
            files.forEach((id, json) -> buffer.m_130072_(id.toString(), ID).m_130072_(json.toString(), TEXT));
        });
    }

    public static AspectDataPacket decode(final FriendlyByteBuf buffer) {
        // Truncated buffers and unreadable JSON are rethrown as IllegalArgumentException, matching
        // the other decode failures.
        try {
            int count = buffer.m_130242_();
            // Counts are checked before reading on, with the same limits as the constructor.
            if (count < 0 || count > DIRECTORIES) throw new IllegalArgumentException("Invalid directory count");
            // TreeMaps keep directories and files in sorted order whatever order they arrive in.
            var directories = new TreeMap<String, Map<ResourceLocation, JsonElement>>();
            for (int index = 0; index < count; ++index) {
                var name = buffer.m_130136_(64);
                int size = buffer.m_130242_();
                if (size < 0 || size > FILES) throw new IllegalArgumentException("Invalid file count");
                var files = new TreeMap<ResourceLocation, JsonElement>();
                for (int file = 0; file < size; ++file) {
                    // An id that is no valid resource location comes back as null and is refused.
                    var id = ResourceLocation.m_135820_(buffer.m_130136_(ID));
                    if (id == null) throw new IllegalArgumentException("Invalid aspect data file id");
                    // A repeated id or directory would silently drop a file, so it is refused.
                    if (files.put(id, JsonParser.parseString(buffer.m_130136_(TEXT))) != null)
                        throw new IllegalArgumentException("Repeated aspect data file " + id);
                }
                if (directories.put(name, files) != null) throw new IllegalArgumentException("Repeated aspect data directory");
            }
            // Bytes left over mean the sender wrote a different layout, so the packet is refused
            // rather than half read.
            if (buffer.isReadable()) throw new IllegalArgumentException("Trailing aspect data");
            // Decode only limits name length. The constructor still checks each name against its
            // pattern and throws IllegalArgumentException on a mismatch.
            return new AspectDataPacket(new AspectDataSet(directories));
        } catch (IndexOutOfBoundsException truncated) {
            throw new IllegalArgumentException("Truncated aspect data", truncated);
        } catch (JsonParseException malformed) {
            throw new IllegalArgumentException("Malformed aspect data file", malformed);
        }
    }

    /** On the client: the set becomes what its item aspect view reads. */
    public void handle() {
        ClientItemAspects.accept(data);
    }
}
