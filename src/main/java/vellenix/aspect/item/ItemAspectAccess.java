package vellenix.aspect.item;

import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.editor.EditorEntityDefaults;
import vellenix.aspect.entity.EntityAspects;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.sync.ServerAspectData;

/** The aspect data an item lookup reads. The server's own tables are SERVER. */
public interface ItemAspectAccess {
    /**
     * Fixed when the interface is first initialised. The server access keeps no state, so each
     * answer comes from the current static caches.
     */
    ItemAspectAccess SERVER = ItemAspects.server();

    /** The item aspect tables. */
    ItemAspectResolver direct();

    /** The equipment bonus rules; null until they first load, and again once the server stops. */
    ItemAspectResolver equipment();

    AspectCatalog catalog();

    BaseAspectSession baseSession();

    /** The bundled legacy identities, the same on server and client. */
    default LegacyItemIdentity identity() {
        return LegacyItemMappings.identity();
    }

    /** Spawn egg item id to the legacy number of its entity. */
    default Map<String, Integer> spawnEggs() {
        return LegacyItemMappings.spawnEggs();
    }

    /** The legacy key of a potion bottle; empty for a potion with none. */
    default Optional<RecipeAspectData.Key> potionKey(ItemStack stack) {
        // A bottle names its potion in the "Potion" tag; one without it is the uncraftable
        // potion, which had no legacy form.
        var tag = stack.m_41783_();
        // An id that cannot be parsed gives null, and an id missing from the potion table gives
        // null metadata; either way the result is empty.
        ResourceLocation potion = ResourceLocation.m_135820_(tag != null && tag.m_128425_("Potion", Tag.TAG_STRING)
                ? tag.m_128461_("Potion") : "minecraft:empty");
        Integer metadata = potion == null ? null : LegacyItemMappings.potions().get(potion.toString());
        if (metadata == null) return Optional.empty();
        // A splash bottle had the splash bit (16384) where a drinkable one had 8192.
        if (stack.m_150930_(Items.f_42736_)) metadata = metadata & ~8192 | 16384;
        return Optional.of(new RecipeAspectData.Key("minecraft:potion", metadata));
    }

    /** The block scan rules, as the server loaded them. */
    default BlockScanMapping blocks() {
        return BlockScanTargets.mapping();
    }

    /** The entity aspect rules, as the server loaded them. */
    default EditorEntityDefaults entities() {
        // A new defaults object on every call, built on the data the server has captured at that
        // moment.
        return new EditorEntityDefaults(ServerAspectData.current(), catalog(), EntityAspects::registered);
    }

    /** The registered or inferred value of a legacy key; null when it has none. */
    default AspectAmounts recipeObject(RecipeAspectData.Key key) {
        return baseSession().object(key);
    }
}
