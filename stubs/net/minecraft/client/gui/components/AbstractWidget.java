// Stand-in for the game's AbstractWidget: a rectangle on a screen that takes clicks; draws nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() {
        return x;
    }

    /** getY */
    public int m_252907_() {
        return y;
    }

    /** render: a no-op renderer draws nothing */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** isMouseOver */
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** mouseClicked: a left click inside an active, visible widget presses it */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // No click sound plays here, unlike the game's widget, which plays it before onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }

    private boolean focused;

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    /** setFocused */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** keyPressed: a plain widget takes no keys */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped: a plain widget takes no text */
    public boolean m_5534_(char character, int modifiers) {
        return false;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }
}
