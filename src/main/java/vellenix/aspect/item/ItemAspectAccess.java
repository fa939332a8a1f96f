package vellenix.aspect.item;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.recipe.RecipeAspectData;

/** The aspect data an item lookup reads. The server's own tables are SERVER. */
public interface ItemAspectAccess {
    ItemAspectAccess SERVER = ItemAspects.server();

    /** The item aspect tables. */
    ItemAspectResolver direct();

    /** The equipment bonus rules; null until they first load, and again once the server stops. */
    ItemAspectResolver equipment();

    AspectCatalog catalog();

    BaseAspectSession baseSession();

    LegacyItemIdentity identity();

    /** Spawn egg item id to the legacy number of its entity. */
    Map<String, Integer> spawnEggs();

    /** The legacy key of a potion bottle; empty for a potion with none. */
    Optional<RecipeAspectData.Key> potionKey(ItemStack stack);

    /** The registered or inferred value of a legacy key; null when it has none. */
    AspectAmounts recipeObject(RecipeAspectData.Key key);
}
