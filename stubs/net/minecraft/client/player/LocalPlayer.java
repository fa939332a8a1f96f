// Stand-in for the game's LocalPlayer: the player the host's client plays as in its client level,
// with the profile of the player logged in to the server.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Whether the server was last told the shift key is down. */
    private boolean wasShiftKeyDown;

    /**
     * The player's input, taken in its tick: it sneaks while the sneak key is down, and each change
     * reaches the server's player as the player command packet does.
     */
    public void tickInput() {
        Minecraft minecraft = Minecraft.m_91087_();
        boolean down = minecraft.f_91066_.f_92090_.m_90857_();
        m_20260_(down);
        if (down != wasShiftKeyDown) {
            wasShiftKeyDown = down;
            minecraft.f_91072_.shiftKey(down);
        }
    }

    /** swing: the client's player swings, and so does the server's */
    @Override
    public void m_6674_(net.minecraft.world.InteractionHand hand) {
        super.m_6674_(hand);
        Minecraft.m_91087_().f_91072_.swing(hand);
    }

    /** closeContainer: the server's player closes the same menu, then the client's closes with its screen */
    @Override
    public void m_6915_() {
        Minecraft.m_91087_().f_91072_.closeContainer(f_36096_.f_38840_);
        clientSideCloseContainer();
    }

    /** The open menu and the screen over it close on the client alone, as when the server closed them. */
    public void clientSideCloseContainer() {
        net.minecraft.world.inventory.AbstractContainerMenu menu = f_36096_;
        super.m_6915_();
        Minecraft minecraft = Minecraft.m_91087_();
        // Only a screen over this menu closes, while the game's method clears whatever screen is
        // open.
        if (minecraft.f_91080_ instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen && screen.m_6262_() == menu) {
            minecraft.m_91152_(null);
        }
    }
}
