// Stand-in for the game's KeyboardHandler: the keys of the host's window and its clipboard. The host
// opens no window, so whatever stands in for one (a test) calls the callbacks a window would: the keys
// held are kept, an open screen is told of presses and typed characters, and with none open the key
// mappings bound to the key are set. The host has no system
// clipboard, so the text set is kept here.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text;
    }

    /** keyPress: a key pressed (action 1), repeated (2) or released (0) */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        com.mojang.blaze3d.platform.InputConstants.held(key, action != 0);
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            for (KeyMapping mapping : minecraft.f_91066_.keyMappings()) {
                if (mapping.m_90832_(key, scanCode)) mapping.m_7249_(action != 0);
            }
        } else if (action != 0) {
            screen.m_7933_(key, scanCode, modifiers);
        }
    }

    /** charTyped */
    public void m_90889_(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.f_91080_;
        // Code points beyond the BMP are dropped here; the game sends each of their surrogate
        // chars.
        if (screen != null && Character.isBmpCodePoint(codePoint)) screen.m_5534_((char) codePoint, modifiers);
    }
}
