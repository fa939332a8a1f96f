package vellenix.aspect.item;

import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** What aspect data may name: the items of the live registry and their tags, by id. */
public final class AspectRegistryTargets {
    private AspectRegistryTargets() {
    }

    /** Whether the id names a registered item; a malformed id names none. */
    public static boolean item(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key != null && ForgeRegistries.ITEMS.containsKey(key);
    }

    /**
     * Whether an item, by id, is in a tag, as the tags were last loaded. Unknown items and
     * malformed tags are in no tag.
     */
    public static BiPredicate<String, String> itemTags() {
        // Nothing is looked up when the predicate is made. Each call reads the registry and tags
        // as they are at that moment.
        return (id, tag) -> {
            ResourceLocation tagKey = ResourceLocation.m_135820_(tag);
            // item(id) runs first, so parse only sees an id that already named a registered item.
            return tagKey != null && item(id)
                    && new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id))).m_204117_(ItemTags.create(tagKey));
        };
    }
}
