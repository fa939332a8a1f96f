// Stand-in for the game's Blocks: the vanilla blocks this mod names, registered on first use, each with
// its block item under the same id (the game registers those in Items) so a stack of the block names a
// registered item. Blocks the mod names only by id (in data and tests) have no field.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /** NOTE_BLOCK */
    public static final Block f_50065_ = register("note_block", new NoteBlock(BlockBehaviour.Properties.m_284310_()
        .m_280658_(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASS)));
    /** EMERALD_BLOCK: a note block on it plays the bit instrument */
    public static final Block f_50268_ = register("emerald_block", new Block(BlockBehaviour.Properties.m_284310_()
        .m_280658_(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BIT)));
    /** SOUL_SAND: a note block on it plays the cow bell */
    public static final Block f_50135_ = register("soul_sand", new Block(BlockBehaviour.Properties.m_284310_()
        .m_280658_(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.COW_BELL)));
    /** GLOWSTONE: a note block on it plays the pling */
    public static final Block f_50141_ = register("glowstone", new Block(BlockBehaviour.Properties.m_284310_()
        .m_280658_(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.PLING)));
    /** CHEST */
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_()));
    /** SPAWNER */
    public static final Block f_50085_ = register("spawner", new SpawnerBlock(BlockBehaviour.Properties.m_284310_()));
    /** CRAFTING_TABLE */
    public static final Block f_50091_ = register("crafting_table", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F)));
    /** BOOKSHELF */
    public static final Block f_50078_ = register("bookshelf", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F)));
    /** NETHER_PORTAL */
    public static final Block f_50142_ = registerWithoutItem("nether_portal", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** END_PORTAL */
    public static final Block f_50257_ = registerWithoutItem("end_portal", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** COBWEB */
    public static final Block f_50033_ = register("cobweb", new Block(BlockBehaviour.Properties.m_284310_()));
    /** AIR: no block item of its own (the air item is the game's empty item) */
    public static final Block f_50016_ = registerWithoutItem("air", new AirBlock(BlockBehaviour.Properties.m_284310_()));
    /** LAVA: a still source of lava; no block item */
    public static final Block f_49991_ = registerWithoutItem("lava", new LiquidBlock(Fluids.f_76195_, BlockBehaviour.Properties.m_284310_()));
    /** WATER: a still source of water; no block item */
    public static final Block f_49990_ = registerWithoutItem("water", new LiquidBlock(Fluids.f_76193_, BlockBehaviour.Properties.m_284310_()));
    /** OAK_SAPLING */
    public static final Block f_50746_ = register("oak_sapling", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** VINE */
    public static final Block f_50191_ = register("vine", new Block(BlockBehaviour.Properties.m_284310_()));
    /** MYCELIUM */
    public static final Block f_50195_ = register("mycelium", new Block(BlockBehaviour.Properties.m_284310_()));
    /** RED_SAND */
    public static final Block f_49993_ = register("red_sand", new Block(BlockBehaviour.Properties.m_284310_()));
    /** GRAVEL */
    public static final Block f_49994_ = register("gravel", new Block(BlockBehaviour.Properties.m_284310_()));
    /** CLAY */
    public static final Block f_50129_ = register("clay", new Block(BlockBehaviour.Properties.m_284310_()));
    /** JACK_O_LANTERN */
    public static final Block f_50144_ = register("jack_o_lantern", new Block(BlockBehaviour.Properties.m_284310_()));
    /** GRASS: the short grass plant */
    public static final Block f_50034_ = register("grass", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** FERN */
    public static final Block f_50035_ = register("fern", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** POPPY */
    public static final Block f_50112_ = register("poppy", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** BLUE_ORCHID */
    public static final Block f_50113_ = register("blue_orchid", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** ALLIUM */
    public static final Block f_50114_ = register("allium", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** AZURE_BLUET */
    public static final Block f_50115_ = register("azure_bluet", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** RED_TULIP */
    public static final Block f_50116_ = register("red_tulip", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** ORANGE_TULIP */
    public static final Block f_50117_ = register("orange_tulip", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** WHITE_TULIP */
    public static final Block f_50118_ = register("white_tulip", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** PINK_TULIP */
    public static final Block f_50119_ = register("pink_tulip", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** OXEYE_DAISY */
    public static final Block f_50120_ = register("oxeye_daisy", new BushBlock(BlockBehaviour.Properties.m_284310_()));
    /** OAK_LEAVES */
    public static final Block f_50050_ = register("oak_leaves", new Block(BlockBehaviour.Properties.m_284310_()));
    /** OBSIDIAN */
    public static final Block f_50080_ = register("obsidian", new Block(BlockBehaviour.Properties.m_284310_()));
    /** NETHER_BRICKS */
    public static final Block f_50197_ = register("nether_bricks", new Block(BlockBehaviour.Properties.m_284310_()));
    /** IRON_BARS */
    public static final Block f_50183_ = register("iron_bars", new Block(BlockBehaviour.Properties.m_284310_()));
    /** CAULDRON */
    public static final Block f_50256_ = register("cauldron", new Block(BlockBehaviour.Properties.m_284310_()));
    /** WATER_CAULDRON: its item is the plain cauldron's */
    public static final Block f_152476_ = registerWithoutItem("water_cauldron", new Block(BlockBehaviour.Properties.m_284310_()));
    /** SOUL_FIRE: a block with no item */
    public static final Block f_50084_ = registerWithoutItem("soul_fire", new Block(BlockBehaviour.Properties.m_284310_()));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = register("magma_block", new Block(BlockBehaviour.Properties.m_284310_()));
    /** NETHER_WART: planted from its own item, so no block item */
    public static final Block f_50200_ = registerWithoutItem("nether_wart", new NetherWartBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** COCOA: planted from cocoa beans, so no block item */
    public static final Block f_50262_ = registerWithoutItem("cocoa", new CocoaBlock(BlockBehaviour.Properties.m_284310_().m_60978_(0.2F)));
    /** MELON */
    public static final Block f_50186_ = register("melon", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.0F)));
    /** PUMPKIN */
    public static final Block f_50133_ = register("pumpkin", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.0F)));
    /** CARVED_PUMPKIN */
    public static final Block f_50143_ = register("carved_pumpkin", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.0F)));
    /** CACTUS */
    public static final Block f_50128_ = register("cactus", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(0.4F)));
    /** ICE */
    public static final Block f_50126_ = register("ice", new Block(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56744_)));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_()
        .m_280658_(net.minecraft.world.level.block.state.properties.NoteBlockInstrument.BASEDRUM)));
    /** SKELETON_SKULL and the other heads, each standing and on a wall; a wall head has no item of its own */
    public static final Block f_50310_ = register("skeleton_skull", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50311_ = registerWithoutItem("skeleton_wall_skull", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50312_ = register("wither_skeleton_skull", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50313_ = registerWithoutItem("wither_skeleton_wall_skull", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50314_ = register("zombie_head", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50315_ = registerWithoutItem("zombie_wall_head", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50316_ = register("player_head", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50317_ = registerWithoutItem("player_wall_head", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50318_ = register("creeper_head", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50319_ = registerWithoutItem("creeper_wall_head", new Block(BlockBehaviour.Properties.m_284310_()));
    /** PISTON (its item is the plain one in Items), STICKY_PISTON, PISTON_HEAD and MOVING_PISTON (no items) */
    public static final Block f_50039_ = registerWithoutItem("piston", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50032_ = register("sticky_piston", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50040_ = registerWithoutItem("piston_head", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50110_ = registerWithoutItem("moving_piston", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    /** SNOW: the thin layer */
    public static final Block f_50125_ = register("snow", new Block(BlockBehaviour.Properties.m_284310_()));
    /** SAND */
    public static final Block f_49992_ = register("sand", new Block(BlockBehaviour.Properties.m_284310_()));
    /** MOSSY_COBBLESTONE */
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(BlockBehaviour.Properties.m_284310_()));
    /** PODZOL */
    public static final Block f_50599_ = register("podzol", new Block(BlockBehaviour.Properties.m_284310_()));
    /** SUGAR_CANE */
    public static final Block f_50130_ = register("sugar_cane", new SugarCaneBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** BROWN_MUSHROOM_BLOCK */
    public static final Block f_50180_ = register("brown_mushroom_block", new Block(BlockBehaviour.Properties.m_284310_()));
    /** RED_MUSHROOM_BLOCK */
    public static final Block f_50181_ = register("red_mushroom_block", new Block(BlockBehaviour.Properties.m_284310_()));
    /** MUSHROOM_STEM */
    public static final Block f_50182_ = register("mushroom_stem", new Block(BlockBehaviour.Properties.m_284310_()));
    /** COBBLESTONE: its item is the plain one in Items */
    public static final Block f_50652_ = registerWithoutItem("cobblestone", new Block(BlockBehaviour.Properties.m_284310_()));
    /** STONE_BRICKS */
    public static final Block f_50222_ = register("stone_bricks", new Block(BlockBehaviour.Properties.m_284310_()));
    /** CHISELED_STONE_BRICKS */
    public static final Block f_50225_ = register("chiseled_stone_bricks", new Block(BlockBehaviour.Properties.m_284310_()));
    /** STONE_STAIRS */
    public static final Block f_50157_ = register("stone_stairs", new StairBlock(BlockBehaviour.Properties.m_284310_()));
    /** LADDER */
    public static final Block f_50155_ = register("ladder", new LadderBlock(BlockBehaviour.Properties.m_284310_().m_60955_()));
    /** TRAPPED_CHEST: a chest like the plain one */
    public static final Block f_50325_ = register("trapped_chest", new ChestBlock(BlockBehaviour.Properties.m_284310_()));
    /** TNT */
    public static final Block f_50077_ = register("tnt", new Block(BlockBehaviour.Properties.m_284310_()));
    /** DEEPSLATE */
    public static final Block f_152550_ = register("deepslate", new Block(BlockBehaviour.Properties.m_284310_()));
    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(BlockBehaviour.Properties.m_284310_()));
    /** FIRE: a block with no item */
    public static final Block f_50083_ = registerWithoutItem("fire", new Block(BlockBehaviour.Properties.m_284310_()));
    /** CAMPFIRE */
    public static final Block f_50683_ = register("campfire", new CampfireBlock(BlockBehaviour.Properties.m_284310_()));
    /** SOUL_CAMPFIRE */
    public static final Block f_50684_ = register("soul_campfire", new CampfireBlock(BlockBehaviour.Properties.m_284310_()));
    /** NETHERRACK */
    public static final Block f_50134_ = register("netherrack", new Block(BlockBehaviour.Properties.m_284310_()));
    /** IRON_ORE: drops raw iron, or itself under Silk Touch */
    public static final Block f_49996_ = register("iron_ore", ore(() -> net.minecraft.world.item.Items.f_151050_));
    /** DEEPSLATE_IRON_ORE: drops raw iron, or itself under Silk Touch */
    public static final Block f_152468_ = register("deepslate_iron_ore", ore(() -> net.minecraft.world.item.Items.f_151050_));
    /** GOLD_ORE: drops raw gold, or itself under Silk Touch */
    public static final Block f_49995_ = register("gold_ore", ore(() -> net.minecraft.world.item.Items.f_151053_));
    /** SOUL_SOIL */
    public static final Block f_50136_ = register("soul_soil", new Block(BlockBehaviour.Properties.m_284310_()));
    /** REDSTONE_BLOCK */
    public static final Block f_50330_ = register("redstone_block", new PoweredBlock(BlockBehaviour.Properties.m_284310_()));
    /** SNOW_BLOCK */
    public static final Block f_50127_ = register("snow_block", new Block(BlockBehaviour.Properties.m_284310_()));
    /** JUKEBOX */
    public static final Block f_50131_ = register("jukebox", new Block(BlockBehaviour.Properties.m_284310_()));
    /** DAYLIGHT_DETECTOR */
    public static final Block f_50329_ = register("daylight_detector", new Block(BlockBehaviour.Properties.m_284310_()));
    /** DIRT_PATH */
    public static final Block f_152481_ = register("dirt_path", new Block(BlockBehaviour.Properties.m_284310_()));
    /** FARMLAND */
    public static final Block f_50093_ = register("farmland", new Block(BlockBehaviour.Properties.m_284310_()));
    /** COARSE_DIRT */
    public static final Block f_50546_ = register("coarse_dirt", new Block(BlockBehaviour.Properties.m_284310_()));
    /** GRASS_BLOCK: drops dirt (no Silk Touch in the host's loot) */
    public static final Block f_50440_ = register("grass_block", drops(() -> net.minecraft.world.item.Items.f_42329_));
    /** BEDROCK: unbreakable */
    public static final Block f_50752_ = register("bedrock", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    /** HAY_BLOCK */
    public static final Block f_50335_ = register("hay_block", new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()));
    /** OAK_LOG: its item is Items' oak log, made there first, so the block drops that item */
    public static final Block f_49999_ = registerWithoutItem("oak_log", new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.0F)) {
        @Override
        protected java.util.List<net.minecraft.world.item.ItemStack> loot(BlockState state, net.minecraft.world.item.ItemStack tool) {
            return java.util.List.of(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_41837_));
        }
    });

    /** WAXED_OXIDIZED_CUT_COPPER */
    public static final Block f_152575_ = register("waxed_oxidized_cut_copper", copper("cut_copper"));
    /** WAXED_WEATHERED_CUT_COPPER */
    public static final Block f_152576_ = register("waxed_weathered_cut_copper", copper("cut_copper"));

    static {
        // The other copper blocks: four shapes at four oxidation stages, bare and waxed. The
        // weathering and wax tables find them by id.
        for (String stage : new String[] {"", "exposed_", "weathered_", "oxidized_"}) {
            for (String shape : new String[] {"copper", "cut_copper", "cut_copper_stairs", "cut_copper_slab"}) {
                String bare = stage.isEmpty() && shape.equals("copper") ? "copper_block" : stage + shape;
                for (String name : new String[] {bare, "waxed_" + bare}) {
                    if (!ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("minecraft", name))) {
                        register(name, copper(shape));
                    }
                }
            }
        }
    }

    /** A plain block whose loot is another item. */
    private static Block drops(java.util.function.Supplier<Item> item) {
        return new Block(BlockBehaviour.Properties.m_284310_()) {
            @Override
            protected java.util.List<net.minecraft.world.item.ItemStack> loot(BlockState state, net.minecraft.world.item.ItemStack tool) {
                return java.util.List.of(new net.minecraft.world.item.ItemStack(item.get()));
            }
        };
    }

    /** A metal ore of hardness 3 whose loot is one raw metal, or the ore itself with a Silk Touch tool. */
    private static Block ore(java.util.function.Supplier<Item> raw) {
        return new Block(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 3.0F).m_60999_()) {
            @Override
            protected java.util.List<net.minecraft.world.item.ItemStack> loot(BlockState state, net.minecraft.world.item.ItemStack tool) {
                boolean silk = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                    net.minecraft.world.item.enchantment.Enchantments.f_44985_, tool) > 0;
                return java.util.List.of(new net.minecraft.world.item.ItemStack(silk ? m_5456_() : raw.get()));
            }
        };
    }

    /** A copper block of that shape: stairs face a side and slabs and stairs can hold water. */
    private static Block copper(String shape) {
        if (shape.endsWith("stairs")) {
            return new Block(BlockBehaviour.Properties.m_284310_()) {
                {
                    m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61362_, false));
                }

                @Override
                protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
                    builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.f_61362_);
                }
            };
        }
        if (shape.endsWith("slab")) {
            return new Block(BlockBehaviour.Properties.m_284310_()) {
                {
                    m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61362_, false));
                }

                @Override
                protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
                    builder.m_61104_(BlockStateProperties.f_61362_);
                }
            };
        }
        return new Block(BlockBehaviour.Properties.m_284310_());
    }

    static {
        register("cherry_log", new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()));
        register("cherry_planks", new Block(BlockBehaviour.Properties.m_284310_()));
    }

    private static Block registerWithoutItem(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    private static Block register(String name, Block block) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        ForgeRegistries.BLOCKS.register(id, block);
        ForgeRegistries.ITEMS.register(id, new BlockItem(block, new Item.Properties()));
        return block;
    }
}
