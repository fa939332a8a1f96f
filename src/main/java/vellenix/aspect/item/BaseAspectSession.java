package vellenix.aspect.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.recipe.RecipeAspectEngine;
import vellenix.aspect.recipe.RuntimeCraftingAspects;

/**
 * What an item is worth before anything a stack carries: its own table value, else its legacy
 * key's registered or inferred value, else a value inferred from the server's crafting recipes.
 * One engine serves all three, so inferred values build on the table values.
 */
public final class BaseAspectSession {
    private final LegacyItemIdentity identity;
    private final RecipeAspectEngine engine;
    /** Items whose own table value seeds the engine under their modern id. */
    private final Set<String> seeded = new HashSet<>();
    /**
     * Modern ids made by a captured crafting recipe. Always empty when crafting is null.
     */
    private final Set<String> craftingOutputs = new HashSet<>();

    /** crafting is the server's captured recipes, or null when none were captured. */
    public BaseAspectSession(RecipeAspectData base, RecipeAspectData crafting, ItemAspectResolver direct,
            LegacyItemIdentity identity, AspectCatalog catalog) {
        this.identity = identity;
        RecipeAspectData data = base;
        if (crafting != null) {
            // The server's crafting-table recipes take the place of the preset ones. The base
            // item properties win, since they know which legacy items were damageable.
            Map<String, RecipeAspectData.ItemProperties> items = new TreeMap<>(crafting.items());
            // Copied from crafting first, so on a key both hold, putAll lets base's properties
            // overwrite.
            items.putAll(base.items());
            List<RecipeAspectData.Recipe> recipes = new ArrayList<>(RuntimeCraftingAspects.withoutPresetCrafting(base).recipes());
            recipes.addAll(crafting.recipes());
            // Registrations come only from base. The captured data adds items and recipes, nothing
            // else.
            data = new RecipeAspectData(items, base.registrations(), recipes);
            // Only captured outputs are recorded, so base falls back to a metadata-0 key only for
            // items a server recipe makes.
            crafting.recipes().forEach(recipe -> craftingOutputs.add(recipe.output().item()));
        }
        // Captured recipes name items by modern id at metadata 0, so table values are given
        // under the same keys.
        Map<RecipeAspectData.Key, AspectAmounts> overrides = new HashMap<>();
        // An item whose table value is present but empty is still seeded, so base stops there and
        // never tries its legacy key.
        for (String id : direct.items()) {
            direct.resolve(id, direct.registryTags(id)).ifPresent(value -> {
                overrides.put(new RecipeAspectData.Key(id, 0), value);
                seeded.add(id);
            });
        }
        // Overrides are fixed here. A changed item table needs a new session.
        this.engine = new RecipeAspectEngine(data, catalog, overrides);
    }

    public LegacyItemIdentity identity() {
        return identity;
    }

    /** Whether a captured crafting recipe makes the item. */
    public boolean hasCraftingItem(String id) {
        return craftingOutputs.contains(id);
    }

    public Optional<AspectAmounts> base(String id) {
        // base also accepts a null key, and then tries only the seeded and crafting lookups.
        return base(id, identity.recipeKey(id));
    }

    /**
     * Empty when nothing gives the item aspects. The value may be shared with the engine's cache:
     * callers copy before changing it.
     */
    public synchronized Optional<AspectAmounts> base(String id, RecipeAspectData.Key key) {
        // An item's own table value stands even when it is empty: it was written so on purpose.
        if (seeded.contains(id)) return present(engine.object(new RecipeAspectData.Key(id, 0)));
        // Lookup order: seeded table value, then the legacy key, then the modern id at metadata 0
        // for crafting outputs.
        Optional<AspectAmounts> value = key == null ? Optional.empty() : present(engine.object(key));
        // For example, an item whose legacy key has no value, but which a captured recipe makes,
        // is valued through Key(id, 0).
        if (value.isEmpty() && craftingOutputs.contains(id)) value = present(engine.object(new RecipeAspectData.Key(id, 0)));
        return value;
    }

    /** The value of a legacy key, registered or inferred; null when it has none. */
    public synchronized AspectAmounts object(RecipeAspectData.Key key) {
        // Locked like base, so after construction the engine is entered by one thread at a time.
        return engine.object(key);
    }

    private static Optional<AspectAmounts> present(AspectAmounts value) {
        // Null and an empty value both mean nothing gives the item aspects.
        return value == null || value.isEmpty() ? Optional.empty() : Optional.of(value);
    }
}
