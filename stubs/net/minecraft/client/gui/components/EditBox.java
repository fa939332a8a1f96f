// Stand-in for the game's EditBox: a one-line text field holding at most its maximum length; it takes
// clicks, keys and typed text while editable, and draws nothing.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setValue: cut to the maximum length; the responder hears of a change */
    public void m_94144_(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        boolean changed = !next.equals(value);
        value = next;
        if (changed && responder != null) responder.accept(value);
    }

    /** setMaxLength: a longer value is cut to the new length */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) m_94144_(value);
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
    }

    /** setTextColor */
    public void m_94202_(int color) {
    }

    /** setHint */
    public void m_257771_(Component hint) {
    }

    /** mouseClicked: a click inside takes the focus, a click outside gives it up */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = m_5953_(mouseX, mouseY);
        m_93692_(inside);
        return inside;
    }

    /** keyPressed: backspace takes the last character away */
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_93696_() || !editable || key != 259) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    /** charTyped: printable text is added at the end */
    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!m_93696_() || !editable || character < ' ' || character == 127) return false;
        if (value.length() < maxLength) m_94144_(value + character);
        return true;
    }
}
