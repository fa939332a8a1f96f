// Stand-in for the game's ChatScreen: the chat box, opened with some text already in it; the host draws
// no chat, so the text is not kept.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
    }
}
