// Stand-in for the game's BlockTags: the vanilla block tags this mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** FIRE */
    public static final TagKey<Block> f_13076_ = create("fire");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves");
    /** REPLACEABLE_BY_TREES */
    public static final TagKey<Block> f_278411_ = create("replaceable_by_trees");
    /** CAMPFIRES */
    public static final TagKey<Block> f_13087_ = create("campfires");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs");
    /** FENCE_GATES */
    public static final TagKey<Block> f_13055_ = create("fence_gates");
    /** CROPS */
    public static final TagKey<Block> f_13073_ = create("crops");
    /** MINEABLE_WITH_AXE */
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    /** MINEABLE_WITH_HOE */
    public static final TagKey<Block> f_144281_ = create("mineable/hoe");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = create("planks");
    /** WOODEN_BUTTONS */
    public static final TagKey<Block> f_13092_ = create("wooden_buttons");
    /** WOODEN_DOORS */
    public static final TagKey<Block> f_13095_ = create("wooden_doors");
    /** WOODEN_STAIRS */
    public static final TagKey<Block> f_13096_ = create("wooden_stairs");
    /** WOODEN_SLABS */
    public static final TagKey<Block> f_13097_ = create("wooden_slabs");
    /** WOODEN_FENCES */
    public static final TagKey<Block> f_13098_ = create("wooden_fences");
    /** WOODEN_PRESSURE_PLATES */
    public static final TagKey<Block> f_13100_ = create("wooden_pressure_plates");
    /** WOODEN_TRAPDOORS */
    public static final TagKey<Block> f_13102_ = create("wooden_trapdoors");
    /** BUTTONS */
    public static final TagKey<Block> f_13093_ = create("buttons");
    /** FLOWER_POTS */
    public static final TagKey<Block> f_13082_ = create("flower_pots");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt");
    /** ENCHANTMENT_POWER_PROVIDER: blocks that strengthen a nearby enchanting table, as bookshelves do */
    public static final TagKey<Block> f_278384_ = create("enchantment_power_provider");
    /** RAILS */
    public static final TagKey<Block> f_13034_ = create("rails");
    /** MINEABLE_WITH_PICKAXE */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    /** MINEABLE_WITH_SHOVEL */
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");

    /** STAIRS */
    public static final TagKey<Block> f_13030_ = create("stairs");
    /** SLABS */
    public static final TagKey<Block> f_13031_ = create("slabs");
    /** SAPLINGS */
    public static final TagKey<Block> f_13104_ = create("saplings");
    /** LOGS_THAT_BURN */
    public static final TagKey<Block> f_13105_ = create("logs_that_burn");
    /** BEACON_BASE_BLOCKS */
    public static final TagKey<Block> f_13079_ = create("beacon_base_blocks");
    /** NEEDS_IRON_TOOL */
    public static final TagKey<Block> f_144285_ = create("needs_iron_tool");
    /** DRAGON_IMMUNE */
    public static final TagKey<Block> f_13038_ = create("dragon_immune");
    /** WITHER_IMMUNE */
    public static final TagKey<Block> f_13103_ = create("wither_immune");

    private BlockTags() {
    }

    /** create: a block tag by id (Forge's helper) */
    public static TagKey<Block> create(ResourceLocation id) {
        return TagKey.m_203882_(Registries.f_256747_, id);
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
    }
}
