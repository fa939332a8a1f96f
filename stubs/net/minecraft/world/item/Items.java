// Stand-in for the game's Items: the vanilla items this mod names, registered on first use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Creates each listed vanilla item once, as the class loads, and registers it under the minecraft
 * namespace in field order; the block-item fields are instead taken from their blocks. Many
 * entries here are plain items with at most a stack size, durability or crafting remainder, where
 * the game uses its own item classes. So the fishing rod, water bucket, enchanted book, iron and
 * golden axes and diamond hoe lack the game's use behaviour, and beef, cooked beef, bread, cookie
 * and spider eye cannot be eaten as in the game.
 */
public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** STICK */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    /** QUARTZ */
    public static final Item f_42692_ = register("quartz", new Item(new Item.Properties()));
    /** BUCKET */
    public static final Item f_42446_ = register("bucket", new BucketItem(new Item.Properties().m_41487_(16)));
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** POTION */
    public static final Item f_42589_ = register("potion", new PotionItem(new Item.Properties().m_41487_(1)));
    /** SPLASH_POTION */
    public static final Item f_42736_ = register("splash_potion", new PotionItem(new Item.Properties().m_41487_(1)));
    /** LINGERING_POTION */
    public static final Item f_42739_ = register("lingering_potion", new PotionItem(new Item.Properties().m_41487_(1)));
    /** TIPPED_ARROW */
    public static final Item f_42738_ = register("tipped_arrow", new Item(new Item.Properties()));
    /** FISHING_ROD */
    public static final Item f_42523_ = register("fishing_rod", new Item(new Item.Properties().m_41503_(64)));
    /** COCOA_BEANS */
    public static final Item f_42533_ = register("cocoa_beans", new Item(new Item.Properties()));
    /** COOKIE */
    public static final Item f_42572_ = register("cookie", new Item(new Item.Properties()));
    /** FILLED_MAP */
    public static final Item f_42573_ = register("filled_map", new MapItem(new Item.Properties()));
    /** ENCHANTED_BOOK */
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().m_41487_(1)));

    /** COBBLESTONE */
    public static final Item f_42594_ = register("cobblestone", new Item(new Item.Properties()));
    /** PAPER */
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    /** INK_SAC */
    public static final Item f_42532_ = register("ink_sac", new Item(new Item.Properties()));
    /** BOOK */
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()) {
        // A book takes enchantments at a table, weakly.
        @Override
        public int m_6473_() {
            return 1;
        }
    });
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    /** SPIDER_EYE */
    public static final Item f_42591_ = register("spider_eye", new Item(new Item.Properties()));
    /** DIRT: the block item registered with the block */
    public static final Item f_42329_ = net.minecraft.world.level.block.Blocks.f_50493_.m_5456_();
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    /** DIAMOND */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    /** GOLD_INGOT */
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    /** OAK_LOG */
    public static final Item f_41837_ = register("oak_log", new Item(new Item.Properties()));
    /** BIRCH_LOG */
    public static final Item f_41839_ = register("birch_log", new Item(new Item.Properties()));
    /** DARK_OAK_LOG */
    public static final Item f_41890_ = register("dark_oak_log", new Item(new Item.Properties()));
    /** MANGROVE_LOG */
    public static final Item f_220179_ = register("mangrove_log", new Item(new Item.Properties()));
    /** GLASS */
    public static final Item f_41904_ = register("glass", new Item(new Item.Properties()));
    /** WHITE_STAINED_GLASS */
    public static final Item f_42174_ = register("white_stained_glass", new Item(new Item.Properties()));
    /** LAPIS_LAZULI */
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties()));
    /** BONE_MEAL */
    public static final Item f_42499_ = register("bone_meal", new BoneMealItem(new Item.Properties()));
    /** SLIME_BALL */
    public static final Item f_42518_ = register("slime_ball", new Item(new Item.Properties()));
    /** BLUE_DYE */
    public static final Item f_42494_ = register("blue_dye", new Item(new Item.Properties()));
    /** GOLD_NUGGET */
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    /** COPPER_INGOT */
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));
    /** IRON_PICKAXE */
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(tier(250, 2, 14), 1, -2.8F, new Item.Properties()));
    /** DIAMOND_HELMET */
    public static final Item f_42472_ = register("diamond_helmet", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET, new Item.Properties()));
    /** DIAMOND_CHESTPLATE */
    public static final Item f_42473_ = register("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    /** DIAMOND_LEGGINGS */
    public static final Item f_42474_ = register("diamond_leggings", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    /** DIAMOND_BOOTS */
    public static final Item f_42475_ = register("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, new Item.Properties()));
    /** DIAMOND_SWORD */
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(tier(1561, 3, 10), 3, -2.4F, new Item.Properties()));
    /** DIAMOND_SHOVEL */
    public static final Item f_42389_ = register("diamond_shovel", new ShovelItem(tier(1561, 3, 10), 1.5F, -3.0F, new Item.Properties()));
    /** DIAMOND_PICKAXE */
    public static final Item f_42390_ = register("diamond_pickaxe", new PickaxeItem(tier(1561, 3, 10), 1, -2.8F, new Item.Properties()));
    /** DIAMOND_HOE */
    public static final Item f_42392_ = register("diamond_hoe", new Item(new Item.Properties().m_41503_(1561)));
    /** BOW */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    /** ARROW */
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));

    /** STONE_SLAB */
    public static final Item f_41922_ = register("stone_slab", new Item(new Item.Properties()));

    /** STONE: the block item registered with the block */
    public static final Item f_41905_ = net.minecraft.world.level.block.Blocks.f_50069_.m_5456_();
    /** IRON_ORE: the block item registered with the block */
    public static final Item f_41834_ = net.minecraft.world.level.block.Blocks.f_49996_.m_5456_();
    /** DEEPSLATE_IRON_ORE: the block item registered with the block */
    public static final Item f_150964_ = net.minecraft.world.level.block.Blocks.f_152468_.m_5456_();
    /** BARRIER */
    public static final Item f_42127_ = register("barrier", new Item(new Item.Properties()));
    /** BOOKSHELF: the block item registered with the block */
    public static final Item f_41997_ = net.minecraft.world.level.block.Blocks.f_50078_.m_5456_();
    /** RAW_IRON */
    public static final Item f_151050_ = register("raw_iron", new Item(new Item.Properties()));
    /** RAW_GOLD */
    public static final Item f_151053_ = register("raw_gold", new Item(new Item.Properties()));
    /** IRON_NUGGET */
    public static final Item f_42749_ = register("iron_nugget", new Item(new Item.Properties()));
    /** BEEF */
    public static final Item f_42579_ = register("beef", new Item(new Item.Properties()));
    /** COOKED_BEEF */
    public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties()));

    /** IRON_SWORD */
    public static final Item f_42383_ = register("iron_sword", new SwordItem(tier(250, 2, 14), 3, -2.4F, new Item.Properties()));
    /** BREAD */
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties()));
    /** PISTON */
    public static final Item f_41869_ = register("piston", new Item(new Item.Properties()));

    /** LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS */
    public static final Item f_42407_ = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorItem.Type.HELMET);
    public static final Item f_42408_ = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42462_ = armor("leather_leggings", ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS);
    public static final Item f_42463_ = armor("leather_boots", ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS);
    /** CHAINMAIL_HELMET, CHAINMAIL_CHESTPLATE, CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS */
    public static final Item f_42464_ = armor("chainmail_helmet", ArmorMaterials.CHAIN, ArmorItem.Type.HELMET);
    public static final Item f_42465_ = armor("chainmail_chestplate", ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42466_ = armor("chainmail_leggings", ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS);
    public static final Item f_42467_ = armor("chainmail_boots", ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS);
    /** IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS */
    public static final Item f_42468_ = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    public static final Item f_42469_ = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42470_ = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS);
    public static final Item f_42471_ = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS);
    /** GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS */
    public static final Item f_42476_ = armor("golden_helmet", ArmorMaterials.GOLD, ArmorItem.Type.HELMET);
    public static final Item f_42477_ = armor("golden_chestplate", ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE);
    public static final Item f_42478_ = armor("golden_leggings", ArmorMaterials.GOLD, ArmorItem.Type.LEGGINGS);
    public static final Item f_42479_ = armor("golden_boots", ArmorMaterials.GOLD, ArmorItem.Type.BOOTS);
    /** IRON_AXE */
    public static final Item f_42386_ = register("iron_axe", new Item(new Item.Properties().m_41503_(250)));
    /** GOLDEN_SWORD */
    public static final Item f_42430_ = register("golden_sword", new SwordItem(tier(32, 0, 22), 3, -2.4F, new Item.Properties()));
    /** GOLDEN_AXE */
    public static final Item f_42433_ = register("golden_axe", new Item(new Item.Properties().m_41503_(32)));

    /** COD, SALMON, TROPICAL_FISH, PUFFERFISH */
    public static final Item f_42526_ = register("cod", new Item(new Item.Properties()));
    /**
     * These fish are plain items without food properties here, unlike the game's cod, salmon,
     * tropical fish and pufferfish, which can all be eaten.
     */
    public static final Item f_42527_ = register("salmon", new Item(new Item.Properties()));
    public static final Item f_42528_ = register("tropical_fish", new Item(new Item.Properties()));
    public static final Item f_42529_ = register("pufferfish", new Item(new Item.Properties()));

    static {
        // Named only by the shipped data (fishing loot tables, crucible recipes, item aspects), so they have no field.
        for (String name : new String[] {"bone", "cracked_stone_bricks", "clay_ball", "glowstone_dust", "gunpowder", "bricks",
                "iron_block", "rotten_flesh", "wheat_seeds", "string", "bowl", "leather", "name_tag", "saddle", "nautilus_shell",
                "feather", "ender_pearl", "milk_bucket"}) {
            if (!ForgeRegistries.ITEMS.containsKey(new ResourceLocation("minecraft", name))) {
                // Each of these is a plain item in this stub, so the milk bucket, saddle, name tag
                // and ender pearl do nothing when used, unlike their game counterparts.
                register(name, new Item(new Item.Properties()));
            }
        }
    }

    private static Item armor(String name, ArmorMaterial material, ArmorItem.Type type) {
        return register(name, new ArmorItem(material, type, new Item.Properties()));
    }

    /** A vanilla tool tier: its uses, mining level and enchantment value. */
    private static Tier tier(int uses, int level, int enchantment) {
        // Every tier built here has mining speed 1, no attack damage bonus and no repair
        // ingredient. The game's tiers differ: iron has speed 6 and a +2 bonus, diamond 8 and +3,
        // gold 12 and +0, and each is repaired with its own material.
        return new Tier() {
            @Override public int m_6609_() { return uses; }
            @Override public float m_6624_() { return 1.0F; }
            @Override public float m_6631_() { return 0.0F; }
            @Override public int m_6604_() { return level; }
            @Override public int m_6601_() { return enchantment; }
            @Override public net.minecraft.world.item.crafting.Ingredient m_6282_() { return net.minecraft.world.item.crafting.Ingredient.f_43901_; }
        };
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
