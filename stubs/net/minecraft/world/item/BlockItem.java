// Stand-in for the game's BlockItem: the item that stands for a block; the block's asItem answers with it.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    /**
     * useOn: places the block against the clicked face (into the clicked block if that can be
     * replaced), where the block can stay; one is used unless the player is creative. The host does
     * not look for entities in the way.
     */
    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.m_43725_();
        net.minecraft.core.BlockPos clicked = context.m_8083_();
        net.minecraft.core.BlockPos pos = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(context.m_43719_());
        if (!level.m_8055_(pos).m_247087_()) {
            return net.minecraft.world.InteractionResult.FAIL;
        }
        net.minecraft.world.level.block.state.BlockState state = block.m_5573_(new net.minecraft.world.item.context.BlockPlaceContext(context));
        if (state == null || !state.m_60710_(level, pos)) {
            return net.minecraft.world.InteractionResult.FAIL;
        }
        if (!level.f_46443_) {
            if (!level.m_7731_(pos, state, 11)) {
                return net.minecraft.world.InteractionResult.FAIL;
            }
            block.m_6402_(level, pos, state, context.m_43723_(), context.m_43722_());
            if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }
}
