package thaumcraft.api.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Client-side hooks through which other mods change what the research book shows. */
public final class ResearchPresentationClient {
    /** A text hook: gets the locale, the translation key and the text so far, and returns the text to show. */
    @FunctionalInterface
    public interface TextHook {
        String apply(String locale, String key, String value);
    }

    private static final List<TextHook> TEXTS = new CopyOnWriteArrayList<>();

    private ResearchPresentationClient() {
    }

    /** An add-on's hook on book text; hooks run in the order they were registered. */
    public static void registerText(TextHook hook) {
        TEXTS.add(hook);
    }

    /** The book text for a key: the value as given unless a hook changes it. */
    public static String text(String locale, String key, String value) {
        String result = value;
        for (TextHook hook : TEXTS) {
            result = hook.apply(locale, key, result);
        }
        return result;
    }
}
