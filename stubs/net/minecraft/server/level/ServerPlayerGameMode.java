// Stand-in for the game's ServerPlayerGameMode: which game mode its player is in, and its breaking of blocks.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * destroyBlock: the player breaks the block as a click would. Listeners may refuse it, and so
     * may the main-hand item (Forge's onBlockStartBreak); the block hears it is about to go; in
     * survival the held stack wears for it (mineBlock); the block is replaced by air; in creative
     * nothing more happens, otherwise the block is harvested with a copy of the main-hand tool as it
     * was and its loot drops. The host checks no tool against the block, so every survival break harvests.
     */
    public boolean m_9280_(net.minecraft.core.BlockPos pos) {
        ServerLevel level = player.m_284548_();
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        // The experience the event returns is thrown away, while the game drops it as orbs after a
        // survival harvest.
        if (net.minecraftforge.common.ForgeHooks.onBlockBreakEvent(level, m_9290_(), player, pos) == -1) {
            return false;
        }
        net.minecraft.world.item.ItemStack held = player.m_21205_();
        if (!held.m_41619_() && held.m_41720_().onBlockStartBreak(held, pos, player)) {
            return false;
        }
        net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.m_7702_(pos);
        net.minecraft.world.level.block.Block block = state.m_60734_();
        block.m_5707_(level, pos, state, player);
        net.minecraft.world.item.ItemStack tool = held.m_41777_();
        if (m_9290_() != GameType.CREATIVE) {
            held.m_41686_(level, state, pos, player);
        }
        // The block's destroy hook is never called after the block is removed, while the game
        // calls it whenever the removal succeeds.
        boolean removed = level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        if (m_9290_() == GameType.CREATIVE) {
            return true;
        }
        if (removed) {
            block.m_6240_(level, player, pos, state, blockEntity, tool);
        }
        return true;
    }

    /** useItem: the held stack's use in the air; what it turns into takes its place in the hand */
    public net.minecraft.world.InteractionResult m_6261_(ServerPlayer player, net.minecraft.world.level.Level level,
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> result = stack.m_41682_(level, player, hand);
        if (result.m_19095_() != stack) {
            player.m_21008_(hand, result.m_19095_());
        }
        return result.m_19089_();
    }

    /**
     * useItemOn: a right click on a block. The item's Forge hook comes first; then, unless the
     * player sneaks holding something, the block's own use; then the item's use on the block.
     */
    public net.minecraft.world.InteractionResult m_7179_(ServerPlayer player, net.minecraft.world.level.Level level,
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.BlockHitResult hit) {
        net.minecraft.world.item.context.UseOnContext context = new net.minecraft.world.item.context.UseOnContext(player, hand, hit);
        if (!stack.m_41619_()) {
            net.minecraft.world.InteractionResult first = stack.m_41720_().onItemUseFirst(stack, context);
            if (first != net.minecraft.world.InteractionResult.PASS) {
                return first;
            }
        }
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(hit.m_82425_());
        if (!player.m_6144_() || stack.m_41619_()) {
            net.minecraft.world.InteractionResult used = state.m_60734_().m_6227_(state, level, hit.m_82425_(), player, hand, hit);
            if (used != net.minecraft.world.InteractionResult.PASS) {
                return used;
            }
        }
        return stack.m_41619_() ? net.minecraft.world.InteractionResult.PASS : stack.m_41661_(context);
    }

    /**
     * handleBlockBreakAction: a started break within the build height breaks the block at once (the
     * host does not time mining); the other actions change nothing
     */
    public void m_214168_(net.minecraft.core.BlockPos pos, net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action action,
            net.minecraft.core.Direction face, int maxBuildHeight, int sequence) {
        if (action == net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK
                && pos.m_123342_() < maxBuildHeight && !player.m_284548_().m_8055_(pos).m_60795_()) {
            m_9280_(pos);
        }
    }

    /** getGameModeForPlayer */
    public GameType m_9290_() {
        return player.gameType();
    }
}
