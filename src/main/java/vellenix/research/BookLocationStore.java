/*
 * Keeps book positions as rows of one JSON object on disk, keyed by a string the caller picks.
 * Both load and save reread the whole file through read, so nothing is cached between calls. A
 * save rewrites every row, replacing only the row for its own key.
 */
package vellenix.research;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

/**
 * Where the research book was last left, per world and player: one JSON file of key to
 * category, x and y, written whole through a temporary file so a crash never leaves half of it.
 */
public class BookLocationStore {
    private final Path file;

    /**
     * The path need not exist yet; nothing touches the disk until load or save.
     */
    public BookLocationStore(Path file) {
        this.file = file;
    }

    public Optional<ResearchBookNavigation.Location> load(String key) throws IOException {
        JsonObject all = read();
        // A key that is absent, or whose value is not an object, counts as never saved; a row with
        // a missing or non-numeric field throws instead.
        if (!all.has(key) || !all.get(key).isJsonObject()) return Optional.empty();
        JsonObject row = all.getAsJsonObject(key);
        try {
            return Optional.of(new ResearchBookNavigation.Location(row.get("category").getAsString(),
                    row.get("x").getAsDouble(), row.get("y").getAsDouble()));
        } catch (RuntimeException malformed) {
            throw new IOException("Malformed book location " + key, malformed);
        }
    }

    public void save(String key, ResearchBookNavigation.Location location) throws IOException {
        JsonObject all = read();
        JsonObject row = new JsonObject();
        row.addProperty("category", location.category());
        row.addProperty("x", location.x());
        row.addProperty("y", location.y());
        // add replaces any earlier row under this key, and every other row read above is written
        // back unchanged.
        all.add(key, row);
        // toAbsolutePath gives a bare file name a parent directory, so this call always has a
        // directory to create.
        Files.createDirectories(file.toAbsolutePath().getParent());
        // The temporary file sits beside the target (locations.json.tmp next to locations.json),
        // so the move stays within one directory.
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(temporary, all.toString(), StandardCharsets.UTF_8);
        Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
    }

    private JsonObject read() throws IOException {
        // A missing file reads as an empty object, so the first save creates it; content that is
        // not a JSON object, such as an array, becomes an IOException.
        if (!Files.exists(file)) return new JsonObject();
        try {
            return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException malformed) {
            throw new IOException("Malformed book location file " + file, malformed);
        }
    }
}
