// Stand-in for the game's ClientLanguage: the mod only names it as a mixin target; the host applies
// no mixins and loads no language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class ClientLanguage extends Language {
}
