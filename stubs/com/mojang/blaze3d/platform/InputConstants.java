// Stand-in for the game's InputConstants: keys as a type (keyboard or mouse) and a code.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate: the key of this type with that code */
        public Key m_84895_(int value) {
            return new Key(this, value);
        }
    }

    /** The keyboard keys the host's window holds down now; its KeyboardHandler keeps it. */
    private static final java.util.Set<Integer> HELD = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** getKey: the key a key event names by its key code */
    public static Key m_84827_(int key, int scanCode) {
        // scanCode is ignored; the game's gives a SCANCODE key for key -1.
        return Type.KEYSYM.m_84895_(key);
    }

    /** isKeyDown */
    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key);
    }

    /** A key went down or up in the host's window. */
    public static void held(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        /** getValue: the GLFW key code or mouse button */
        public int m_84873_() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }
    }
}
