package vellenix.aspect.recipe;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The bundled base of aspect inference: legacy item properties, registered values and recipes. */
public final class RecipeAspects {
    private static final String PATH = "/data/thaumcraft/recipe_aspects.json";

    /** Holder idiom: the file is read once, on first use. */
    private static class Holder {
        /**
         * If load throws, this class fails to initialise. The first data() call gets that error
         * and later calls get NoClassDefFoundError; nothing retries the read.
         */
        static final RecipeAspectData VALUE = load();
    }

    private RecipeAspects() {
    }

    public static RecipeAspectData data() {
        return Holder.VALUE;
    }

    private static RecipeAspectData load() {
        try (InputStream stream = RecipeAspects.class.getResourceAsStream(PATH)) {
            // A missing file is a broken build, not an empty table.
            if (stream == null) throw new IllegalStateException("Missing recipe aspect data: " + PATH);
            // Malformed JSON or a decode failure throws unchecked and passes through; only read
            // errors are wrapped below.
            return RuntimeCraftingJson.decode(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load recipe aspect data", error);
        }
    }
}
