// Stand-in for the game's LanguageManager: the default language is selected, and read from the client's
// packs at each resource load.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;

public class LanguageManager {
    /** getSelected: the selected language code */
    public String m_264236_() {
        // Always en_us here; the game gives the language the player chose.
        return "en_us";
    }

    /** onResourceManagerReload: the selected language becomes the one in use */
    public void reload(ResourceManager resources) {
        Language.inject(ClientLanguage.load(resources, m_264236_()));
    }
}
