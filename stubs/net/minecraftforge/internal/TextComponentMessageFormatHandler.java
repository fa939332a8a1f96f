// Stand-in for Forge's TextComponentMessageFormatHandler: formats a translation whose text uses
// java.text.MessageFormat ({0}-style) arguments.
package net.minecraftforge.internal;

import java.text.MessageFormat;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class TextComponentMessageFormatHandler {
    private TextComponentMessageFormatHandler() {
    }

    /**
     * Hands the formatted text to addChild and returns the format's length (all of it is used), or 0
     * when the format does not parse, so the caller keeps the text as it is.
     */
    public static int handle(TranslatableContents parent, Consumer<FormattedText> addChild, Object[] formatArgs,
            String format) {
        try {
            addChild.accept(Component.m_237113_(MessageFormat.format(format, formatArgs)));
            return format.length();
        } catch (IllegalArgumentException exception) {
            return 0;
        }
    }
}
