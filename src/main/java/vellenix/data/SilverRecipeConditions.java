/*
 * Builds a Forge condition array that holds when either forge:ingots/silver or
 * forge:nuggets/silver is non-empty; each call parses a fresh array.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

final class SilverRecipeConditions {
    static JsonArray present() {
        return JsonParser.parseString("""
                [{"type":"forge:or","values":[
                  {"type":"forge:not","value":{"type":"forge:tag_empty","tag":"forge:ingots/silver"}},
                  {"type":"forge:not","value":{"type":"forge:tag_empty","tag":"forge:nuggets/silver"}}
                ]}]
                """).getAsJsonArray();
    }

    private SilverRecipeConditions() {
    }
}
