/*
 * Turns research-book markup into positioned elements and draws them. layout parses the markup
 * through ResearchText and gathers running prose. When a picture or divider part arrives, it wraps
 * that prose into Line elements, carries the text style past the break and places the inserted
 * element below. paginate splits that single tall Layout into pages whose y values restart at
 * zero, shrinking pictures taller than a page. draw renders one Layout at a screen position, and
 * wrap is a separate plain-text wrapper.
 */
package vellenix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

import vellenix.research.ResearchText;

public class ResearchBookText {
    private ResearchBookText() {
    }

    /**
     * Treats the markup as unstyled text and returns an unmodifiable copy of the font's wrapped
     * lines; a width below 1 is rejected before any font work.
     */
    public static List<FormattedCharSequence> wrap(Font font, String markup, int width) {
        if (width < 1) {
            throw new IllegalArgumentException("Book text width must be positive");
        }

        FormattedText plain = FormattedText.m_130775_(markup);
        return List.copyOf(font.m_92923_(plain, width));
    }

    /**
     * Every element carries its own y offset from the top of its Layout; paginate and draw branch
     * over these three cases.
     */
    public sealed interface Element permits Line, Divider, Illustration {
    }

    public record Line(int y, FormattedCharSequence text) implements Element {
    }

    public record Divider(int y) implements Element {
    }

    public record Illustration(int y, ResearchText.Picture picture) implements Element {
    }

    public record Layout(int width, int height, List<Element> elements) {
        /**
         * The list is copied, so later changes to the caller's list, such as paginate's working
         * list, do not alter a finished layout.
         */
        public Layout{
            elements = List.copyOf(elements);
        }
    }

    public static Layout layout(Font font, String markup, int width) {
        if (width < 1) {
            throw new IllegalArgumentException("Book text width must be positive");
        }

        List<Element> elements = new ArrayList<>();
        StringBuilder prose = new StringBuilder();
        Style initial = Style.f_131099_;
        int y = 0;
        // Set after a picture or divider so that the single break following it is swallowed rather
        // than adding a blank line; any text part clears it.
        boolean previousWasInserted = false;
        for (ResearchText.Part part : ResearchText.parseForDisplay(markup)) {
            if (part instanceof ResearchText.Text text) {
                prose.append(text.value());
                previousWasInserted = false;
                continue;
            }
            if (part instanceof ResearchText.Break) {
                if (previousWasInserted) {
                    previousWasInserted = false;
                } else {
                    prose.append('\n');
                }
                continue;
            }
            // One trailing newline is dropped so the prose ends directly above the inserted
            // element instead of with an extra break.
            if (!prose.isEmpty() && prose.charAt(prose.length() - 1) == '\n') {
                prose.setLength(prose.length() - 1);
            }
            String text = prose.toString();
            y = append(font, text, initial, width, y, elements);
            // The style in force at the end of the flushed prose seeds the next chunk, so
            // formatting opened before a picture still applies after it.
            initial = endStyle(text, initial);
            prose.setLength(0);
            if (part instanceof ResearchText.Picture picture) {
                elements.add(new Illustration(y, picture));
                // Height is the texture height times scale, rounded up and at least 1; e.g. height
                // 30 at scale 0.5 advances y by 15, height 3 at scale 0.1 by 1.
                y += Math.max(1, (int) Math.ceil(picture.height() * picture.scale()));
            } else {
                elements.add(new Divider(y));
                y += font.f_92710_;
            }
            previousWasInserted = true;
        }

        // Prose left after the last part is flushed, and the final y becomes the layout's total
        // height.
        y = append(font, prose.toString(), initial, width, y, elements);
        return new Layout(width, y, elements);
    }

    /**
     * Empty text adds nothing, so back-to-back inserted elements stack without gaps; otherwise
     * each wrapped line takes the current y and y grows by the font's line step, and the new y is
     * returned for the caller to continue from.
     */
    private static int append(Font font, String text, Style initial, int width, int y, List<Element> elements) {
        if (text.isEmpty()) {
            return y;
        }
        for (FormattedCharSequence line : font.m_92923_(FormattedText.m_130762_(text, initial), width)) {
            elements.add(new Line(y, line));
            y += font.f_92710_;
        }
        return y;
    }

