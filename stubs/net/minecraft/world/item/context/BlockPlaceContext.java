// Stand-in for the game's BlockPlaceContext: a use of a stack on a block face that places a block.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        replaceClicked = context.m_43725_().m_8055_(context.m_43718_().m_82425_()).m_247087_();
    }

    public BlockPlaceContext(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.phys.BlockHitResult hit) {
        super(player.m_9236_(), player, hand, stack, hit);
        replaceClicked = player.m_9236_().m_8055_(hit.m_82425_()).m_247087_();
    }

    /** getClickedPos: where the block goes, beside the clicked face unless it replaces the clicked block */
    @Override
    public net.minecraft.core.BlockPos m_8083_() {
        return m_7058_() ? super.m_8083_() : super.m_8083_().m_121945_(m_43719_());
    }

    /** replacingClickedOnBlock: the block goes into the clicked position rather than beside it */
    public boolean m_7058_() {
        return replaceClicked;
    }
}
