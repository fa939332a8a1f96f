/*
 * A Forge load condition that looks up a value in a mod's loaded config and compares it with an
 * expected JSON value. test turns the config value it finds into a JSON tree with Gson and passes
 * it to compare. Serializer reads and writes the same five fields from a condition's JSON.
 */
package vellenix.research;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public record BookConfigCondition(String mod, String scope, String key, String operator,
                                  JsonElement expected) implements ICondition {
    public static final ResourceLocation ID =
            ResourceLocation.parse("thaumcraft:config");
    public ResourceLocation getID() { return ID; }
    @Override
    public boolean test(IContext ignored) {
        // scope is upper-cased to a ModConfig.Type, so any letter case works; an unknown name
        // makes valueOf throw.
        ModConfig.Type type = ModConfig.Type.valueOf(scope.toUpperCase(Locale.ROOT));
        for (ModConfig config : ConfigTracker.INSTANCE.configSets().get(type)) {
            if (!config.getModId().equals(mod) || config.getConfigData() == null) continue;
            Object value = config.getConfigData().get(key);
            // The first config of that mod with loaded data and a non-null value under key decides
            // the result; if none has one, the result is false.
            if (value != null) return compare(new Gson().toJsonTree(value), operator, expected);
        }
        return false;
    }

    public static boolean compare(JsonElement actual, String op, JsonElement expected) {
        return switch (op) {
            case "eq", "==" -> actual.equals(expected);
            case "ne", "!=" -> !actual.equals(expected);
            // Ordering works only on two JSON numbers, compared as BigDecimal, so 3 and 3.0 are
            // equal and 3 > 2.5 holds. Any other operand makes the test false.
            case "lt", "<", "lte", "<=", "gt", ">", "gte", ">=" -> {
                if (!actual.isJsonPrimitive() || !actual.getAsJsonPrimitive().isNumber()
                        || !expected.isJsonPrimitive() || !expected.getAsJsonPrimitive().isNumber())
                    yield false;
                int order = actual.getAsBigDecimal().compareTo(expected.getAsBigDecimal());
                yield switch (op) {
                    case "lt", "<" -> order < 0;
                    case "lte", "<=" -> order <= 0;
                    case "gt", ">" -> order > 0;
                    default -> order >= 0;
                };
            }
            case "in" -> expected.isJsonArray() && expected.getAsJsonArray().contains(actual);
            // contains checks membership when actual is an array; otherwise it searches a string
            // actual for expected's string form.
            case "contains" -> actual.isJsonArray() ? actual.getAsJsonArray().contains(expected)
                    : actual.isJsonPrimitive() && actual.getAsJsonPrimitive().isString()
                    && expected.isJsonPrimitive()
                    && actual.getAsString().contains(expected.getAsString());
            // An unknown operator throws when the condition is tested, not when it is read.
            default -> throw new IllegalArgumentException("Unknown config comparison " + op);
        };
    }

    public static class Serializer implements IConditionSerializer<BookConfigCondition> {
        public ResourceLocation getID() { return ID; }
        public BookConfigCondition read(JsonObject json) {
            // scope defaults to server and operator to eq. value is deep-copied so that later
            // edits to the source JSON do not change the condition.
            return new BookConfigCondition(json.get("modid").getAsString(),
                    json.has("scope") ? json.get("scope").getAsString() : "server",
                    json.get("key").getAsString(),
                    json.has("operator") ? json.get("operator").getAsString() : "eq",
                    json.get("value").deepCopy());
        }

        @Override
        public void write(JsonObject json, BookConfigCondition value) {
            json.addProperty("modid", value.mod);
            json.addProperty("scope", value.scope);
            json.addProperty("key", value.key);
            json.addProperty("operator", value.operator);
            json.add("value", value.expected.deepCopy());
        }
    }
}
