package vellenix.content;

import java.util.List;

/** The mod's plain crafting materials: each is one item, named by its path, in the tags of its old ore-dictionary names. */
public enum MaterialType {
    QUICKSILVER("quicksilver", "forge:quicksilver"),
    THAUMIUM("thaumium_ingot", "forge:ingots/thaumium"),
    VOID("void_ingot", "forge:ingots/void"),
    // Old gold coins stood in for gold nuggets, so they share the gold nugget tag.
    GOLD_COIN("gold_coin", "forge:nuggets/gold"),
    AMBER("amber", "forge:gems/amber");

    private final String path;
    private final List<String> tags;

    /**
     * List.of copies the given tags into an unmodifiable list, and a null tag throws here.
     */
    MaterialType(String path, String... tags) {
        this.path = path;
        this.tags = List.of(tags);
    }

    /**
     * The item id path, such as "thaumium_ingot", without a namespace.
     */
    public String path() {
        return path;
    }

    public List<String> tags() {
        return tags;
    }
}
