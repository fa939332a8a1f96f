/*
 * Shows the research browser for one book session, identified by the UUID `opening`, and hands all
 * view state (categories, panning, nodes, search sources) to a shared ResearchBookNavigation. The
 * periodic override m_86600_ takes finished session results and refreshes navigation and search
 * from the client knowledge snapshot, or closes the screen once the session ends. Rendering and
 * the mouse handlers work from the same geometry: the centered book at left/top, a viewport inset
 * 16 by 17 pixels, the search dropdown and the category tabs. The mouse handlers route a click
 * through suggestion links, the recipe viewer, the size button, search, nodes, tabs and finally
 * panning. Opening an entry swaps to a ReaderFactory screen with `transferring` set, so m_7861_
 * keeps the session alive instead of closing it.
 */
package vellenix.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.network.BookResultPacket;
import vellenix.research.ResearchBookHint;
import vellenix.research.ResearchBookNavigation;
import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchBrowser.Node;
import vellenix.research.ResearchBrowser.View;
import vellenix.research.ResearchBrowserLayout;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchNoteNbt;

import thaumcraft.api.research.ResearchPresentation;

public class ResearchBrowserScreen extends Screen {

    /**
     * Builds the screen shown when an entry is opened; it receives this screen as parent and the
     * same navigation object, so both screens work on one shared view state.
     */
    @FunctionalInterface
    public interface ReaderFactory {

        Screen create(ResearchBrowserScreen parent, ResearchBookNavigation navigation);
    }

    /**
     * Session id passed to every ClientBookSession call; once that session is no longer active,
     * the periodic update closes this screen and clicks are ignored.
     */
    private final UUID opening;

    private final ResearchBookNavigation navigation;

    private final ReaderFactory reader;

    /**
     * Set just before switching to the reader or the recipe viewer so m_7861_ keeps the session
     * open; m_7856_ clears it again, and queryJei clears it when the viewer declines.
     */
    private boolean transferring;

    /**
     * True only after a left press inside the viewport that nothing else consumed; m_7979_ pans
     * only while it is set and m_6348_ clears it.
     */
    private boolean dragging;

    /**
     * Top-left corner of the centered book, recomputed in m_7856_; every hit test and draw offset
     * is relative to it and top.
     */
    private int left;

    private int top;

    /**
     * Starts as NORMAL so sizes are defined even before m_7856_ first runs.
     */
    private ResearchBrowserLayout layout = ResearchBrowserLayout.NORMAL;

    /**
     * Zero-based page of category tabs; visibleCategories clamps it and jumps it to the current
     * category's page.
     */
    private int categoryPage;

    /**
     * Category key that visibleCategories last synced the tab page to; the empty string forces the
     * next call to find the page holding the current category.
     */
    private String tabSelection = "";

    /**
     * Key of a note request still waiting for a session result; null when nothing is pending.
     */
    private String requested;

    /**
     * Key of the tutorial node whose suggested-research links are drawn; empty means no links.
     */
    private String suggestedTutorial = "";

    /**
     * Hit square for one drawn suggestion link, 18 pixels a side with its top-left corner at x,y,
     * matching the backdrop drawn behind the 16-pixel icon.
     */
    private record SuggestedLink(String key, int x, int y) {

        boolean hit(double mx, double my) {
            // Half-open bounds: with x = 100 the link covers 100 through 117 and not 118.
            return mx >= x && mx < x + 18 && my >= y && my < y + 18;
        }
    }

    /**
     * Rebuilt on every render by drawSuggestions, so clicks and tooltip checks always see the
     * links of the last frame.
     */
    private final java.util.List<SuggestedLink> suggestionLinks = new java.util.ArrayList<>();

    /**
     * Null whenever search is disabled, and every use checks for that.
     */
    private EditBox search;

    /**
     * At most eight matches with distinct keys, sorted by translated name.
     */
    private List<Node> candidates = List.of();

    /**
     * Highlighted dropdown row for Enter and the arrow keys; reset to 0 on each text change and
     * clamped in refreshSearch.
     */
    private int selected;

    /**
     * True when no visible entry matched but a bundled ELDRITCH entry would have and the player
     * lacks the ELDRITCHMINOR marker; switches the empty row to the sealed label.
     */
    private boolean sealedSearch;

    /**
     * SEARCH_WIDTH is the pixel width of the box background and the dropdown; SEARCH_ROW is the
     * row height, and the dropdown starts SEARCH_ROW - 6 = 12 pixels below the box.
     */
    private static final int SEARCH_WIDTH = 100,
            SEARCH_ROW = 18;

    /**
     * Message drawn centered over the book while the wall clock is before popupUntil; setting
     * popupUntil to 0 hides it at once.
     */
    private Component popup;

    private long popupUntil;

