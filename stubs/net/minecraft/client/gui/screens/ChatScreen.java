// Stand-in for the game's ChatScreen: the chat box, opened with some text already in it.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }

    /** The text the chat box opened with. */
    public String initial() {
        return initial;
    }
}
