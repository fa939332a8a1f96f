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

    /** Posts the break event for a player's break; -1 when a listener cancelled it, otherwise the experience to drop (none in the host). */
    public static int onBlockBreakEvent(Level level, GameType gameType, ServerPlayer player, BlockPos pos) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled() ? -1 : 0;
    }
}
