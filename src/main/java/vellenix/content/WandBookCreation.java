/*
 * Turns a clicked bookshelf into a dropped Thaumonomicon. create checks the block at pos against
 * the BOOKSHELVES tag and returns PASS for anything else; otherwise it calls m_7471_ on the
 * position, spawns the book, plays the wand sound and returns SUCCESS.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Creating the research book by clicking a bookshelf with a bare wand: the shelf becomes the book. */
public final class WandBookCreation {
    /** The shelves a wand turns into the book. */
    public static final TagKey<Block> BOOKSHELVES = BlockTags.create(ResourceLocation.parse("thaumcraft:bookshelves"));

    private WandBookCreation() {}

    public static InteractionResult create(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        if (!level.m_8055_(pos).m_204336_(BOOKSHELVES)) return InteractionResult.PASS;
        level.m_7471_(pos, false);
        // Adding 0.5 to each coordinate centres the book in the block: a shelf at (10, 64, -3)
        // drops it at (10.5, 64.5, -2.5).
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                new ItemStack(TCItems.THAUMONOMICON.get())));
        level.m_5594_(null, pos, TCSounds.WAND.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        return InteractionResult.SUCCESS;
    }
}
