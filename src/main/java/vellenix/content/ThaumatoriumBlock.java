package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The thaumatorium. A wand click on a crucible with the upper parts above forms it. */
public class ThaumatoriumBlock extends Block implements EntityBlock {
    public ThaumatoriumBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ThaumatoriumBlockEntity(pos, state);
    }

    /** Forming is not in this build yet, so the click is passed on. */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        return InteractionResult.PASS;
    }
}
