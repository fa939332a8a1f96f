// Stand-in for the game's ClientLanguage: the texts of one language, read from the lang files of every
// client pack, a higher pack's text winning; the mod also names it as a mixin target, which the host
// does not apply.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientLanguage extends Language {
    private final Map<String, String> texts;

    private ClientLanguage(Map<String, String> texts) {
        this.texts = texts;
    }

    /** loadFrom: every namespace's lang/<code>.json, lowest pack first. */
    static ClientLanguage load(ResourceManager resources, String code) {
        Map<String, String> texts = new HashMap<>();
        resources.m_214160_("lang", id -> id.m_135815_().equals("lang/" + code + ".json")).values()
                .forEach(stack -> stack.forEach(resource -> {
                    try (InputStream input = resource.m_215507_()) {
                        Language.m_128108_(input, texts::put);
                    } catch (IOException failure) {
                        // An unreadable lang file fails the whole load here; the game only logs it
                        // and goes on.
                        throw new UncheckedIOException(failure);
                    }
                }));
        return new ClientLanguage(texts);
    }

    @Override
    public String m_6834_(String key) {
        return texts.getOrDefault(key, key);
    }

    @Override
    public boolean m_6722_(String key) {
        return texts.containsKey(key);
    }

    @Override
    public String m_118919_(String key, String fallback) {
        return texts.getOrDefault(key, fallback);
    }
}
