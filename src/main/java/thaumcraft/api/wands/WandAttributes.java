package thaumcraft.api.wands;

import com.google.gson.JsonObject;

import vellenix.content.WandParts;

/**
 * The wand part attributes the server publishes with its research data, so a client shows the
 * same capacities and cap costs the server uses.
 */
public final class WandAttributes {
    /**
     * Volatile, so a value replaced on one thread is seen by readers on another.
     */
    private static volatile JsonObject client = new JsonObject();

    private WandAttributes() {}

    /** Rod capacity (whole vis), craft cost and rechargeability, and cap craft cost, by tag. */
    public static JsonObject refreshServer() {
        var rods = new JsonObject();
        for (var rod : WandParts.Rod.values()) {
            var entry = new JsonObject();
            entry.addProperty("capacity", rod.capacity());
            entry.addProperty("craftCost", rod.craftCost);
            entry.addProperty("rechargeable", rod.rechargeable);
            // Keyed by tag; a later rod with the same tag replaces an earlier one, and likewise
            // for caps.
            rods.add(rod.tag, entry);
        }
        var caps = new JsonObject();
        for (var cap : WandParts.Cap.values()) {
            var entry = new JsonObject();
            entry.addProperty("craftCost", cap.craftCost);
            caps.add(cap.tag, entry);
        }
        var json = new JsonObject();
        json.add("rods", rods);
        json.add("caps", caps);
        return json;
    }

    /** Keeps the attributes the server sent; an empty object clears them. */
    public static void accept(JsonObject json) {
        // A deep copy, so later changes to the received object do not reach the stored one.
        client = json.deepCopy();
    }
}
