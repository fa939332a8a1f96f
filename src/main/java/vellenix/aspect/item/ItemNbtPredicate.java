package vellenix.aspect.item;

import com.google.gson.JsonObject;

/** The NBT an item stack must carry for a rule to apply, as the JSON object the rule gives. */
public final class ItemNbtPredicate {
    public static final ItemNbtPredicate EMPTY = new ItemNbtPredicate(new JsonObject());

    private final JsonObject json;

    public ItemNbtPredicate(JsonObject json) {
        this.json = json.deepCopy();
    }

    public boolean isEmpty() {
        return json.size() == 0;
    }

    public JsonObject json() {
        return json.deepCopy();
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
