/*
 * Item that installs a servo on a convenient tube. It acts only on a side that faces storage and
 * has no servo yet, and it uses up one item unless the player's abilities allow instant building.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class EssentiaServoItem extends Item
{
    public EssentiaServoItem() { super(new Item.Properties()); }

    @Override
    public InteractionResult m_6225_(UseOnContext context)
    {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos position = context.m_8083_();
        // Other blocks pass, leaving the use to other handlers.
        if (player == null || !(level.m_7702_(position) instanceof ConvenientTubeBlockEntity tube)) return InteractionResult.PASS;
        if (!level.m_7966_(player, position) || !player.m_36204_(position, context.m_43719_(), context.m_43722_()))
            return InteractionResult.FAIL;
        // tracePart picks the aimed part; only 0 to 5 name a side, and anything else fails.
        int part = EssentiaTubeBlock.tracePart(tube, player);
        if (part >= 0 && part < 6)
        {
            Direction side = Direction.m_122376_(part);
            if (tube.servo(side) || !tube.storageFace(side)) return InteractionResult.FAIL;
            // Only the server changes the mask and the stack; both sides return the same result.
            if (!level.f_46443_)
            {
                tube.setServo(side, true);
                if (!player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.FAIL;
    }
}
