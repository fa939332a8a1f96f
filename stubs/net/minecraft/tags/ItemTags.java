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

    /** AXES */
    public static final TagKey<Item> f_271207_ = create(new ResourceLocation("minecraft", "axes"));
    /** PLANKS */
    public static final TagKey<Item> f_13168_ = create(new ResourceLocation("minecraft", "planks"));
    /** WOODEN_STAIRS */
    public static final TagKey<Item> f_13174_ = create(new ResourceLocation("minecraft", "wooden_stairs"));
    /** LOGS */
    public static final TagKey<Item> f_13182_ = create(new ResourceLocation("minecraft", "logs"));
    /** LOGS_THAT_BURN */
    public static final TagKey<Item> f_13181_ = create(new ResourceLocation("minecraft", "logs_that_burn"));
    /** LEAVES */
    public static final TagKey<Item> f_13143_ = create(new ResourceLocation("minecraft", "leaves"));
    /** SAPLINGS */
    public static final TagKey<Item> f_13180_ = create(new ResourceLocation("minecraft", "saplings"));
    /** SLABS */
    public static final TagKey<Item> f_13139_ = create(new ResourceLocation("minecraft", "slabs"));
    /** STAIRS */
    public static final TagKey<Item> f_13138_ = create(new ResourceLocation("minecraft", "stairs"));

    private ItemTags() {
    }

    public static TagKey<Item> create(ResourceLocation id) {
        return new TagKey<>(REGISTRY, id);
    }
}
