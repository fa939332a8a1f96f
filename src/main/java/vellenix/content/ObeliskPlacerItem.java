/*
 * Creative-only item that, when used on the top face of a block, builds an altar, an obelisk and
 * obelisk segments in the seven blocks above it. Each of those seven positions must be loaded,
 * inside build height, editable by the player and empty. The blocks are placed only on the server,
 * and both sides report success.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ObeliskPlacerItem extends Item {
    public ObeliskPlacerItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResult onItemUseFirst(final ItemStack stack, final UseOnContext context) {
        // A click on any other face, with no player, or by a player without instant-build passes
        // on to normal handling.
        if (context.m_43719_() != Direction.UP || context.m_43723_() == null
                || !context.m_43723_().m_150110_().f_35937_) return InteractionResult.PASS;
        var level = context.m_43725_();
        var base = context.m_8083_();
        var player = context.m_43723_();
        // The hand swings before any check, so a rejected attempt still plays the swing.
        player.m_6674_(context.m_43724_());
        for (int i = 1; i <= 7; i++) {
            var target = base.m_6630_(i);
            // A position the player may not edit fails the use outright, while an occupied one
            // only passes, so other interactions can still run.
            if (!level.m_46805_(target) || level.m_151570_(target)
                    || !level.m_7966_(player, target) || !player.m_36204_(target, Direction.UP, stack))
                return InteractionResult.FAIL;
            if (!level.m_46859_(target)) return InteractionResult.PASS;
        }
        if (!level.f_46443_) {
            // The altar goes at base+1 and the obelisk at base+3, leaving base+2 empty; segments
            // then fill base+4 through base+7.
            level.m_7731_(base.m_7494_(), TCEldritch.ALTAR.get().m_49966_(), 3);
            level.m_7731_(base.m_6630_(3), TCEldritch.OBELISK.get().m_49966_(), 3);
            for (int i = 4; i <= 7; i++)
                level.m_7731_(base.m_6630_(i), TCEldritch.OBELISK_SEGMENT.get().m_49966_(), 3);
        }
        // Uses the client-side flag, so the client reports success and the server consumes the
        // action.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(final ItemStack stack, final Level level,
                        final List<Component> tooltip, final TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.thaumcraft.aura_node.creative")
                .m_130940_(ChatFormatting.ITALIC));
    }
}
