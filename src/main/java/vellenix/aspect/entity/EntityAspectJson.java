/*
 * Turns entity aspect JSON into an immutable list of EntityAspectRule values, one per entry in
 * file order. entries checks the format number before any row is read. Each row is then taken
 * apart through small type-checking helpers, which throw IllegalArgumentException on a missing or
 * wrongly typed value, so one bad row rejects the whole file.
 */
package vellenix.aspect.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EntityAspectJson {
    private EntityAspectJson() {}

    /**
     * Reads format 1: {"format":1,"entries":[{"entity","legacy_name","qualifier"?,"golem_material"?,
     * "aspects":[{"aspect","amount"}]}]}. Any missing or mistyped field throws for the whole file.
     */
    public static List<EntityAspectRule> decode(JsonElement json) {
        var result = new ArrayList<EntityAspectRule>();
        for (var entry : entries(json, "entity aspect")) {
            var row = object(entry);
            // A missing qualifier becomes the empty string and a missing golem_material becomes
            // null, and the rule reads both as fitting every variant or material.
            result.add(new EntityAspectRule(string(row.get("entity")), string(row.get("legacy_name")),
                row.has("qualifier") ? string(row.get("qualifier")) : "",
                row.has("golem_material") ? string(row.get("golem_material")) : null,
                aspects(row.get("aspects"))));
        }
        return List.copyOf(result);
    }

    /** The entries of a format 1 file; any other format, or a missing one, throws rather than guessing. */
    static JsonArray entries(JsonElement json, String kind) {
        var root = object(json);
        // A format written as 1.0 still passes, since integer takes the exact numeric value.
        if (integer(root.get("format")) != 1) throw new IllegalArgumentException("Unsupported " + kind + " format");
        return array(root.get("entries"));
    }

    static List<EntityAspectRule.Quantity> aspects(JsonElement value) {
        var result = new ArrayList<EntityAspectRule.Quantity>();
        for (var e : array(value)) {
            var o = object(e);
            // Amounts keep the sign and size as written, because no range check is made here.
            result.add(new EntityAspectRule.Quantity(string(o.get("aspect")), integer(o.get("amount"))));
        }
        return result;
    }

    static List<String> strings(JsonElement value) {
        var result = new ArrayList<String>();
        array(value).forEach(e -> result.add(string(e)));
        return result;
    }

    static JsonObject object(JsonElement value) {
        if (value == null || !value.isJsonObject()) throw new IllegalArgumentException("Expected an object");
        return value.getAsJsonObject();
    }

    private static JsonArray array(JsonElement value) {
        if (value == null || !value.isJsonArray()) throw new IllegalArgumentException("Expected an array");
        return value.getAsJsonArray();
    }

    static String string(JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("Expected a string");
        return value.getAsString();
    }

    private static int integer(JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Expected an integer");
        // intValueExact throws ArithmeticException rather than IllegalArgumentException for a
        // fraction such as 2.5 or a value past the int range. A whole value written as 3.0 reads
        // as 3.
        return value.getAsBigDecimal().intValueExact();
    }
}
