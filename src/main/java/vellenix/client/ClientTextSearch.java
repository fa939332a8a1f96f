package vellenix.client;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/** Book search matching: formatting codes and case do not count. */
public final class ClientTextSearch {
    private ClientTextSearch() {
    }

    /** Whether the text holds the query, which the caller has already put in lower case. */
    public static boolean contains(String text, String query) {
        String plain = ChatFormatting.m_126649_(text);
        // The stripping call may give null, which counts as no match. Locale.ROOT keeps
        // lower-casing independent of the player's locale, as with the Turkish dotted i.
        return plain != null && plain.toLowerCase(Locale.ROOT).contains(query);
    }
}
