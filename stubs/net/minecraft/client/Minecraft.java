// Stand-in for the game's Minecraft: a plain holder of the client's parts. The host opens no window;
// the game mode is set once a player plays through it.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** gameMode: null while no player plays */
    public MultiPlayerGameMode f_91072_;
    /** font */
    public final Font f_91062_ = new Font();
    /** screen: the open screen, or null */
    public Screen f_91080_;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: closes the open screen and opens the given one at the window's size */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, Screen.WINDOW_WIDTH, Screen.WINDOW_HEIGHT);
    }
}
