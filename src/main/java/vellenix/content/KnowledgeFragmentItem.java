/*
 * Right-clicking spends one fragment: on the server the player's saved knowledge is updated by the
 * fragment rules with numbers drawn at random, and the stack shrinks by one unless the player can
 * build instantly, as in creative mode.
 */
package vellenix.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeFragments;
import vellenix.research.KnowledgeSavedData;

/** A knowledge fragment: reading one gives a point or two of each aspect it grants, and uses it up. */
public class KnowledgeFragmentItem extends Item {
    public KnowledgeFragmentItem() {
        super(new Item.Properties());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client only hands the stack back, so the random rolls happen once, on the server,
        // using the player's own random source.
        if (player instanceof ServerPlayer server) {
            KnowledgeSavedData.get(server.m_20194_()).update(server.m_20148_(), server.m_217043_()::m_188503_,
                    knowledge -> KnowledgeFragments.consume(knowledge, TCAspects.catalog(), server.m_217043_()::m_188503_));
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
