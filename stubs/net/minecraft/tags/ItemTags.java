// Stand-in for the game's ItemTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private static final ResourceLocation REGISTRY = new ResourceLocation("minecraft", "item");
    /** WOODEN_SLABS */
    public static final TagKey<Item> f_13175_ = create(new ResourceLocation("minecraft", "wooden_slabs"));
    /** ARROWS */
    public static final TagKey<Item> f_13161_ = create(new ResourceLocation("minecraft", "arrows"));

    private ItemTags() {
    }

    public static TagKey<Item> create(ResourceLocation id) {
        return new TagKey<>(REGISTRY, id);
    }
}
