package vellenix.client;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.item.Item;

/** The aspect editor's item search: a recipe viewer that can search sets it; null without one. */
public final class EditorSearch {
    /**
     * This stays null unless a recipe viewer sets it, so callers must check for null first.
     */
    public static Function<String, Set<Item>> search;

    private EditorSearch() {
    }
}
