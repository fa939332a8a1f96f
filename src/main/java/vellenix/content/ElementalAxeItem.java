package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The elemental axe fells from the top: breaking a log takes the log of the same tree furthest
 * from it instead, and the drop flies to the player.
 */
public class ElementalAxeItem extends Item {
    private static final float SPEED = 8.0F;
    // The following item's trail (see FollowingItemEntity).
    private static final int TRAIL = 3;

    public ElementalAxeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return state.m_204336_(BlockTags.f_144280_) ? SPEED : 1.0F;
    }

    @Override
    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        Level level = player.m_9236_();
        // Only the server redirects the break. On a client, for another kind of player, or on a
        // block that is not a log, the ordinary break goes ahead.
        if (level.f_46443_ || !(player instanceof ServerPlayer server) || !LegacyWoodLogs.isLog(level.m_8055_(pos))) {
            return false;
        }
        BlockPos furthest = ElementalTreeSearch.furthest(level, pos);
        // A lone log, or the last of a tree, breaks the ordinary way.
        if (furthest.equals(pos)) {
            return false;
        }
        // One wear for each redirected break, charged before the harvest. Returning true cancels
        // the ordinary break, so the clicked log stays in place.
        stack.m_41622_(1, player, owner -> owner.m_21166_(EquipmentSlot.MAINHAND));
        ElementalHarvest.harvest(server, furthest, TRAIL);
        return true;
    }
}
