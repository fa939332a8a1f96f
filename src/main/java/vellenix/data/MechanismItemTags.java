/*
 * Fills the InfusionLayout.STABILIZER_ITEMS tag with the item form of every stabilizer block
 * listed by TableBlockTags, then adds one botania shiny flower id for each dye color.
 */
package vellenix.data;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;

import vellenix.content.InfusionLayout;

public class MechanismItemTags extends ItemTagsProvider {
    public MechanismItemTags(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup,
                             CompletableFuture<TagsProvider.TagLookup<Block>> blocks, ExistingFileHelper helper) {
        super(output, lookup, blocks, "thaumcraft", helper);
    }

    @Override
    protected void m_6577_(HolderLookup.Provider lookup) {
        var builder = m_206424_(InfusionLayout.STABILIZER_ITEMS);
        // Blocks whose item form is Items.f_41852_ are skipped, and distinct() adds an item only
        // once when several stabilizer blocks share it.
        TableBlockTags.stabilizers().stream().map(Block::m_5456_)
                .filter(item -> item != Items.f_41852_).distinct().forEach(builder::m_255245_);
        for (DyeColor color : DyeColor.values()) {
            // m_176839_ takes an id rather than an Item, so the flowers are named without needing
            // an Item instance. A color whose m_41065_() is "red" gives botania:red_shiny_flower.
            builder.m_176839_(ResourceLocation.parse("botania:" + color.m_41065_() + "_shiny_flower"));
        }
    }

    @Override
    public String m_6055_() {
        return "Thaumcraft infusion stability item tags";
    }
}
