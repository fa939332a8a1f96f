// Stand-in for the game's Language: the language in use and the lang-file reader the mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class Language {
    /** The language in use; until the client loads one (and on a server), a key reads as itself. */
    private static volatile Language instance = new Language() {
    };

    /** getInstance */
    public static Language m_128107_() {
        // The game starts out with its bundled English text; this stub's starting language knows
        // no key.
        return instance;
    }

    /** inject: the client's loaded language becomes the one in use */
    public static void inject(Language language) {
        instance = language;
    }

    /** getOrDefault: the text for a key, or the key itself; the empty language has none */
    public String m_6834_(String key) {
        return key;
    }

    /** has: whether the language has text for a key; the empty language has none */
    public boolean m_6722_(String key) {
        return false;
    }

    /** getOrDefault: the text for a key, or the given default; the empty language has none */
    public String m_118919_(String key, String fallback) {
        return fallback;
    }

    /** loadFromJson: hands every key and string value of a lang JSON object to the sink */
    public static void m_128108_(InputStream stream, BiConsumer<String, String> output) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            output.accept(entry.getKey(), entry.getValue().getAsString());
        }
    }
}
