// Stand-in for the game's I18n: client-side translation through the language in use.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class I18n {
    private I18n() {}

    /** exists: whether the language in use has text for the key */
    public static boolean m_118936_(String key) {
        return Language.m_128107_().m_6722_(key);
    }

    /** get: the key's text with the arguments filled in */
    public static String m_118938_(String key, Object... args) {
        String format = Language.m_128107_().m_6834_(key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException error) {
            return "Format error: " + format;
        }
    }
}
