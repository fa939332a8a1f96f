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
     * useOn: places the block where the placement says (in a replaceable clicked block, else against
     * the clicked face), in the state its placement asks for, where it can stand; the block then
     * hears who placed it with what stack.
     */
    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.m_43725_();
        net.minecraft.world.item.context.BlockPlaceContext placement = new net.minecraft.world.item.context.BlockPlaceContext(context);
        net.minecraft.core.BlockPos pos = placement.m_8083_();
        net.minecraft.world.level.block.state.BlockState state = block.m_5573_(placement);
        if (state == null || !level.m_8055_(pos).m_247087_() || !state.m_60710_(level, pos)) {
            return net.minecraft.world.InteractionResult.FAIL;
        }
        if (level.f_46443_) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        // No entity-collision check, place sound or block entity tag here, unlike the game.
        level.m_7731_(pos, state, 11);
        block.m_6402_(level, pos, state, context.m_43723_(), context.m_43722_());
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }
}
