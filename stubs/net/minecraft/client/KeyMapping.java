// Stand-in for the game's KeyMapping: a named key binding; presses queue clicks the game's code consumes.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = new InputConstants.Key(type, keyCode);
    }

    /** matches: whether a key event names the key it is bound to */
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    /** matchesMouse: whether it is bound to that mouse button */
    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }

    /** getKey: the key it is bound to */
    public InputConstants.Key getKey() {
        return key;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** setDown: pressing queues one click */
    public void m_7249_(boolean down) {
        // The game's setDown only sets the state; there, clicks are counted by the static click
        // call.
        if (down && !this.down) {
            clicks++;
        }
        this.down = down;
    }

    /** consumeClick: takes one queued click, if any */
    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }
}
