// Stand-in for the game's KeyboardHandler: the host has no system clipboard, so the text set is kept here.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text;
    }
}
