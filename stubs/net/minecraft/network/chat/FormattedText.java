// Stand-in for the game's FormattedText: text that can be walked part by part with its styles;
// Component is one.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** visit: hands each part with its style to the consumer until one returns a result */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /** StyledContentConsumer: sees each text part with its style; a present result stops the walk */
    @FunctionalInterface
    interface StyledContentConsumer<T> {
        /** accept */
        Optional<T> m_7164_(Style style, String text);
    }
}
