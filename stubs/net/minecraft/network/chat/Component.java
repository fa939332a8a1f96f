// Stand-in for the game's Component: a piece of chat text, literal or a translation key with its
// arguments, with a style and appended siblings. No language is loaded, so a key reads as itself.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The text of this part alone: the literal, or the key of a translation. */
    String contentText();

    /** getString: this part and its siblings as plain text */
    default String getString() {
        StringBuilder text = new StringBuilder(contentText());
        for (Component sibling : m_7360_()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /** copy */
    default MutableComponent m_6881_() {
        return MutableComponent.copyOf(this);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }
}
