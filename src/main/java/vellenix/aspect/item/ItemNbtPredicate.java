package vellenix.aspect.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** The NBT an item stack must carry for a rule to apply, as the JSON object the rule gives. */
public final class ItemNbtPredicate {
    public static final ItemNbtPredicate EMPTY = new ItemNbtPredicate(new JsonObject());

    private final JsonObject json;

    public ItemNbtPredicate(JsonObject json) {
        // Deep-copied on the way in and out, so changes to a caller's JSON never change matching,
        // equality or hash.
        this.json = json.deepCopy();
    }

    public boolean isEmpty() {
        return json.size() == 0;
    }

    public JsonObject json() {
        return json.deepCopy();
    }

    /**
     * Whether the tag holds all the JSON names: a stack may carry more. An empty predicate also
     * matches a stack without a tag; any other needs one.
     */
    public boolean test(CompoundTag tag) {
        // && binds tighter than ||: empty matches anything, including a null tag.
        return isEmpty() || tag != null && matches(json, tag);
    }

    private static boolean matches(JsonElement expected, Tag actual) {
        if (expected.isJsonObject()) {
            if (!(actual instanceof CompoundTag compound)) {
                return false;
            }
            for (var entry : expected.getAsJsonObject().entrySet()) {
                Tag value = compound.m_128423_(entry.getKey());
                if (value == null || !matches(entry.getValue(), value)) {
                    return false;
                }
            }
            return true;
        }
        if (expected.isJsonArray()) {
            // Each listed element must be somewhere in the list, in any order.
            if (!(actual instanceof ListTag list)) {
                return false;
            }
            for (JsonElement element : expected.getAsJsonArray()) {
                // Several listed elements may match the same list entry, so [1, 1] matches a list
                // holding a single 1.
                if (list.stream().noneMatch(value -> matches(element, value))) {
                    return false;
                }
            }
            return true;
        }
        // A JSON null never matches anything.
        if (!expected.isJsonPrimitive()) {
            return false;
        }
        var primitive = expected.getAsJsonPrimitive();
        // NBT keeps booleans as numbers, so true matches 1 and false matches 0.
        if (primitive.isBoolean()) {
            return actual instanceof NumericTag number && number.m_7047_() == (primitive.getAsBoolean() ? 1 : 0);
        }
        if (primitive.isNumber()) {
            // The comparison is done in doubles, so a listed 1 matches any numeric tag holding the
            // value 1.
            return actual instanceof NumericTag number && primitive.getAsDouble() == number.m_7047_();
        }
        // Only a string tag can match text; a string "1" never matches a numeric 1.
        return actual instanceof StringTag && primitive.getAsString().equals(actual.m_7916_());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemNbtPredicate predicate && predicate.json.equals(json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }
}
