package vellenix.content;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The old ore-dictionary categories of crafting, read through modern item tags: two stacks
 * belong to one category when a category tag holds both items.
 */
public final class LegacyCraftingCategories {
    /** Whole categories: logWood, plankWood, blockGlass and the like. */
    private static final Set<String> CATEGORIES = Set.of(
            "minecraft:logs", "minecraft:planks", "minecraft:wooden_slabs",
            "minecraft:wooden_stairs", "minecraft:saplings", "minecraft:leaves", "minecraft:wool",
            "forge:rods/wooden", "forge:glass", "forge:glass_panes", "forge:stone",
            "forge:cobblestone", "forge:sand");
    /**
     * Material categories such as ingotIron or nuggetGold are the per-material sub-tags; the broad
     * parent tags (all ingots, all nuggets) are no category, so different metals never meet.
     */
    private static final Set<String> MATERIAL_KINDS = Set.of(
            "ingots", "nuggets", "gems", "dusts", "ores", "storage_blocks");

    private LegacyCraftingCategories() {
    }

    /** Symmetric; a stack matches nothing through an item it shares no category tag with. */
    public static boolean matches(ItemStack offered, ItemStack expected) {
        if (offered.m_41619_() || expected.m_41619_()) return false;
        // Empty stacks never match, not even each other. Sharing a broad tag such as forge:ingots
        // links nothing.
        return offered.m_204131_().anyMatch(tag -> category(tag) && expected.m_204117_(tag));
    }

    private static boolean category(TagKey<Item> tag) {
        var id = tag.f_203868_();
        // Whole categories are matched on the full id, namespace included.
        if (CATEGORIES.contains(id.toString())) return true;
        String path = id.m_135815_();
        int separator = path.indexOf('/');
        // Exactly one slash with text before it: forge:ingots/iron qualifies, while forge:ingots,
        // forge:/iron and forge:ores/iron/deep do not.
        return id.m_135827_().equals("forge") && separator > 0 && path.indexOf('/', separator + 1) < 0
                && MATERIAL_KINDS.contains(path.substring(0, separator));
    }
}