    /**
     * All three arguments must be non-null; a null fails here with NullPointerException rather
     * than later.
     */
    public ResearchBrowserScreen(UUID opening, ResearchBookNavigation navigation, ReaderFactory reader) {
        super(Component.m_237115_("item.thaumcraft.thaumonomicon"));
        this.opening = Objects.requireNonNull(opening);
        this.navigation = Objects.requireNonNull(navigation);
        this.reader = Objects.requireNonNull(reader);
    }

    /**
     * Jumps to a research from outside. Navigation is refreshed first so it reflects current
     * knowledge; if focusing fails nothing else happens, otherwise a tutorial note may be
     * requested and the reader is opened when navigation agrees.
     */
    public void locateRecipe(String key) {
        refresh();
        if (!navigation.focusExternal(key)) {
            return;
        }
        readTutorial(key);
        if (navigation.open(key, false)) {
            // Must be set before switching screens so the session survives the swap.
            transferring = true;
            f_96541_.m_91152_(reader.create(this, navigation));
        }
    }

    public UUID opening() {
        return opening;
    }

    @Override
    protected void m_7856_() {
        // The maximum layout is used only when the server allows the size toggle and the client
        // option is on.
        layout = ResearchBrowserLayout.of(f_96543_, f_96544_, TCConfig.SERVER.revival.bookSize.get() && TCConfig.CLIENT.maximumResearchBrowser.get());
        // Integer centering: a screen 427 wide with a 256-wide layout gives left = 85.
        left = (f_96543_ - layout.width()) / 2;
        top = (f_96544_ - layout.height()) / 2;
        // Clears flags left over from before, such as a reader transfer that has since returned to
        // this screen.
        transferring = false;
        dragging = false;
        navigation.viewport(layout.viewportWidth(), layout.viewportHeight());
        // Forces visibleCategories to re-find the page holding the current category under the
        // possibly new tabs-per-page.
        tabSelection = "";
        refresh();
        if (searchEnabled()) {
            // A new EditBox is built each time this runs, so the typed text is carried over from
            // the old one.
            String previous = search == null ? "" : search.m_94155_();
            search = new EditBox(f_96547_, left + 20, top + 5, 92, 10, Component.m_237115_("thaumcraft.research.search"));
            search.m_94182_(false);
            search.m_94202_(0xFFFFFFFF);
            search.m_257771_(Component.m_237115_("thaumcraft.research.search"));
            search.m_94199_(80);
            // Every text change resets the highlight to the first row and recomputes candidates.
            search.m_94151_(value -> {
                selected = 0;
                refreshSearch();
            });
            search.m_94144_(previous);
            m_142416_(search);
        } else {
            search = null;
        }
    }

    protected boolean searchEnabled() {
        return ResearchPresentation.searchEnabled(TCConfig.SERVER.revival.bookSearch.get());
    }

    /**
     * Matches the 46-by-14 button drawn at width - 66, top + 2; always false when the server
     * disables the size toggle, so clicks fall through.
     */
    private boolean overSizeButton(double x, double y) {
        return TCConfig.SERVER.revival.bookSize.get()
                && x >= left + layout.width() - 66 && x < left + layout.width() - 20 && y >= top + 2 && y < top + 16;
    }

    /**
     * Fits a label into SEARCH_WIDTH - 8 = 92 pixels, leaving 4 pixels of padding each side; a
     * wider label is cut to 92 minus the ellipsis width and the ellipsis is appended.
     */
    private String shortSearchLabel(Component label) {
        String value = label.getString();
        int available = SEARCH_WIDTH - 8;
        return f_96547_.m_92895_(value) <= available ? value
                : f_96547_.m_92834_(value, available - f_96547_.m_92895_("…")) + "…";
    }

    /**
     * The dropdown exists only while the box is focused and non-blank; its height counts at least
     * one row, so the "no results" row is clickable too.
     */
    private boolean overSearchResults(double x, double y) {
        return search != null
                && search.m_93696_()
                && !search.m_94155_().isBlank()
                && x >= search.m_252754_() - 4
                && x < search.m_252754_() - 4 + SEARCH_WIDTH
                && y >= search.m_252907_() + SEARCH_ROW - 6
                && y < search.m_252907_() + SEARCH_ROW - 6 + Math.max(1, candidates.size()) * 18;
    }

