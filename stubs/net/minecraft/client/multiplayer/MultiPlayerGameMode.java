// Stand-in for the game's MultiPlayerGameMode: the client's side of the player's actions, sent to the
// host's server player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer player;

    public MultiPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** handleInventoryButtonClick: presses a menu button in the open menu with that container id */
    public void m_105208_(int containerId, int buttonId) {
        var menu = player.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6366_(player, buttonId)) menu.m_38946_();
    }

    /** handleInventoryMouseClick: a click on a slot of the open menu with that container id */
    public void m_171799_(int containerId, int slot, int button, net.minecraft.world.inventory.ClickType type,
            net.minecraft.world.entity.player.Player local) {
        var menu = player.f_36096_;
        // The local player is ignored, so only the server's menu takes the click, while the game
        // clicks the client's menu too and sends the changed slots.
        if (menu.f_38840_ == containerId) menu.m_150399_(slot, button, type, player);
    }

    /**
     * The client closed the menu with that container id: the server's player closes it too, and its own
     * inventory menu hears it as well, so what is on its cursor goes back to the inventory.
     */
    public void closeContainer(int containerId) {
        if (player.f_36096_.f_38840_ != containerId) return;
        if (player.f_36096_ == player.f_36095_) player.f_36095_.m_6877_(player);
        player.m_6915_();
    }

    /** The player command packet's shift key press or release: the server's player sneaks or stops. */
    public void shiftKey(boolean down) {
        player.m_20260_(down);
    }

    /** The client's player swung that hand: the server's player swings it too. */
    public void swing(net.minecraft.world.InteractionHand hand) {
        player.m_6674_(hand);
    }

    /** Whether the use the server's player is in was started from this client. */
    private boolean using;

    /** useItem: the item in that hand is used in the air on the client's level, then by the server's player */
    public net.minecraft.world.InteractionResult m_233721_(net.minecraft.world.entity.player.Player local,
            net.minecraft.world.InteractionHand hand) {
        local.m_21120_(hand).m_41682_(local.m_9236_(), local, hand);
        net.minecraft.world.InteractionResult result = player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21120_(hand), hand);
        using = player.m_6117_();
        return result;
    }

    /** useItemOn: the item in that hand is used on the block the client's crosshair is on, by the server's player */
    public net.minecraft.world.InteractionResult m_233732_(net.minecraft.client.player.LocalPlayer local,
            net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        // The local player is ignored here, while the game first uses the item on the block on the
        // client as well.
        return player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21120_(hand), hand, hit);
    }

    /** interact: the server's player interacts with the entity (the client sees the server's entities) with that hand */
    public net.minecraft.world.InteractionResult m_105226_(net.minecraft.world.entity.player.Player local,
            net.minecraft.world.entity.Entity entity, net.minecraft.world.InteractionHand hand) {
        return player.m_36157_(entity, hand);
    }

    /** attack: the server's player attacks the entity; the client's does not, as its target is the server's own */
    public void m_105223_(net.minecraft.world.entity.player.Player local, net.minecraft.world.entity.Entity target) {
        player.m_5706_(target);
    }

    /** releaseUsingItem: the server's player lets go of the item in use */
    public void m_105277_(net.minecraft.world.entity.player.Player local) {
        player.m_21253_();
        using = false;
    }

    /**
     * Whether the client's player is using an item: the host's client predicts no use of its own, so
     * it is using while the use it started goes on on the server.
     */
    public boolean usingItem() {
        using &= player.m_6117_();
        return using;
    }
}
