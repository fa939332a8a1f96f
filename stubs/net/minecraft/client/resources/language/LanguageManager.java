// Stand-in for the game's LanguageManager: the host loads no language, so the default one is selected.
package net.minecraft.client.resources.language;

public class LanguageManager {
    /** getSelected: the selected language code */
    public String m_264236_() {
        return "en_us";
    }
}