    /**
     * Runs on each text change and on each periodic update, so results follow knowledge changes
     * without new typing.
     */
    private void refreshSearch() {
        if (search == null || search.m_94155_().isBlank()) {
            candidates = List.of();
            sealedSearch = false;
            return;
        }
        String query = search.m_94155_().strip().toLowerCase(java.util.Locale.ROOT);
        java.util.HashSet<String> seen = new java.util.HashSet<>();
        // Matches on the translated name or the raw key; `seen` keeps only the first node per key
        // before sorting and limiting to eight.
        candidates = navigation.searchable().stream()
                .filter(node -> ClientTextSearch.contains(Component.m_237115_("tc.research_name." + node.original().key()).getString(), query)
                        || ClientTextSearch.contains(node.original().key(), query))
                .filter(node -> seen.add(node.original().key()))
                .sorted(java.util.Comparator.comparing(node -> Component.m_237115_("tc.research_name." + node.original().key()).getString()))
                .limit(8)
                .toList();
        // Only an empty result can be sealed, and only when some bundled ELDRITCH entry matches by
        // key or name while the snapshot lacks ELDRITCHMINOR; a missing snapshot counts as lacking
        // it.
        sealedSearch = candidates.isEmpty()
                && !ClientKnowledge.displaySnapshot().map(k -> k.researchMarkers().contains("ELDRITCHMINOR")).orElse(false)
                && ResearchCatalogs.bundled().all().stream().anyMatch(e -> e.category().equals("ELDRITCH")
                && (ClientTextSearch.contains(e.key(), query) || ClientTextSearch.contains(Component.m_237115_("tc.research_name." + e.key()).getString(), query)));
        // Clamps the highlight: selected 5 with 3 candidates becomes 2, and an empty list gives 0.
        selected = Math.min(selected, Math.max(0, candidates.size() - 1));
        if (sealedSearch) {
            ClientResearchFeedback.sealedResearch();
        }
    }

    /**
     * Out-of-range indexes are ignored, for example Enter with no candidates, or -1 after Down on
     * an empty list.
     */
    private void chooseSearch(int index) {
        if (index < 0 || index >= candidates.size()) {
            return;
        }
        Node node = candidates.get(index);
        ResearchDefinition entry = node.original();
        // ELDRITCH entries stay closed until the snapshot holds ELDRITCHMINOR; only feedback is
        // given.
        if (entry.category().equals("ELDRITCH")
                && !ClientKnowledge.displaySnapshot()
                        .map(k -> k.researchMarkers().contains("ELDRITCHMINOR"))
                        .orElse(false)) {
            ClientResearchFeedback.sealedResearch();
            return;
        }
        // When navigation cannot focus the key, the search text and focus are left as they are.
        if (!navigation.focusExternal(entry.key())) {
            return;
        }
        // Unfocusing and clearing the text runs the responder, which empties candidates.
        search.m_93692_(false);
        search.m_94144_("");
        // Mirror nodes are only focused, never opened.
        if (node.research().mirror()) {
            return;
        }
        readTutorial(entry.key());
        // If the entry cannot be opened from search, the map stays focused on it and a 2.5-second
        // "located" popup names it.
        if (navigation.openSearch(entry.key())) {
            transferring = true;
            f_96541_.m_91152_(java.util.Objects.requireNonNull(reader.create(this, navigation)));
        } else {
            popup = Component.m_237110_(
                    "thaumcraft.research.located",
                    Component.m_237115_("tc.research_name." + entry.key()));
            popupUntil = System.currentTimeMillis() + 2500L;
        }
    }

    /**
     * Result is passed to ResearchNodeTooltip.draw. In DISTANCE mode pixel distance is divided by
     * 24: a node 72 pixels from the nearest AVAILABLE node is 3 cells away and gives true only if
     * the configured limit is below 3; with no AVAILABLE node the infinity makes it true.
     */
    private boolean obfuscate(Node node, View view) {
        return switch (TCConfig.CLIENT.obfuscation()) {
            case NEVER -> false;
            case ALWAYS, DEFAULT -> true;
            // distance to the nearest available node, measured in grid cells
            case DISTANCE -> view.nodes().stream()
                    .filter(other -> other.state() == ResearchBrowser.State.AVAILABLE)
                    .mapToDouble(other -> Math.hypot(node.x() - other.x(), node.y() - other.y()) / 24.0)
                    .min()
                    .orElse(Double.POSITIVE_INFINITY)
                    > TCConfig.CLIENT.researchObfuscationDistance.get();
        };
    }

    /**
     * Does nothing without a knowledge snapshot; otherwise aspects are re-keyed by tag in their
     * iteration order before navigation recomputes with the server difficulty.
     */
    void refresh() {
        ClientKnowledge.displaySnapshot().ifPresent(knowledge -> {
            LinkedHashMap<String, Integer> discovered = new LinkedHashMap<>();
            knowledge.knownAspects().forEach((aspect, amount) -> discovered.put(aspect.tag(), amount));
            navigation.refresh(knowledge, discovered, TCConfig.SERVER.researchDifficulty.get());
        });
    }

