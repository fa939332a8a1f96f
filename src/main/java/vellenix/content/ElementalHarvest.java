package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Breaks a block for an elemental tool: its drops do not fall but fly to the player as following
 * items, the number being the trail they leave (see FollowingItemEntity).
 */
public final class ElementalHarvest {
    private ElementalHarvest() {
    }

    /** Breaks the block as the player, its drops flying to it when they follow and falling else; false for air. */
    public static boolean harvest(ServerPlayer player, BlockPos pos, boolean follow, int effect) {
        if (player.m_9236_().m_8055_(pos).m_60795_()) {
            return false;
        }
        if (follow) {
            harvest(player, pos, effect);
        } else {
            // Without following, the level destroys the block with its drops and credits the
            // player.
            player.m_9236_().m_46953_(pos, true, player);
        }
        return true;
    }

    /**
     * Works like the other harvest but always sends the drops after the player. Air gives nothing
     * and is left alone.
     */
    public static void harvest(ServerPlayer player, BlockPos pos, int effect) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return;
        }
        // The drops are read before the block goes, while its block entity is still there.
        var drops = Block.m_49874_(state, level, pos, level.m_7702_(pos), player, player.m_21205_());
        // The block goes without dropping anything itself, because its drops were already taken
        // above.
        level.m_46961_(pos, false);
        for (ItemStack drop : drops) {
            FollowingItemEntity item = TCEntities.FOLLOWING_ITEM.get().m_20615_(level);
            // Each drop starts at the block's centre: pos 10, 64, -3 gives 10.5, 64.5, -2.5.
            item.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            item.m_32045_(drop);
            item.follow(player, effect);
            level.m_7967_(item);
        }
    }
}
