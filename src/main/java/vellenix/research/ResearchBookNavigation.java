/*
 * Holds the state of one open research book. This covers the knowledge, discovered map and
 * difficulty given to refresh, the selected category and pan offset of the graph, and the research
 * being read with its spread and back-link history. Until refresh supplies knowledge, categories,
 * view and searchable are empty and canRead is false for every key, so refresh must come first.
 * Graph changes end by clamping the pan to the current view bounds. Page changes keep spread an
 * even page index no greater than lastSpread.
 */
package vellenix.research;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import thaumcraft.api.research.ResearchPresentation;

/** Owns the graph/page location of an open research-book session. */
public class ResearchBookNavigation {
    private final ResearchBrowser browser;
    private final ResearchPages pages;

    private record Visit(String research, int spread) {}
    /**
     * Back-link stack of earlier readings with their spreads. Linked opens push onto it; any other
     * open, or showBrowser, clears it.
     */
    private final ArrayDeque<Visit> history = new ArrayDeque<>();
    private PlayerKnowledge knowledge;
    private Map<String, Integer> discovered = Map.of();
    private int difficulty;
    private int spread;
    private String category = "TUTORIAL";
    /**
     * Key of the research whose pages are shown, or null while the graph is shown.
     */
    private String reading;

    /**
     * True while reading is a locked preview opened from search rather than a readable entry.
     */
    private boolean searchPreview;
    private Function<List<ResearchPage>, List<ResearchPage>> pageLayout = Function.identity();

    public void pageLayout(Function<List<ResearchPage>, List<ResearchPage>> layout) {
        // A null layout restores the identity, so visiblePages never applies a null function.
        pageLayout = layout == null ? Function.identity() : layout;
    }
    private double panX = -85, panY = -112;
    private int viewportWidth = 224, viewportHeight = 196;

    /** Adopts the new viewport size while keeping the view centred on the same area. */
    public void viewport(int width, int height) {
        // Shifts the pan by half the size change so the centre stays in place. Widening from 224
        // to 324 moves panX from -85 to -135, and the centre stays at 27.
        panX -= (width - viewportWidth) / 2.0;
        panY -= (height - viewportHeight) / 2.0;
        viewportWidth = width;
        viewportHeight = height;
        browser.viewport(width, height);
        clampPan();
    }

    public ResearchBookNavigation(ResearchBrowser browser, ResearchPages pages) {
        this.browser = Objects.requireNonNull(browser);
        this.pages = Objects.requireNonNull(pages);
    }

    public void refresh(PlayerKnowledge knowledge, Map<String, Integer> discovered, int difficulty) {
        if (difficulty < -1 || difficulty > 1) throw new IllegalArgumentException("Research difficulty");
        this.knowledge = knowledge.copy();
        this.discovered = Map.copyOf(discovered);
        this.difficulty = difficulty;
        List<ResearchCatalog.Category> categories = categories();
        // If the selected category is no longer offered, the first offered one is taken, or an
        // empty key when there are none.
        if (categories.stream().noneMatch(c -> c.key().equals(category)))
            category = categories.isEmpty() ? "" : categories.get(0).key();
        // A page that can no longer be read closes the reader, unless it is a search preview whose
        // node is still searchable.
        if (reading != null && !canRead(reading) && (!searchPreview
                || searchable().stream().noneMatch(n -> n.research().key().equals(reading)))) showBrowser();
        clampPan();

        // Spread is clamped again because the visible page list may have changed with the new
        // knowledge.
        clampSpread();
    }

    public List<ResearchCatalog.Category> categories() {
        return knowledge == null ? List.of() : browser.categories(knowledge);
    }

    public Optional<ResearchBrowser.View> view() {
        return knowledge == null ? Optional.empty() : browser.view(knowledge, category, difficulty);
    }

    public String category() { return category; }
    public double panX() { return panX; }
    public double panY() { return panY; }

    /** Portable selected graph and viewport position for a new session. */
    public record Location(String category, double x, double y) {}

    public Location location() { return new Location(category, panX, panY); }

    /** Atomically restores a known category and finite viewport position. */
    public boolean restoreLocation(Location location) {
        // The category is checked last, so invalid coordinates leave the selection untouched.
        // selectCategory's own showBrowser and clampPan run before the restored pan is set and
        // clamped again.
        if (location == null || !Double.isFinite(location.x()) || !Double.isFinite(location.y())
                || !selectCategory(location.category())) return false;
        panX = location.x();
        panY = location.y();
        showBrowser();
        clampPan();
        return true;
    }

    public boolean selectCategory(String key) {
        if (categories().stream().noneMatch(c -> c.key().equals(key))) return false;
        category = key;
        showBrowser();
        clampPan();
        return true;
    }
    /** Graph search over the nodes of all currently visible categories. */
    public List<ResearchBrowser.Node> searchable() {
        if (knowledge == null) return List.of();
        // Gathers the nodes of every offered category's view and passes them, with the current
        // category, to ResearchPresentation.search.
        return ResearchPresentation.search(category(), categories().stream()
                .flatMap(c -> browser.view(knowledge, c.key(), difficulty).stream())
                .flatMap(v -> v.nodes().stream()).toList());
    }

    /** Reveals the location of a research and centres the view on it. */
    public boolean focusExternal(String key) {
        return browser.canLocate(knowledge, key) && browser.revealLocation(key) && focus(key);
    }