    @Override
    public void m_86600_() {
        // Any result for this session clears the pending request, but a popup is shown only for
        // NOTE_CREATED while a key was pending, naming that key for 3 seconds.
        ClientBookSession.takeResult(opening).ifPresent(result -> {
            if (result.status() == BookResultPacket.Status.NOTE_CREATED && requested != null) {
                popup = Component.m_237110_(
                        "tc.research.popup",
                        Component.m_237115_("tc.research_name." + requested));
                popupUntil = System.currentTimeMillis() + 3000L;
            }
            requested = null;
        });
        // An ended session closes the screen; otherwise navigation and search are recomputed.
        if (!ClientBookSession.active(opening)) {
            m_7379_();
        } else {
            refresh();
            refreshSearch();
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order sets what covers what: artwork, suggestion links, node tooltip, popup, search
        // background, widgets, size button, the dropdown raised in z, page counter and tab
        // tooltips.
        m_280273_(graphics);
        navigation.view().ifPresent(view -> {
            ResearchBrowserArtwork.draw(
                    graphics,
                    view,
                    visibleCategories(),
                    left,
                    top,
                    navigation.panX(),
                    navigation.panY(),
                    (f_96541_.f_91074_ == null ? 0 : f_96541_.f_91074_.f_19797_) + partialTick,
                    System.currentTimeMillis(),
                    java.util.Set.of(),
                    (g, original, drawX, drawY, locked) -> ResearchDisplayItems.bundled().resolve(original, System.currentTimeMillis())
                            .ifPresent(stack -> ResearchMirrorItems.draw(g, stack, drawX, drawY)),
                    layout);
            drawSuggestions(graphics, view, mouseX, mouseY);
            // Hit testing subtracts the viewport origin at left + 16, top + 17.
            view.hit(mouseX - left - 16, mouseY - top - 17, navigation.panX(), navigation.panY())
                    .ifPresent(node -> {
                        // The node tooltip is suppressed over the dropdown or a suggestion link so
                        // it does not hide them.
                        if (!overSearchResults(mouseX, mouseY) && suggestionLinks.stream().noneMatch(link -> link.hit(mouseX, mouseY))) {
                            hint(node).ifPresent(value -> ResearchNodeTooltip.draw(graphics, f_96547_, node, value, mouseX, mouseY, f_96543_, f_96544_, System.currentTimeMillis(), obfuscate(node, view)));
                        }
                    });

        });
        // The popup is wrapped at 150 pixels into a 156-wide box centered 13 pixels below the
        // book's middle; two lines at font height 9 give half = 9, so the box spans centerY - 12
        // to centerY + 12.
        if (popup != null && System.currentTimeMillis() < popupUntil) {
            java.util.List<FormattedCharSequence> lines = f_96547_.m_92923_(popup, 150);
            int centerY = top + layout.height() / 2 + 13;
            int half = lines.size() * f_96547_.f_92714_ / 2;
            graphics.m_280509_(left + layout.width() / 2 - 78, centerY - half - 3, left + layout.width() / 2 + 78, centerY + half + 3, 0xC0000000);
            for (int i = 0; i < lines.size(); i++) {
                graphics.m_280649_(f_96547_, lines.get(i), left + layout.width() / 2 - 75, centerY - half + i * f_96547_.f_92714_, 0xFF9090FF, false);
            }
        }
        if (search != null) {
            // Drawn before the widgets so the search box text lands on top of this background.
            graphics.m_280509_(search.m_252754_() - 4, search.m_252907_() - 3, search.m_252754_() - 4 + SEARCH_WIDTH, search.m_252907_() + 11, 0xC0000000);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (TCConfig.SERVER.revival.bookSize.get()) {
            ResearchWidgets.smallButton(graphics, left + layout.width() - 66, top + 2, 46, 14, overSizeButton(mouseX, mouseY));
            graphics.m_280653_(
                    f_96547_,
                    Component.m_237115_(
                            TCConfig.CLIENT.maximumResearchBrowser.get() ? "thaumcraft.research.size.maximum" : "thaumcraft.research.size.normal"),
                    left + layout.width() - 43,
                    top + 5,
                    0xFFF3E4BB);
        }
        if (search != null && search.m_93696_() && !search.m_94155_().isBlank()) {
            // The dropdown is pushed to z 500 so it covers the artwork and tooltips drawn earlier;
            // the pose is popped at the end.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 500);
            int x = search.m_252754_() - 4;
            int y = search.m_252907_() + SEARCH_ROW - 6;
            if (candidates.isEmpty()) {
                graphics.m_280509_(x, y, x + SEARCH_WIDTH, y + SEARCH_ROW, 0xC0000000);
                graphics.m_280056_(
                        f_96547_,
                        shortSearchLabel(Component.m_237115_(sealedSearch ? "thaumcraft.research.eldritch_sealed" : "thaumcraft.research.no_results")),
                        x + 4,
                        y + 5,
                        0xFFAAAAAA,
                        false);
            }
            for (int i = 0; i < candidates.size(); i++) {
                // A row is highlighted when hovered or selected, using the same half-open row
                // bounds that click handling divides by.
                boolean hover = mouseX >= x && mouseX < x + SEARCH_WIDTH && mouseY >= y + i * SEARCH_ROW && mouseY < y + (i + 1) * SEARCH_ROW;
                graphics.m_280509_(x, y + i * SEARCH_ROW, x + SEARCH_WIDTH, y + (i + 1) * SEARCH_ROW, hover || i == selected ? 0xD0403048 : 0xC0000000);
                graphics.m_280056_(
                        f_96547_,
                        shortSearchLabel(
                                Component.m_237115_("tc.research_name." + candidates.get(i).original().key())),
                        x + 4,
                        y + i * SEARCH_ROW + 5,
                        0xFFFFFFFF,
                        false);
            }
            graphics.m_280168_().m_85849_();
        }
        java.util.List<ResearchCatalog.Category> categories = visibleCategories();
        // The page counter appears only when tabs overflow one page; pages use ceiling division,
        // so 10 categories at 4 per page give 3.
        if (displayCategories().size() > layout.tabsPerPage()) {
            graphics.m_280056_(f_96547_, (categoryPage + 1) + " / " + ((displayCategories().size() + layout.tabsPerPage() - 1) / layout.tabsPerPage()), left + layout.width() / 2 - 16, top + layout.height() - 12, 0xFFEEEEEE, false);
        }
        for (int index = 0; index < categories.size(); index++) {
            int tx = left + layout.tabX(index);
            int ty = top + layout.tabY(index);
            if (mouseX >= tx && mouseX < tx + 24 && mouseY >= ty && mouseY < ty + 24) {
                ResearchCatalog.Category category = categories.get(index);
                java.util.ArrayList<Component> lines = new java.util.ArrayList<>();
                // ELDRITCH gets a creative-unlock hint when the player's abilities flag f_35937_
                // is set and the snapshot lacks ELDRITCHMINOR; otherwise an empty component is
                // appended.
                lines.add(Component.m_237115_("tc.research_category." + category.key())
                        .m_7220_(
                                categories.get(index).key().equals("ELDRITCH")
                                        && f_96541_.f_91074_.m_150110_().f_35937_
                                        && ClientKnowledge.displaySnapshot().map(k -> !k.researchMarkers().contains("ELDRITCHMINOR")).orElse(false)
                                                ? Component.m_237115_("thaumcraft.research.creative_unlock")
                                                : Component.m_237119_()));
                BookRecipeViewer.modName(category.modId()).ifPresent(lines::add);
                graphics.m_280666_(f_96547_, lines.stream().flatMap(line -> ResearchNodeTooltip.textLines(line).stream()).toList(), mouseX, mouseY);
            }
        }
    }

    /**
     * Returns a fresh list of navigation categories and appends the bundled ELDRITCH category when
     * the player's f_35937_ flag is set and it is missing, so its tab can be used.
     */
    private java.util.List<ResearchCatalog.Category> displayCategories() {
        java.util.ArrayList<ResearchCatalog.Category> list = new java.util.ArrayList<>(navigation.categories());
        if (f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_150110_().f_35937_
                && list.stream().noneMatch(c -> c.key().equals("ELDRITCH"))) {
            ResearchCatalogs.bundled().categories().stream().filter(c -> c.key().equals("ELDRITCH")).findFirst()
                    .ifPresent(list::add);
        }
        return list;
    }

    /**
     * Keeps suggestedTutorial while the cursor is on a tutorial node, on one of its links, or
     * within 72 pixels of the source point; otherwise clears it, then draws a fan of links around
     * the source.
     */
    private void drawSuggestions(GuiGraphics g, View view, int mx, int my) {
        java.util.Optional<Node> hovered = view.hit(mx - left - 16, my - top - 17, navigation.panX(), navigation.panY());
        if (hovered.filter(node -> node.original().tutorial()).isPresent()) {
            suggestedTutorial = hovered.get().original().key();
        } else if (suggestionLinks.stream().noneMatch(link -> link.hit(mx, my))) {
            Node previous = view.nodes().stream()
                    .filter(node -> node.research().key().equals(suggestedTutorial))
                    .findFirst()
                    .orElse(null);
            // The point is the node's screen position using the same floored, clamped pan as the
            // node artwork, plus 11 pixels on each axis; NaN is never compared because a null node
            // clears first.
            double sx = previous == null ? Double.NaN
                    : left + 16 + previous.x() - Math.floor(view.bounds().clampX(navigation.panX())) + 11.0;
            double sy = previous == null ? Double.NaN
                    : top + 17 + previous.y() - Math.floor(view.bounds().clampY(navigation.panY())) + 11.0;
            if (previous == null || Math.hypot(mx - sx, my - sy) > 72) {
                suggestedTutorial = "";
            }
        }
        // Links are rebuilt from scratch each frame, so an empty key leaves none clickable.
        suggestionLinks.clear();
        Node source = view.nodes().stream()
                .filter(node -> node.research().key().equals(suggestedTutorial))
                .findFirst()
                .orElse(null);
        if (source == null) {
            return;
        }
        // Keeps only suggested keys that exist in the bundled catalog and are enabled.
        java.util.List<String> keys = source.original().suggestedResearch().stream()
                .filter(key -> ResearchCatalogs.bundled().find(key).filter(ResearchCatalogs::enabled).isPresent())
                .toList();
        int sx = left + 16 + source.x() - (int) Math.floor(view.bounds().clampX(navigation.panX())) + 11;
        int sy = top + 17 + source.y() - (int) Math.floor(view.bounds().clampY(navigation.panY())) + 11;
        // The fan opens to the right unless 70 pixels right of the source would reach the
        // viewport's right edge.
        int direction = sx + 70 < left + layout.width() - 16 ? 1 : -1;
        g.m_280588_(left + 16, top + 17, left + layout.width() - 16, top + layout.height() - 17);
        for (int i = 0; i < keys.size(); i++) {
            // Angles are spread evenly from -1.05 to 1.05 radians; three keys get -1.05, 0 and
            // 1.05, and a single key gets 0.
            double angle = keys.size() == 1 ? 0 : -1.05 + 2.1 * i / (keys.size() - 1);
            // Radius 52, then minus 8 to turn the center into the 16-pixel icon corner: angle 0
            // opening right gives x = sx + 44.
            int x = sx + direction * (int) Math.round(52 * Math.cos(angle)) - 8;
            int y = sy + (int) Math.round(52 * Math.sin(angle)) - 8;
            // Keeps icons vertically within the viewport.
            y = Math.max(top + 19, Math.min(top + layout.height() - 35, y));
            ResearchBrowserArtwork.dashed(g, sx, sy, x + 8, y + 8, 0xFFC49B48);
            g.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xC02C231B);
            ResearchLinkIcons.draw(g, keys.get(i), x, y, 16);
            // Stored one pixel up and left so the hit square matches the 18-pixel backdrop.
            suggestionLinks.add(new SuggestedLink(keys.get(i), x - 1, y - 1));
        }
        g.m_280618_();
        for (SuggestedLink link : suggestionLinks) {
            if (link.hit(mx, my)) {
                // Keys reported hidden show "???" rather than their name.
                MutableComponent name
                        = BookComponents.hidden(link.key()) ? Component.m_237113_("???")
                        : Component.m_237115_("tc.research_name." + link.key());
                g.m_280666_(
                        f_96547_,
                        java.util.List.of(name, Component.m_237115_("thaumcraft.research.mirror_jump")),
                        mx,
                        my);
            }
        }
    }

    /**
     * Besides returning the current tab page, this moves categoryPage to the page of a newly
     * selected category once per change of category.
     */
    private java.util.List<ResearchCatalog.Category> visibleCategories() {
        java.util.List<ResearchCatalog.Category> all = displayCategories();
        if (!navigation.category().equals(tabSelection)) {
            for (int index = 0; index < all.size(); index++) {
                if (all.get(index).key().equals(navigation.category())) {
                    // Index 5 with 4 tabs per page gives page 1.
                    categoryPage = index / layout.tabsPerPage();
                }
            }
            tabSelection = navigation.category();
        }
        // Clamps to the last valid page; with no categories the page is 0 and the sublist is
        // empty.
        categoryPage = Math.max(0, Math.min(categoryPage, Math.max(0, (all.size() - 1) / layout.tabsPerPage())));
        return all.subList(
                categoryPage * layout.tabsPerPage(), Math.min(all.size(), categoryPage * layout.tabsPerPage() + layout.tabsPerPage()));
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Scrolling pages tabs only when they overflow and the cursor is in a 24-pixel tab strip
        // beside the book, within the tab rows.
        if (displayCategories().size() > layout.tabsPerPage()
                && y >= top && y < top + layout.rows() * 24
                && (x >= left - 24 && x < left || x >= left + layout.width() && x < left + layout.width() + 24)) {
            // Pages wrap with floorMod: scrolling down on page 2 of 3 goes to page 0, and up on
            // page 0 goes to page 2.
            categoryPage = Math.floorMod(categoryPage + (delta < 0 ? 1 : -1), (displayCategories().size() + layout.tabsPerPage() - 1) / layout.tabsPerPage());
            return true;
        }
        return super.m_6050_(x, y, delta);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Nothing is handled once the session has ended.
        if (!ClientBookSession.active(opening)) {
            return false;
        }
        if (button == 0) {
            for (SuggestedLink link : suggestionLinks) {
                if (link.hit(x, y)) {
                    dragging = false;
                    suggestedTutorial = "";
                    navigation.focusExternal(link.key());
                    return true;
                }
            }
        }
        // Recipe-viewer lookups for the node under the cursor take priority over all node clicks,
        // for any button.
        if (queryJei(x, y, InputConstants.Type.MOUSE.m_84895_(button))) {
            return true;
        }
        if (button == 0 && overSizeButton(x, y)) {
            // Flips the maximum-size option and saves the client config so the choice is kept.
            TCConfig.CLIENT.maximumResearchBrowser.set(!TCConfig.CLIENT.maximumResearchBrowser.get());
            TCConfig.CLIENT_SPEC.save();
            m_232761_();
            return true;
        }
        if (search != null) {
            if (overSearchResults(x, y)) {
                dragging = false;
                // The row is the offset below the dropdown top divided by the row height: a click
                // 40 pixels below it picks row 2.
                chooseSearch((int) (y - search.m_252907_() - SEARCH_ROW + 6) / SEARCH_ROW);
                return true;
            }
            // Lets the widgets, including the search box, take the click first.
            if (super.m_6375_(x, y, button)) {
                dragging = false;
                return true;
            }
            // A click that no widget took moves focus out of the search box.
            search.m_93692_(false);
        }
        // Provisional drag flag, so a press on empty viewport starts panning; branches below clear
        // it where a click is consumed.
        dragging = button == 0
                && x >= left + 16 && x < left + layout.width() - 16
                && y >= top + 17 && y < top + layout.height() - 17;
        java.util.Optional<Node> hit = navigation.view().flatMap(v -> v.hit(x - left - 16.0, y - top - 17.0, navigation.panX(), navigation.panY()));
        if (hit.isPresent()) {
            Node node = hit.orElseThrow();
            // Mirror nodes consume every button; a left click jumps to the mirrored research if it
            // can be located and gives sealed feedback otherwise.
            if (node.research().mirror()) {
                if (button == 0) {
                    dragging = false;
                    if (navigation.canLocate(node.original().key())) {
                        navigation.focusExternal(node.original().key());
                    } else {
                        ClientResearchFeedback.sealedResearch();
                    }
                }
                return true;
            }
            if (button == 0 && guidance(node.original())) {
                return true;
            }
            // A middle click on an incomplete node makes a creative request; whether or not it is
            // accepted, the next check consumes every non-left click.
            if (button == 2 && node.state() != ResearchBrowser.State.COMPLETE
                    && ClientBookSession.creative(opening, node.research().key())) {
                return true;
            }
            if (button != 0) {
                return true;
            }
            if (node.original().tutorial()) {
                readTutorial(node.research().key());
            }
            // Tutorial or completed nodes try to open in the reader; other nodes, or ones that
            // fail to open, fall to the note-request path.
            if (!node.original().tutorial() && node.state() != ResearchBrowser.State.COMPLETE
                    || !navigation.open(node.research().key(), false)) {
                // A note is requested only for an AVAILABLE node with a requestable hint and a
                // sent request; the key is then pending and any popup is hidden.
                if (node.state() == ResearchBrowser.State.AVAILABLE
                        && hint(node).map(ResearchBookHint::requestable).orElse(false)
                        && ClientBookSession.request(opening, node.research().key())) {
                    requested = node.research().key();
                    popupUntil = 0;
                }
            } else {
                Screen next = java.util.Objects.requireNonNull(reader.create(this, navigation));
                transferring = true;
                f_96541_.m_91152_(next);
            }
            return true;
        }
        java.util.List<ResearchCatalog.Category> categories = visibleCategories();
        for (int index = 0; index < categories.size(); index++) {
            int tx = left + layout.tabX(index);
            int ty = top + layout.tabY(index);
            if (x >= tx && x < tx + 24 && y >= ty && y < ty + 24) {
                String key = categories.get(index).key();
                // Middle-clicking the ELDRITCH tab with the f_35937_ flag set sends a creative
                // ELDRITCHMINOR request; left clicks select the category and other buttons are
                // consumed.
                if (button == 2 && key.equals("ELDRITCH") && f_96541_.f_91074_.m_150110_().f_35937_) {
                    ClientBookSession.creative(opening, "ELDRITCHMINOR");
                } else if (button == 0) {
                    navigation.selectCategory(key);
                }
                return true;
            }
        }
        // Reached only when no node or tab was hit; a started drag consumes the click.
        dragging = button == 0
                && x >= left + 16 && x < left + layout.width() - 16
                && y >= top + 17 && y < top + layout.height() - 17;
        return dragging || super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        // Pans only with the left button and only after a drag began in the viewport.
        if (dragging && button == 0) {
            navigation.drag(dx, dy);
            return true;
        }
        return super.m_7979_(x, y, button, dx, dy);
    }

    /**
     * Requests a note for the first searchable node with this key; returns false if there is none,
     * it is not AVAILABLE, its hint is not requestable or the request is refused.
     */
    public boolean requestFromLink(String key) {
        java.util.Optional<Node> node = navigation.searchable().stream()
                .filter(n -> n.research().key().equals(key))
                .findFirst();
        if (node.isEmpty()
                || node.get().state() != ResearchBrowser.State.AVAILABLE
                || !hint(node.get()).map(ResearchBookHint::requestable).orElse(false)) {
            return false;
        }
        if (!ClientBookSession.request(opening, key)) {
            return false;
        }
        requested = key;
        popupUntil = 0;
        return true;
    }

    /**
     * Only bundled entries marked as tutorials request a note; unknown keys do nothing.
     */
    public void readTutorial(String key) {
        if (ResearchCatalogs.bundled().find(key).map(ResearchDefinition::tutorial).orElse(false)) {
            requestFromLink(key);
        }
    }

    /**
     * Returns true to consume a click when the research has guidance lines. A current research
     * requirement is focused by its canonical key, with sealed feedback if that fails; without a
     * current step the session listens to this research.
     */
    boolean guidance(ResearchDefinition research) {
        if (!ClientBookSession.active(opening)) {
            return false;
        }
        ClientResearchGuidance.View guidance = ClientResearchGuidance.view(research);
        if (guidance.lines().isEmpty()) {
            return false;
        }
        dragging = false;
        if (guidance.current() != null) {
            vellenix.research.ResearchRequirements.Requirement condition = guidance.current().requirement();
            if (condition.kind() == vellenix.research.ResearchRequirements.Kind.RESEARCH
                    && !navigation.focusExternal(vellenix.research.ResearchRequirements.canonical(condition.key()))) {
                ClientResearchFeedback.sealedResearch();
            }
        } else {
            ClientBookSession.listen(opening, research.key());
        }
        return true;
    }

    java.util.Optional<ResearchBookHint> hint(Node node) {
        return hintFor(node);
    }

    /**
     * Checks the player's inventories for paper, a tool with ink left and research notes for this
     * node's key, then builds the hint from the knowledge snapshot; empty when there is no player
     * or snapshot.
     */
    public static java.util.Optional<ResearchBookHint> hintFor(Node node) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return java.util.Optional.empty();
        }
        boolean paper = false;
        boolean ink = false;
        boolean existing = false;
        // Scans both f_35974_ and f_35976_ lists; empty stacks are skipped.
        java.util.ArrayList<ItemStack> inventory = new java.util.ArrayList<>(minecraft.f_91074_.m_150109_().f_35974_);
        inventory.addAll(minecraft.f_91074_.m_150109_().f_35976_);
        for (ItemStack stack : inventory) {
            if (stack.m_41619_()) {
                continue;
            }
            paper |= stack.m_150930_(Items.f_42516_);
            ink |= vellenix.content.ScribingToolsItem.ink(stack) > 0;
            if (stack.m_41720_() instanceof vellenix.content.ResearchNotesItem) {
                existing |= ResearchNoteNbt.read(
                        stack.m_41783_(),
                        vellenix.aspect.TCAspects.catalog()).note()
                        .filter(note -> note.key().equals(node.research().key()))
                        .isPresent();
            }
        }
        // Copies into effectively final locals so the lambda below can capture them.
        boolean hasPaper = paper;
        boolean hasInk = ink;
        boolean hasNote = existing;
        return ClientKnowledge.displaySnapshot().map(knowledge -> ResearchBookHint.describe(
                node,
                TCConfig.SERVER.researchDifficulty.get(),
                knowledge,
                TCAspects.catalog(),
                hasPaper,
                hasInk,
                hasNote));
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        // Any release ends a drag.
        dragging = false;
        return super.m_6348_(x, y, button);
    }

    private boolean queryJei(double x, double y, InputConstants.Key key) {
        // While the search box is focused, key and mouse input stay with it and no lookup happens.
        if (search != null && search.m_93696_()) {
            return false;
        }
        java.util.Optional<Node> node = navigation.view().flatMap(v -> v.hit(x - left - 16.0, y - top - 17.0, navigation.panX(), navigation.panY()));
        if (node.isEmpty()) {
            return false;
        }
        // Set before showing because a successful lookup may switch screens; it is reset when the
        // viewer declines.
        transferring = true;
        if (BookRecipeViewer.show(node.orElseThrow().original().key(), ItemStack.f_41583_, key)) {
            return true;
        }
        transferring = false;
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Scales the cursor position into this screen's coordinates so key presses can act on the
        // node under the cursor.
        double x = f_96541_.f_91067_.m_91589_() * f_96543_ / f_96541_.m_91268_().m_85443_();
        double y = f_96541_.f_91067_.m_91594_() * f_96544_ / f_96541_.m_91268_().m_85444_();
        if (queryJei(x, y, InputConstants.m_84827_(key, scan))) {
            return true;
        }
        // While searching, Enter picks the highlighted row, arrows move it, Escape only unfocuses
        // the box and other keys go to the box.
        if (search != null && search.m_93696_()) {
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                chooseSearch(selected);
                return true;
            }
            if (key == GLFW.GLFW_KEY_DOWN) {
                // With no candidates this yields -1, which chooseSearch ignores and refreshSearch
                // later clamps back to 0.
                selected = Math.min(candidates.size() - 1, selected + 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_UP) {
                selected = Math.max(0, selected - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                search.m_93692_(false);
                return true;
            }
            return search.m_7933_(key, scan, modifiers);
        }
        // A key matching the f_92092_ mapping closes through m_7379_, so the session is closed as
        // well.
        if (f_96541_.f_91066_.f_92092_.m_90832_(key, scan)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public void m_7379_() {
        // Closes the session before the screen goes away.
        ClientBookSession.close(opening);
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        // Navigation is always remembered for next time; the session closes only when this screen
        // is not handing over to another.
        ClientBookSession.remember(navigation);
        if (!transferring) {
            ClientBookSession.close(opening);
        }
    }
}
