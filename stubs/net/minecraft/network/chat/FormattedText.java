// Stand-in for the game's FormattedText: text that can be walked part by part with its styles;
// Component is one.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** visit: hands each part with its style to the consumer until one returns a result */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /** getString: the parts as plain text */
    default String getString() {
        StringBuilder text = new StringBuilder();
        m_7451_((style, part) -> {
            text.append(part);
            return Optional.empty();
        }, Style.f_131099_);
        return text.toString();
    }

    /** of: plain text */
    static FormattedText m_130775_(String text) {
        return m_130762_(text, Style.f_131099_);
    }

    /** of: text in one style */
    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.m_7164_(style.m_131146_(parent), text);
            }
        };
    }

    /** StyledContentConsumer: sees each text part with its style; a present result stops the walk */
    @FunctionalInterface
    interface StyledContentConsumer<T> {
        /** accept */
        Optional<T> m_7164_(Style style, String text);
    }
}