    public boolean focus(String key) {
        if (!browser.canLocate(knowledge, key)) return false;
        Optional<ResearchBrowser.Node> selected = searchable().stream()
                .filter(candidate -> candidate.research().key().equals(key)).findFirst();
        if (selected.isEmpty()) return false;
        ResearchBrowser.Node node = selected.get();
        if (!selectCategory(node.research().category())) return false;
        // Puts the node position plus 11 on each axis at the viewport centre, then clamps.
        panX = node.x() + 11 - viewportWidth / 2.0;
        panY = node.y() + 11 - viewportHeight / 2.0;
        clampPan();

        return true;
    }

    /** Moves the viewport by the drag distance, ignoring non-finite deltas. */
    public void drag(double dx, double dy) {
        if (!Double.isFinite(dx) || !Double.isFinite(dy)) return;
        // The pan moves opposite to the drag, so content follows the pointer.
        panX -= dx;
        panY -= dy;
        clampPan();
    }

    private void clampPan() {
        view().ifPresent(v -> {
            panX = v.bounds().clampX(panX);
            panY = v.bounds().clampY(panY);
        });
    }

    public boolean canLocate(String key) { return browser.canLocate(knowledge, key); }

    public boolean open(String key, boolean link) {
        if (!canLocate(key)) return false;
        if (!canRead(key) || !pages.entries().containsKey(key)) return false;
        searchPreview = false;
        // A linked open remembers the current page so backLink can return to it; a plain open
        // starts a fresh history.
        if (link && reading != null) history.push(new Visit(reading, spread));
        else history.clear();
        reading = key;
        spread = 0;
        return true;
    }

    public Optional<String> reading() { return Optional.ofNullable(reading); }

    /** Opens a searched research, falling back to a locked preview without granting knowledge. */
    public boolean openSearch(String key) {
        // A normal open is tried first. Only a node listed by searchable can fall back to the
        // preview, which shows one locked page.
        if (!browser.canLocate(knowledge, key)) return false;
        if (open(key, false)) return true;
        if (searchable().stream().noneMatch(n -> n.research().key().equals(key))) return false;

        reading = key;
        spread = 0;
        history.clear();
        searchPreview = true;
        return true;
    }

    public boolean canRead(String key) {
        // Tutorials are readable before completion. Without a knowledge snapshot, no key is
        // readable.
        return complete(key) || knowledge != null && browser.tutorial(key);
    }

    /** Opens the research a recipe link targets, at the spread showing its source page. */
    public boolean follow(ResearchRecipeLinks.Target target) {
        if (!canRead(target.research()) || !pages.entries().containsKey(target.research())) return false;
        List<ResearchPage> source = pages.require(target.research());
        // sourcePage indexes the full page list and is checked before anything changes.
        if (target.sourcePage() < 0 || target.sourcePage() >= source.size()) return false;
        if (!open(target.research(), true)) return false;
        // The page is looked up again in the displayed list, which visibility and layout may
        // shorten or reorder. If the page is absent, indexOf gives -1 and the spread falls to 0; a
        // page shown at index 3 gives spread 2.
        int displayed = visiblePages().indexOf(source.get(target.sourcePage()));
        spread = Math.max(0, displayed) / 2 * 2;
        clampSpread();

        return true;
    }

    public List<ResearchPage> visiblePages() {
        // A search preview that still cannot be read gets one locked text page, passed through the
        // same layout.
        if (reading != null && searchPreview && !canRead(reading)) return pageLayout.apply(List.of(new ResearchPage(ResearchPage.Type.TEXT,
                Optional.of("thaumcraft.research.locked_preview"), Optional.empty(), Optional.empty(),
                Map.of(), Optional.empty(), new ResearchPage.Empty()).withId("thaumcraft:locked_preview")));
        return reading == null ? List.of() : pageLayout.apply(pages.visible(reading, this::complete, discovered));
    }

    public int spread() { return spread; }

    /**
     * Rounds down to the even left-hand page: page 5 becomes spread 4, and negative pages become
     * 0.
     */
    public void goPage(int page) { spread = Math.max(0, page) / 2 * 2; clampSpread(); }
    public boolean hasHistory() { return !history.isEmpty(); }

    /** Moves one spread and clamps it against the current page projection. */
    public boolean turn(int direction) {
        if (reading == null || direction == 0) return false;
        int before = spread;
        // Only the sign of direction counts, and each step is two pages. The sum is formed as a
        // long so a spread near Integer.MAX_VALUE cannot wrap. At the last spread a forward turn
        // leaves spread unchanged and returns false.
        spread = (int) Math.max(0, Math.min(lastSpread(),
                spread + Integer.signum(direction) * 2L));
        return spread != before;
    }

    public boolean backLink() {
        // Entries that are no longer readable are dropped, and the next older one is tried.
        while (!history.isEmpty()) {
            Visit previous = history.pop();
            if (!canRead(previous.research())) continue;
            reading = previous.research();
            spread = previous.spread();
            clampSpread();
            return true;
        }
        return false;
    }

    public void showBrowser() {
        reading = null;
        spread = 0;
        history.clear();
        searchPreview = false;
    }

    private boolean complete(String key) { return knowledge != null && knowledge.researchMarkers().contains(key); }

    /**
     * Last even index of the visible pages: 5 pages give 4, 4 pages give 2, and none give 0.
     */
    private int lastSpread() { return Math.max(0, visiblePages().size() - 1) / 2 * 2; }
    private void clampSpread() { spread = Math.min(spread, lastSpread()); }
}
