package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;

/** A bucket of liquid death: emptied against a block, it fills the open space in front with a full block of it. */
public class LiquidDeathBucketItem extends Item {
    public LiquidDeathBucketItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // The space next to the clicked block, on the clicked face.
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        // Fails on both sides unless that space is open, so nothing is ever placed over a block.
        if (!context.m_43725_().m_46859_(pos)) return InteractionResult.FAIL;
        // The client reports success and leaves the placing to the server.
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        context.m_43725_().m_7731_(pos, TCArcane.LIQUID_DEATH.get().m_49966_(), 3);
        // With no player the block is still placed, but the held stack is left as it was.
        if (context.m_43723_() != null) context.m_43723_().m_21008_(context.m_43724_(),
                ItemUtils.m_41813_(context.m_43722_(), context.m_43723_(), new ItemStack(Items.f_42446_)));
        return InteractionResult.CONSUME;
    }
}
