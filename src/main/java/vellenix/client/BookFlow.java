/*
 * Lays research pages out into fixed-height sheets: runs of flowing pages are merged into one text
 * stream, wrapped to a fixed width and cut into sheets of positioned lines and widgets, while
 * non-flowing pages pass through as whole pages. layout drives a single-use instance whose pending
 * text, owner page, running y offset and waiting anchors are shared by flush, add, sheet and
 * finish. flush must run before any widget or sheet boundary so that text keeps its order. The
 * result gives the page list, the sheet for each flowed page index, and the page index where each
 * anchor id first appears.
 */
package vellenix.client;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import vellenix.research.ResearchPage;

/** Deterministic book pagination into fixed-height sheets. */
public final class BookFlow {
    /**
     * WIDTH is the wrap width for text and the width images are scaled to fit. TEXT_LIMIT caps the
     * book's first sheet and CONTINUED_LIMIT caps every later sheet, as chosen in add.
     */
    private static final int WIDTH = 139;
    private static final int TEXT_LIMIT = 166;
    private static final int CONTINUED_LIMIT = 191;
    public static final String ANCHOR = "thaumcraft:book_anchor/";

    /** Zero-width text whose insertion tag records an anchor id for pagination. */
    public static Component marker(String id) { return Component.m_237113_("\u200B").m_130948_(Style.f_131099_.m_131150_(ResourceLocation.parse("thaumcraft:book_anchor")).m_131138_(ANCHOR + id)); }

    private final Font font;
    private final List<ResearchPage> pages = new ArrayList<>();
    /**
     * Keyed by index in pages; non-flowing pages have no entry.
     */
    private final Map<Integer, Sheet> sheets = new HashMap<>();
    /**
     * Maps an anchor id to a page index; putIfAbsent keeps the first placement.
     */
    private final Map<String, Integer> anchors = new HashMap<>();
    /**
     * Elements of the sheet being built, each with y relative to the sheet's top.
     */
    private final List<Element> elements = new ArrayList<>();

    private BookFlow(Font font) { this.font = font; }
    /**
     * Text gathered since the last flush, interleaved with anchor markers.
     */
    private MutableComponent pending = Component.m_237119_();
    /**
     * Anchors from a marker-only last line, held until the next element or finish fixes their page
     * index.
     */
    private final Set<String> waitingAnchors = new LinkedHashSet<>();
    /**
     * Page that every sheet of the current run is filed under; set by the first flowing page after
     * a finish.
     */
    private ResearchPage owner;
    /**
     * Height already used on the current sheet.
     */
    private int y;

    public static Result layout(Font font, List<ResearchPage> source) { return layout(font, source, ""); }

    public static Result layout(Font font, List<ResearchPage> source, String research) {
        BookFlow flow = new BookFlow(font);
        for (ResearchPage page : source) {
            // A forced break closes the current run, so the next flowing page starts a new sheet
            // and becomes the new owner.
            if (page.pageBreak()) flow.finish();
            if (!page.flow()) {
                flow.finish();
                // The current run is finished first, so this anchor gets the standalone page's own
                // index; no sheet is recorded for it.
                flow.anchors.put(page.id(), flow.pages.size());
                flow.pages.add(page);
                continue;
            }
            if (flow.owner == null) flow.owner = page;
            // The page's own marker goes in before its parts, so its anchor lands where its first
            // content appears.
            flow.pending.m_7220_(marker(page.id()));
            for (ResearchPage part : BookAmendments.expand(page, research)) {
                if (part.type() == ResearchPage.Type.TEXT || part.type() == ResearchPage.Type.TEXT_CONCEALED) {
                    flow.pending.m_7220_(marker(part.id())).m_7220_(BookComponents.decode(part.component(), part.id() + "/text", AspectTextColorMode.DARK));
                } else {
                    // Text gathered so far is laid out before the widget, which keeps reading
                    // order.
                    flow.flush();
                    flow.add(new Element(0, height(part, font.f_92710_), null, part, Set.of(part.id())));
                }
            }
        }
        flow.finish();
        return new Result(List.copyOf(flow.pages), Map.copyOf(flow.sheets), Map.copyOf(flow.anchors));
    }

    public static int number(ResearchPage page, String field, int fallback) { JsonObject p = page.properties(); return p.has(field) ? p.get(field).getAsInt() : fallback; }
    public static float scale(ResearchPage page) { JsonObject p = page.properties(); return p.has("scale") ? p.get("scale").getAsFloat() : 1.0F; }

