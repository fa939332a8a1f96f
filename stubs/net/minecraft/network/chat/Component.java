// Stand-in for the game's Component: a piece of chat text, literal or a translation key with its
// arguments, with a style and appended siblings. No language is loaded, so a key reads as itself.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The text of this part alone: the literal, or the key of a translation. */
    String contentText();

    /** getContents */
    default ComponentContents m_214077_() {
        return new net.minecraft.network.chat.contents.LiteralContents(contentText());
    }

    /** getString: this part and its siblings as plain text */
    default String getString() {
        StringBuilder text = new StringBuilder(contentText());
        for (Component sibling : m_7360_()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /**
     * visit: walks this part, then its siblings, each with its own style or, when that is empty,
     * the style it sits in; stops at the first present result.
     */
    @Override
    default <T> java.util.Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131179_() ? parent : m_7383_();
        java.util.Optional<T> result = consumer.m_7164_(style, contentText());
        if (result.isPresent()) {
            return result;
        }
        for (Component sibling : m_7360_()) {
            result = sibling.m_7451_(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return java.util.Optional.empty();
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
