// Stand-in for the game's Screen: keeps its widgets, lays them out on init and hands clicks to them;
// drawing goes to a no-op renderer.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** The host's window size in GUI pixels, as a 854x480 window at GUI scale 2 has. */
    public static final int WINDOW_WIDTH = 427;
    public static final int WINDOW_HEIGHT = 240;

    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): sets the screen up and lays out its widgets afresh */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }



    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** tick: once a client tick while the screen is open; a plain screen does nothing */
    public void m_86600_() {
    }

    /** render: the widgets, on a no-op renderer */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** mouseClicked: the first widget that takes the click */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Focus does not move here; the game's focuses the widget that takes the click.
        for (AbstractWidget widget : List.copyOf(widgets)) if (widget.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    /** mouseDragged: no widget of the host's is dragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Always false here; the game's hands a drag to the focused widget while it is dragging.
        return false;
    }

    /** mouseScrolled: a plain screen does not scroll */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** keyPressed: escape closes the screen that allows it; any other key goes to the focused widget */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        for (AbstractWidget widget : List.copyOf(widgets)) if (widget.m_93696_() && widget.m_7933_(key, scanCode, modifiers)) return true;
        return false;
    }

    /** charTyped: the typed character goes to the focused widget */
    public boolean m_5534_(char character, int modifiers) {
        for (AbstractWidget widget : List.copyOf(widgets)) if (widget.m_93696_() && widget.m_5534_(character, modifiers)) return true;
        return false;
    }

    /** onClose: the screen is closed */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** rebuildWidgets: the widgets are laid out afresh */
    protected void m_232761_() {
        widgets.clear();
        m_7856_();
    }

    /**
     * handleComponentClicked: with shift held a text's insertion is inserted; the host follows no
     * click events of its own, so anything else is not handled
     */
    public boolean m_5561_(net.minecraft.network.chat.Style style) {
        if (style == null) return false;
        if (m_96638_() && style.m_131189_() != null) {
            m_6697_(style.m_131189_(), false);
            return true;
        }
        return false;
    }

    /** insertText: a plain screen has nowhere to put it */
    public void m_6697_(String text, boolean overwrite) {
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        // Ctrl on every system here; the game's checks the Command keys on macOS instead.
        return com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 341) || com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 345);
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        return com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 340) || com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 344);
    }

    /** mouseReleased: no widget of the host's keeps hold of the mouse, so none takes it */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** isPauseScreen: whether a single-player game pauses while it is open */
    public boolean m_7043_() {
        return true;
    }

    /** removed: the screen was closed */
    public void m_7861_() {
    }
}
