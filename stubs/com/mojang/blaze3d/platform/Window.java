// Stand-in for the game's Window: the size of a window the host never opens.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth */
    public int m_85441_() {
        return width;
    }

    /** getScreenWidth: the host's window is as large as its GUI, at scale 1 */
    public int m_85443_() {
        return width;
    }

    /** getScreenHeight */
    public int m_85444_() {
        return height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return width;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return height;
    }

    /** getHeight */
    public int m_85442_() {
        return height;
    }
}
