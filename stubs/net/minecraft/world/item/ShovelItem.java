// Stand-in for the game's ShovelItem: a digging tool that, used on the top or side of a grass block
// with air above, flattens it into a path.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, net.minecraft.tags.BlockTags.f_144283_, properties);
    }

    /** useOn: flattens grass into a path, for a point of wear */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // Only grass flattens here; the game also flattens dirt, podzol and mycelium, and douses
        // campfires.
        if (context.m_43719_() == Direction.DOWN || !level.m_8055_(pos).m_60713_(Blocks.f_50440_) || !level.m_46859_(pos.m_7494_())) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_) {
            level.m_7731_(pos, Blocks.f_152481_.m_49966_(), 11);
            if (context.m_43723_() != null) {
                context.m_43722_().m_41622_(1, context.m_43723_(), player -> player.m_21166_(
                        context.m_43724_() == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
