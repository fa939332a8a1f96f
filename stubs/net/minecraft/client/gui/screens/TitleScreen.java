// Stand-in for the game's TitleScreen: the main menu the client shows once its resources are loaded. Its
// buttons are not laid out, as the host starts its world without them.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Minecraft"));
    }
}
