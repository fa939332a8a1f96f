package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.server.Main;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.Test;

import vellenix.research.ResearchPage;

/** The book's page pipeline: page JSON and legacy markup to laid-out sheets of linked lines and widgets. */
class BookPagesTest {
    /**
     * Flattens a laid-out line to its plain code points and skips zero-width spaces, so
     * comparisons see only the visible text.
     */
    private static String text(FormattedCharSequence line) {
        StringBuilder text = new StringBuilder();
        line.m_13731_((index, style, codePoint) -> {
            if (codePoint != '\u200B') text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }

    private static ResearchPage page(String json) {
        return ResearchPage.decode(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void legacyMarkupBecomesLinesDividersAndPicturesAndLinksKeepTheirTargets() {
        Main.boot();
        // The host loads no language, so a translation key reads as itself: the key is the markup.
        ResearchPage legacy = page("""
                {"id":"legacy","type":"TEXT","import_legacy":true,
                 "text":{"translate":"First<BR>Second<LINE><BR>Third<IMG>thaumcraft:textures/gui/gui_research.png:0:0:32:16:2</IMG>"}}""");
        ResearchPage linked = page("""
                {"id":"linked","type":"TEXT","text":["See ",{"aspect":"aer"}," and ",{"research":"ASPECTS","target":"legacy"}]}""");
        // Both pages flow together, so the linked page's lines follow the legacy page's lines on
        // the first sheet.
        BookFlow.Result flow = BookFlow.layout(Minecraft.m_91087_().f_91062_, List.of(legacy, linked), "");
        List<BookFlow.Element> elements = flow.sheets().get(0).elements();

        // The break after the divider is dropped, as the divider already ends the line.
        assertEquals(List.of("First", "Second", "DIVIDER", "Third", "ILLUSTRATION"), elements.subList(0, 5).stream()
                .map(element -> element.line() != null ? text(element.line()) : element.widget().type().name()).toList());
        BookFlow.Element picture = elements.get(4);
        assertEquals(32, picture.height());
        // The legacy page's anchor is element 0, so a link to "#legacy" lands on its first line.
        assertEquals(0, flow.anchors().get("legacy"));

        // The aspect's icon glyph leads its name; lines break at spaces, which they drop.
        String prose = elements.subList(5, elements.size()).stream().map(element -> text(element.line())).reduce("", String::concat);
        // Spaces are removed before comparing because lines drop them where they break, so the
        // check holds wherever the breaks fall.
        assertTrue(prose.replace(" ", "").startsWith("See\uE000Aerand"), prose);
        // Collects each line's click targets in text order, once each, since every code point of a
        // linked run carries the same click event.
        List<String> links = elements.subList(5, elements.size()).stream().flatMap(element -> {
            List<String> targets = new java.util.ArrayList<>();
            element.line().m_13731_((index, style, codePoint) -> {
                ClickEvent click = style.m_131182_();
                if (click != null && !targets.contains(click.m_130623_())) targets.add(click.m_130623_());
                return true;
            });
            return targets.stream();
        }).filter(Objects::nonNull).distinct().toList();
        // The aspect link comes first and then the research link with its "#legacy" target,
        // matching their order in the text.
        assertEquals(List.of("thaumcraft:book/aspect/aer", "thaumcraft:book/research/ASPECTS#legacy"), links);
    }
}
