// Stand-in for the game's Font: measures text with every glyph six pixels wide (five and a gap); draws
// nothing.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width of a string */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