    private static int height(ResearchPage page, int lineHeight) {
        if (page.type() == ResearchPage.Type.DIVIDER) return lineHeight;
        // A divider is one text line high. Other widgets count entries from research_links, else
        // items, else one. ITEM rows split WIDTH among the entries, capped by size: 3 items give
        // min(139/3=46, 16)=16. Images scale height by the smaller of scale and WIDTH/width: width
        // 278, height 100 and scale 1 give round(100*0.5)=50. GIFs get 12 more, and the value is
        // at least 1.
        int count = page.properties().has("research_links") ? page.properties().getAsJsonArray("research_links").size() : page.properties().has("items") ? page.properties().getAsJsonArray("items").size() : 1;
        int value = page.type() == ResearchPage.Type.ITEM ? Math.min(WIDTH / Math.max(1, count), number(page, "size", 16)) : Math.round(number(page, "height", 64) * Math.min(scale(page), (float) WIDTH / number(page, "width", 64)));
        return Math.max(1, value) + (gif(page) ? 12 : 0);
    }

    public static boolean gif(ResearchPage page) { return page.image().map(s -> s.endsWith(".gif")).orElse(false); }

    private void flush() {
        if (pending.m_7360_().isEmpty()) return;
        List<FormattedCharSequence> lines = font.m_92923_(BookTypography.normalize(pending), WIDTH);
        // With a trailing newline, a final marker-only line is a real blank line, so it is kept as
        // an element rather than deferred.
        boolean trailingBreak = pending.getString().replace("\u200B", "").endsWith("\n");
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            boolean[] visible = {false};
            // Each character whose style insertion begins with ANCHOR contributes an id; any other
            // character makes the line visible.
            line.m_13731_((index, style, code) -> {
                String tag = style.m_131189_();
                if (tag != null && tag.startsWith(ANCHOR)) ids.add(tag.substring(ANCHOR.length())); else visible[0] = true;
                return true;
            });
            // A last line holding only markers attaches its anchors to whatever comes next.
            if (!visible[0] && !ids.isEmpty() && i == lines.size() - 1 && !trailingBreak) {
                waitingAnchors.addAll(ids);
                continue;
            }
            add(new Element(0, font.f_92710_, line, null, ids));
        }
        pending = Component.m_237119_();
    }

    private void add(Element element) {
        // pages stays empty until the first sheet or standalone page is added, so only the book's
        // first sheet gets the smaller limit.
        int limit = pages.isEmpty() ? TEXT_LIMIT : CONTINUED_LIMIT;
        // An overflowing element starts a new sheet unless the current sheet is empty, so a tall
        // element still gets placed; it is then clipped to the limit. Example: on the first sheet,
        // y 160 plus a 12-high line exceeds 166, so the line goes to y 0 of the next sheet.
        if (y + element.height() > limit && !elements.isEmpty()) { sheet(); limit = CONTINUED_LIMIT; }
        int height = Math.min(element.height(), limit);
        // pages.size() is the index the current sheet will take when sheet() appends it.
        for (String id : waitingAnchors) anchors.putIfAbsent(id, pages.size());
        waitingAnchors.clear();
        for (String id : element.anchors()) anchors.putIfAbsent(id, pages.size());
        elements.add(new Element(y, height, element.line(), element.widget(), element.anchors()));
        y += height;
    }

    private void sheet() {
        // Without an owner nothing is emitted, and the elements stay where they are.
        if (owner == null) return;
        int index = pages.size();
        // The owner is appended once per sheet, so a long run repeats the same page in pages.
        pages.add(owner);
        sheets.put(index, new Sheet(owner, List.copyOf(elements)));
        elements.clear();
        y = 0;
    }

    private void finish() {
        flush();
        if (owner != null) {
            for (String id : waitingAnchors) anchors.putIfAbsent(id, pages.size());
            waitingAnchors.clear();
            // An owner whose run produced no elements still gets one empty sheet, so its anchors
            // point at a real page.
            if (!elements.isEmpty()) sheet();
            else if (!pages.contains(owner)) sheet();
            owner = null;
        }
        y = 0;
    }

    /**
     * Each element carries either a wrapped line or a widget page; y is its offset on the sheet.
     */
    public record Element(int y, int height, FormattedCharSequence line, ResearchPage widget, Set<String> anchors) {}
    public record Sheet(ResearchPage source, List<Element> elements) {}
    public record Result(List<ResearchPage> pages, Map<Integer, Sheet> sheets, Map<String, Integer> anchors) {}
}
