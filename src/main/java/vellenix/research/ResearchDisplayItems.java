package vellenix.research;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.item.LegacyItemMappings;
import vellenix.aspect.recipe.RecipeAspectData;

/**
 * The modern items that show a research icon or trigger, which name legacy items. They come
 * from the bundled legacy item mappings read backwards: every modern item mapped to the legacy
 * key is a variant; a key no mapping names that is a registered item id shows that item.
 */
public final class ResearchDisplayItems {
    /**
     * A legacy metadata value that stands for every metadata of the item.
     */
    private static final int WILDCARD = 32767;

    private final Map<String, RecipeAspectData.Key> items;

    /** The variants of one legacy key, as modern item ids in a fixed order. */
    public record Entry(RecipeAspectData.Key key, List<String> variants) {
        public Entry {
            variants = List.copyOf(variants);
        }
    }

    private ResearchDisplayItems(Map<String, RecipeAspectData.Key> items) {
        this.items = items;
    }

    /** Holder idiom: built once, on first use, like the mappings it reads. */
    private static class Holder {
        static final ResearchDisplayItems VALUE =
                new ResearchDisplayItems(LegacyItemMappings.identity().items());
    }

    public static ResearchDisplayItems bundled() {
        return Holder.VALUE;
    }

    /**
     * The modern items mapped to the stack's legacy key, sorted by metadata then id; wildcard
     * metadata takes every metadata of the legacy item. Empty when nothing maps to it and it names
     * no registered item.
     */
    public Optional<Entry> find(ResearchDefinition.Stack stack) {
        var key = stack.key();
        // Every mapping is scanned on each call. The sort makes the variant order, and so which
        // variant shows at a given time, the same on every call.
        var variants = items.entrySet().stream()
                .filter(item -> item.getValue().item().equals(key.item())
                        && (key.metadata() == WILDCARD || item.getValue().metadata() == key.metadata()))
                .sorted(Comparator.comparingInt((Map.Entry<String, RecipeAspectData.Key> item) ->
                        item.getValue().metadata()).thenComparing(Map.Entry::getKey))
                .map(Map.Entry::getKey)
                .toList();
        // A modern item id, as the catalog names most icons, is its own one variant.
        ResourceLocation id = ResourceLocation.m_135820_(key.item());
        // Mapped variants take precedence; the key counts as an item id only when nothing maps to
        // it and the id is registered.
        if (variants.isEmpty() && id != null && ForgeRegistries.ITEMS.containsKey(id)) variants = List.of(key.item());
        return variants.isEmpty() ? Optional.empty() : Optional.of(new Entry(key, variants));
    }

    /**
     * A fresh stack of the variant shown at that time, one variant per second, with the stack's
     * count and tag; a damageable item takes the legacy metadata as its damage. Empty when no
     * variant maps or the variant's item is not registered.
     */
    public Optional<ItemStack> resolve(ResearchDefinition.Stack stack, long milliseconds) {
        return find(stack).flatMap(entry -> {
            String id = entry.variants().get(
                    (int) Math.floorMod(milliseconds / 1000L, (long) entry.variants().size()));
            var item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id));
            if (item == null) return Optional.empty();
            var result = new ItemStack(item, stack.count());
            if (result.m_41619_()) return Optional.empty();
            stack.tag().ifPresent(result::m_41751_);
            // Metadata 0 leaves the damage as the stack was made.
            if (result.m_41763_() && stack.key().metadata() > 0) result.m_41721_(stack.key().metadata());
            return Optional.of(result);
        });
    }
}
