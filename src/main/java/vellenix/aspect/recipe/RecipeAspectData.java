package vellenix.aspect.recipe;

import java.util.List;
import java.util.Map;

/**
 * What aspect inference reads: item properties by id, registered values, and recipes in the
 * legacy item/metadata form.
 */
public record RecipeAspectData(
    Map<String, ItemProperties> items,
    List<Registration> registrations,
    List<Recipe> recipes
) {
    /** An item and its metadata; metadata 32767 stands for any metadata. */
    public record Key(String item, int metadata) {
    }

    /**
     * Written to JSON as the lowercased constant name and read back by upper-casing it. Renaming a
     * constant changes the stored format, and an unknown name fails to decode.
     */
    public enum Kind { CRAFTING, ARCANE, CRUCIBLE, INFUSION }

    /** container is the item left behind after crafting, or null when nothing is. */
    public record ItemProperties(boolean damageable, boolean hasSubtypes, String container) {
    }

    /** Aspect amounts by tag, given to one key outright. */
    public record Registration(Key key, Map<String, Integer> aspects) {
    }

    /** cost holds aspect amounts by tag that the recipe spends beside its ingredients. */
    public record Recipe(
        Kind kind,
        Key output,
        int outputCount,
        List<Ingredient> ingredients,
        Map<String, Integer> cost
    ) {
    }

    /**
     * One slot. With chooseFirstWithAspects the first alternative that has aspects is used,
     * otherwise simply the first.
     */
    public record Ingredient(List<Key> alternatives, boolean chooseFirstWithAspects) {
    }
}
