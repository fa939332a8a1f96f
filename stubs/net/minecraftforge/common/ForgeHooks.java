// Stand-in for Forge's ForgeHooks: the hooks this mod calls.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeHooks {
    private ForgeHooks() {
    }

    /** getBurnTime: the item's own burn time; the host keeps no fuel list of the game's items, so
     * an item without one does not burn */
    public static int getBurnTime(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.crafting.RecipeType<?> type) {
        if (stack.m_41619_()) {
            return 0;
        }
        int burn = stack.m_41720_().getBurnTime(stack, type);
        // No burn-time event is posted here, unlike Forge.
        return Math.max(0, burn);
    }

    /** Posts the right-click event for a player's use on a block; the caller reads whether it was cancelled. */
    public static net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock onRightClickBlock(
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, BlockPos pos,
            net.minecraft.world.phys.BlockHitResult hit) {
        var event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Posts the break event for a player's break; -1 when a listener cancelled it, otherwise the experience to drop (none in the host). */
    public static int onBlockBreakEvent(Level level, GameType gameType, ServerPlayer player, BlockPos pos) {
        // gameType is ignored; Forge cancels in advance for restricted game modes.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled() ? -1 : 0;
    }
}
