package vellenix.aspect.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.aspect.recipe.InferenceLimits;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.recipe.RecipeAspects;
import vellenix.aspect.recipe.RuntimeCraftingAspects;

/**
 * The server's item aspect tables: the bundled item values (data/thaumcraft/item_aspects.json,
 * format 1) and the base session built on them.
 */
public final class ItemAspects {
    private static final String TABLE = "/data/thaumcraft/item_aspects.json";

    private record DirectCache(AspectCatalog catalog, ItemAspectResolver resolver) {
    }

    private record SessionCache(RecipeAspectData crafting, ItemAspectResolver direct, BaseAspectSession session) {
    }

    /**
     * Both caches are read and written only inside synchronized methods.
     */
    private static DirectCache direct;
    private static SessionCache session;

    private ItemAspects() {
    }

    /** Made once, for ItemAspectAccess.SERVER; the server's access keeps no state of its own. */
    static ItemAspectAccess server() {
        return new Server();
    }

    /**
     * Read on first use, once the registries are filled, since items the registry lacks are left
     * out; read again when the aspect catalog changes.
     */
    public static synchronized ItemAspectResolver directResolver() {
        AspectCatalog catalog = TCAspects.catalog();
        // Compared by identity: a new catalog instance means the table is decoded again.
        if (direct == null || direct.catalog() != catalog) {
            direct = new DirectCache(catalog, new ItemAspectResolver(
                    ItemAspectJson.decodeKnown(table(), catalog, AspectRegistryTargets::item), catalog));
        }
        return direct.resolver();
    }

    /** Rebuilt whenever the server captures its crafting recipes anew or the tables change. */
    public static synchronized BaseAspectSession baseSession() {
        RecipeAspectData crafting = RuntimeCraftingAspects.data();
        ItemAspectResolver resolver = directResolver();
        // A catalog change gives a new direct resolver, so it renews the session too.
        if (session == null || session.crafting() != crafting || session.direct() != resolver) {
            session = new SessionCache(crafting, resolver, new BaseAspectSession(RecipeAspects.data(), crafting, resolver,
                    LegacyItemMappings.identity(), TCAspects.catalog()));
        }
        return session.session();
    }

    /**
     * The bundled tables with the given equipment bonus rules, captured crafting recipes (null
     * for none), block scan rules and entity rules: what a client builds from the data the server
     * synced.
     */
    public static ItemAspectAccess of(List<ItemAspectRule> equipment, RecipeAspectData crafting, BlockScanMapping blocks,
            vellenix.aspect.editor.EditorEntityDefaults entities) {
        AspectCatalog catalog = TCAspects.catalog();
        ItemAspectResolver resolver = directResolver();
        // Built afresh on every call and never cached. The bonus resolver is additive so bonuses
        // stack, while the direct resolver is the shared server cache.
        return new Given(resolver, new ItemAspectResolver(equipment, catalog, true, InferenceLimits.server(),
                AspectRegistryTargets.itemTags()), catalog, new BaseAspectSession(RecipeAspects.data(), crafting, resolver,
                LegacyItemMappings.identity(), catalog), blocks, entities);
    }

    /** The stack's own table value, read with its tags and NBT. */
    public static Optional<AspectAmounts> direct(ItemStack stack) {
        // An empty stack has no value, and the registry is not asked about it.
        if (stack.m_41619_()) return Optional.empty();
        // Tags are read from the stack itself here, not from the per-item registry cache.
        return directResolver().resolve(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(),
                tag -> stack.m_204117_(ItemTags.create(ResourceLocation.parse(tag))), stack.m_41783_());
    }

    private static JsonElement table() {
        try (InputStream stream = ItemAspects.class.getResourceAsStream(TABLE)) {
            if (stream == null) throw new IllegalStateException("Missing item aspect table: " + TABLE);
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException error) {
            throw new IllegalStateException("Cannot load item aspect table", error);
        }
    }

    /**
     * The blocks and entities components implement the interface's default methods, so a client
     * answers from synced data instead of the server's statics.
     */
    private record Given(ItemAspectResolver direct, ItemAspectResolver equipment, AspectCatalog catalog,
            BaseAspectSession baseSession, BlockScanMapping blocks, vellenix.aspect.editor.EditorEntityDefaults entities)
            implements ItemAspectAccess {
    }

    private static final class Server implements ItemAspectAccess {
        @Override
        public ItemAspectResolver direct() {
            return directResolver();
        }

        @Override
        public ItemAspectResolver equipment() {
            // ItemStackAspects keeps the reloaded bonus rules and hands them out only once loaded.
            try {
                return ItemStackAspects.equipmentResolver();
            } catch (IllegalStateException notLoaded) {
                // Null is what equipment() promises before the bonus rules load.
                return null;
            }
        }

        @Override
        public AspectCatalog catalog() {
            return TCAspects.catalog();
        }

        @Override
        public BaseAspectSession baseSession() {
            return ItemAspects.baseSession();
        }

    }
}
