// Stand-in for the game's Items: the vanilla items this mod names, registered on first use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** STICK */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    /** BUCKET */
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** POTION */
    public static final Item f_42589_ = register("potion", new PotionItem(new Item.Properties().m_41487_(1)));
    /** SPLASH_POTION */
    public static final Item f_42736_ = register("splash_potion", new PotionItem(new Item.Properties().m_41487_(1)));
    /** FILLED_MAP */
    public static final Item f_42573_ = register("filled_map", new MapItem(new Item.Properties()));
    /** ENCHANTED_BOOK */
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().m_41487_(1)));

    /** BOOK */
    public static final Item f_42516_ = register("book", new Item(new Item.Properties()));
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