    /**
     * Walks the text with its formatting codes applied and keeps the style of the last visited
     * character, written through a one-slot array because the lambda cannot assign a local; the
     * appended NUL gives one final visit so a code at the very end still counts.
     */
    private static Style endStyle(String text, Style initial) {
        Style[] endStyle = new Style[]{initial};
        StringDecomposer.m_14346_(text + "\0", initial, (position, style, codePoint) -> {
            endStyle[0] = style;
            return true;
        });
        return endStyle[0];
    }

    /**
     * Measures lines and dividers as lineHeight and pictures by their rounded-up scaled height,
     * starting a new page when the next element would overflow; the first page allows firstHeight,
     * later ones continuationHeight. A break only happens once the page holds something, so an
     * oversized element lands at the top of a page, and the result always has at least one page.
     */
    public static List<Layout> paginate(Layout layout, int lineHeight, int firstHeight, int continuationHeight) {
        if (lineHeight < 1 || firstHeight < lineHeight || continuationHeight < lineHeight) {
            throw new IllegalArgumentException("Invalid page dimensions");
        }

        List<Layout> pages = new ArrayList<>();
        List<Element> current = new ArrayList<>();
        int y = 0;
        int pageHeight = firstHeight;
        for (Element element : layout.elements()) {
            int height = element instanceof Illustration illustration
                ? Math.max(1, (int) Math.ceil(illustration.picture().height() * illustration.picture().scale()))
                : lineHeight;
            if (y + height > pageHeight && !current.isEmpty()) {
                pages.add(new Layout(layout.width(), y, current));
                current = new ArrayList<>();
                y = 0;
                pageHeight = continuationHeight;
            }
            if (element instanceof Line line) {
                current.add(new Line(y, line.text()));
            } else if (element instanceof Divider) {
                current.add(new Divider(y));
            } else if (element instanceof Illustration illustration) {
                ResearchText.Picture source = illustration.picture();
                ResearchText.Picture picture = source;
                // A picture taller than the page is scaled to fit exactly: a 200-pixel picture on
                // a 150-pixel page keeps its texture region, its scale is multiplied by 150/200,
                // and it advances y by 150.
                if (height > pageHeight) {
                    picture = new ResearchText.Picture(
                        source.texture(),
                        source.u(),
                        source.v(),
                        source.width(),
                        source.height(),
                        source.scale() * pageHeight / height
                    );
                    height = pageHeight;
                }
                current.add(new Illustration(y, picture));
            }
            y += height;
        }
        // The last partial page is kept, and an empty layout still yields one empty page.
        if (!current.isEmpty() || pages.isEmpty()) {
            pages.add(new Layout(layout.width(), y, current));
        }
        return List.copyOf(pages);
    }

    /**
     * Dividers use a 96-by-4 strip of the book texture centred on the layout width, 48 being half
     * of 96; pictures are translated to their offset and scaled, and the finally restores the
     * transform even if drawing fails.
     */
    public static void draw(GuiGraphics graphics, Font font, Layout layout, int left, int top, int color) {
        for (Element element : layout.elements()) {
            if (element instanceof Line line) {
                graphics.m_280649_(font, line.text(), left, top + line.y(), color, false);
            } else if (element instanceof Divider divider) {
                LegacyGui.blit(graphics, ResourceLocation.parse("thaumcraft:textures/gui/gui_researchbook.png"),
                    left + layout.width() / 2 - 48, top + divider.y() + 2, 24, 184, 96, 4);
            } else if (element instanceof Illustration illustration) {
                ResearchText.Picture picture = illustration.picture();
                graphics.m_280168_().m_85836_();
                try {
                    graphics.m_280168_().m_252880_(
                        left + picture.xOffset(layout.width()),
                        top + illustration.y(),
                        0.0F
                    );
                    graphics.m_280168_().m_85841_(picture.scale(), picture.scale(), 1.0F);
                    LegacyGui.blit(graphics, ResourceLocation.parse(picture.texture()), 0, 0,
                        picture.u(), picture.v(), picture.width(), picture.height());
                } finally {
                    graphics.m_280168_().m_85849_();
                }
            }
        }
    }
}
