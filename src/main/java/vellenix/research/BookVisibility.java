/*
 * Decides whether a book component is shown, using a small JSON predicate tree whose leaves ask
 * whether a research is completed.
 */
package vellenix.research;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

/** Evaluates book component visibility predicates. */
public final class BookVisibility {
    private BookVisibility() {}

    public static boolean visible(JsonObject component, Predicate<String> completed) {
        return !component.has("when") || test(component.getAsJsonObject("when"), completed);
    }

    /**
     * Keys are checked in the order research, not, all, any, value, and only the first one present
     * counts. An empty all is true and an empty any is false; an object with none of these keys
     * throws.
     */
    public static boolean test(JsonObject predicate, Predicate<String> completed) {
        if (predicate.has("research"))
            return completed.test(predicate.get("research").getAsString());
        if (predicate.has("not"))
            return !test(predicate.getAsJsonObject("not"), completed);
        if (predicate.has("all"))
            return predicate.getAsJsonArray("all").asList().stream()
                    .allMatch(child -> test(child.getAsJsonObject(), completed));
        if (predicate.has("any"))
            return predicate.getAsJsonArray("any").asList().stream()
                    .anyMatch(child -> test(child.getAsJsonObject(), completed));
        if (predicate.has("value")) return predicate.get("value").getAsBoolean();
        throw new IllegalArgumentException("Unknown book visibility predicate " + predicate);
    }
}
