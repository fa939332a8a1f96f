package vellenix.client;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.joml.Vector2i;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.TCSounds;
import vellenix.content.ThaumonomiconItem;
import vellenix.research.ResearchBookNavigation;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchPageRecipes;
import vellenix.research.ResearchPages;
import vellenix.research.ResearchRecipeLinks;

import thaumcraft.api.client.ClientAspectViews;
import thaumcraft.api.client.ResearchBookTutorials;
import thaumcraft.api.client.ResearchPageRenderers;

public class ResearchReaderScreen extends Screen
{
    /**
     * Texture sheet for the book spread. Every blit against it picks a sub-rectangle: the
     * background, the divider strip at (24,184), the turn arrows at (0,184) and (12,184), and the
     * back button at (38,202).
     */
    private static final ResourceLocation BOOK = ResourceLocation.parse("thaumcraft:textures/gui/gui_researchbook.png");

    /**
     * Draws every page type that the render switch does not handle itself. It receives the reader
     * so it can call the public tooltip helpers, which install the deferred tooltip for the
     * current frame.
     */
    @FunctionalInterface
    public interface RecipePainter
    {
        /// Draws a recipe page at the local page position.
        void draw(ResearchReaderScreen reader, GuiGraphics graphics, ResearchPage page,
            int side, int x, int y, int mouseX, int mouseY);
    }

    /**
     * Browser screen the reader switches back to. Ticks are forwarded to it, and it supplies node
     * hints, guidance handling and requests for research that cannot be read.
     */
    private final ResearchBrowserScreen tree;
    private final ResearchBookNavigation navigation;
    private final RecipePainter recipes;
    /**
     * Last layout produced by BookFlow. It is null after each resetText until formatPages runs
     * again. prose reads its sheets by absolute page index, and follow reads its anchors.
     */
    private BookFlow.Result flow;
    private final BookAmendments.View amendments = new BookAmendments.View();
    /**
     * GIF players keyed by page id. They are created on first draw in image and closed when the
     * language changes or the screen is removed.
     */
    private final Map<String, BookImage> animations = new HashMap<>();
    /**
     * Page ids whose GIF failed to load, so the load is not retried every frame. The set is
     * cleared only when the layout language changes.
     */
    private final Set<String> failedImages = new HashSet<>();
    private record AnimationButton(int x, int y, int width, BookImage image, boolean replay) {}
    /**
     * Play/pause and replay hit boxes, rebuilt on every render and consumed by the next left
     * click.
     */
    private final List<AnimationButton> animationButtons = new ArrayList<>();
    /**
     * Style under the cursor in the last rendered frame. A left click passes it to m_5561_.
     */
    private Style hoveredStyle;
    /**
     * Cache keys for formatPages. The -1 starting values and the empty list make the first
     * comparison differ, so the first call always lays out.
     */
    private List<ResearchPage> sourcePages = List.of();
    private List<ResearchPage> formattedPages = List.of();
    private Language layoutLanguage;
    private long layoutKnowledge = -1L;
    private long layoutResources = -1L;
    /**
     * Top-left corner of the unscaled 256×181 book area centred on the screen. It is recomputed in
     * m_7856_ and is the origin for every page coordinate and hit box.
     */
    private int left;
    private int top;
    /**
     * Set just before switching to another screen, so that m_7861_ keeps the book session open. It
     * is cleared again whenever the reader is initialised.
     */
    private boolean returning;

    /**
     * Pairs a custom renderer with the page instance and bounds it was built for. The view is
     * reused only while both stay the same.
     */
    private record CustomView(
        ResearchPage page,
        ResearchPageRenderers.Renderer renderer,
        ResearchPageRenderers.Context context
    )
    {
    }

    /**
     * Live custom page views keyed by side: 0 for the left page, 1 for the right.
     */
    private final Map<Integer, CustomView> customViews = new HashMap<>();
    /**
     * Renderer registry generation recorded at the last closeCustomPages. A mismatch during render
     * triggers a full text reset.
     */
    private long customGeneration = -1L;
    /**
     * View that accepted the last mouse press. It alone receives the drags and the release that
     * follow.
     */
    private CustomView captured;
    /**
     * Deferred tooltip drawing set while pages render and run after both pages are drawn, so it
     * overlays them. The last hover handler in a frame wins.
     */
    private Runnable tooltip;
    /**
     * State for a hover text too tall for the screen: the text last shown, the first visible line,
     * the largest allowed offset, and whether scrolling applies this frame.
     */
    private Component longTooltip;
    private int tooltipOffset;
    private int tooltipMaxOffset;
    private boolean scrollableTooltip;

    /**
     * Clears any capture before closing the renderers, so no stale view keeps receiving drags. It
     * records the current generation so render does not reset again until the registry changes.
     */
    private void closeCustomPages()
    {
        captured = null;
        customViews.values().forEach(view -> view.renderer().close());
        customViews.clear();
        customGeneration = ResearchPageRenderers.generation();
    }

    /**
     * Builds or reuses the custom renderer for one side and renders it clipped to its page box.
     */
    private void customPage(GuiGraphics graphics, ResearchPage page, int side, int x, int y,
        int mx, int my, float partial)
    {
        // The page box is 139 wide and runs from y to the bottom of the book. For example, top 40
        // and y 55 give a height of 40 + 181 - 55 = 166.
        var bounds = new ResearchPageRenderers.Bounds(x, y, 139, top + 181 - y);
        var current = customViews.get(side);
        // Page identity, not equality, decides reuse. A different page object or changed bounds
        // (for example after a resize) closes the old renderer and builds a new one.
        if (current == null || current.page() != page || !current.context().bounds().equals(bounds))
        {
            if (current != null)
                current.renderer().close();
            current = new CustomView(page, ResearchPageRenderers.create(
                (ResearchPage.Custom)page.recipe()), new ResearchPageRenderers.Context(this, bounds));
            customViews.put(side, current);
        }
        // The finally block pops the pose, ends the clip and resets the colour even if the
        // renderer throws, so later pages draw normally.
        graphics.m_280588_(x, y, x + bounds.width(), y + bounds.height());
        graphics.m_280168_().m_85836_();
        try
        {
            current.renderer().render(current.context(), graphics, mx, my, partial);
        }
        finally
        {
            graphics.m_280168_().m_85849_();
            graphics.m_280618_();
            graphics.m_280246_(1f, 1f, 1f, 1f);
        }
    }

    // Hover context consumed by JEI and tutorial shortcuts.
    private ItemStack hoveredItem = ItemStack.f_41583_;
    /**
     * Key of the research under the cursor, or empty when none. It drives the JEI query and
     * guidance on click and is reset every frame.
     */
    private String hoveredResearch = "";
    private record TutorialButton(int x, int y, ResourceLocation target) {}
    private final List<TutorialButton> tutorials = new ArrayList<>();
    /**
     * Supplies the item stacks shown for an aspect. It is ticked only while an aspect page is
     * visible.
     */
    private final ResearchAspectSources aspectSources = new ResearchAspectSources();
    private record RecipeLink(int x, int y, int size, ResearchRecipeLinks.Target target) {}
    /**
     * Ingredient link hit boxes recorded by ingredientTooltip during the current frame. A click on
     * one opens the linked research at its source page.
     */
    private final List<RecipeLink> links = new ArrayList<>();
    /**
     * Built on first use from the bundled pages and recipes, then kept for the life of the screen.
     */
    private ResearchRecipeLinks recipeLinks;
    /**
     * Time of the last resetText. cycleMillis measures from it, so cycling displays restart
     * whenever the page changes.
     */
    private long cycleStart;

    /**
     * All three collaborators are required; a null argument throws NullPointerException before the
     * screen is used.
     */
    public ResearchReaderScreen(ResearchBrowserScreen tree, ResearchBookNavigation navigation, RecipePainter recipes)
    {
        super(Component.m_237113_("Thaumonomicon"));
        this.tree = Objects.requireNonNull(tree);
        this.navigation = Objects.requireNonNull(navigation);
        this.recipes = Objects.requireNonNull(recipes);
    }

    /**
     * Runs on opening and on every resize. It clears returning so that a plain close ends the
     * session, drops the old layout, and registers formatPages as the navigation's page formatter.
     */
    @Override
    protected void m_7856_()
    {
        // Centres the book; a screen 480 wide and 270 high gives left 112 and top 44.
        left = (f_96543_ - 256) / 2;
        top = (f_96544_ - 181) / 2;
        returning = false;
        resetText();
        navigation.pageLayout(this::formatPages);
    }

    /**
     * Lays out the amendment-filtered pages, reusing the previous result while nothing that
     * affects layout has changed.
     */
    private List<ResearchPage> formatPages(List<ResearchPage> source)
    {
        source = amendments.visible(source);
        var language = Language.m_128107_();
        // A relayout happens when the filtered list differs by equals, when the language object
        // differs by identity, or when the knowledge revision or text resource generation has
        // moved on.
        if (!source.equals(sourcePages)
            || layoutLanguage != language
            || layoutKnowledge != ClientKnowledge.revision()
            || layoutResources != BookTextResources.generation())
        {
            layoutResources = BookTextResources.generation();
            layoutKnowledge = ClientKnowledge.revision();
            // GIF players and failure marks are dropped only on a language change; other relayouts
            // keep them.
            if (layoutLanguage != language)
            {
                animations.values().forEach(BookImage::close);
                animations.clear();
                failedImages.clear();
            }
            // A copy is kept so the cache key cannot change along with the caller's list.
            sourcePages = List.copyOf(source);
            layoutLanguage = language;
            flow = BookFlow.layout(f_96547_, source, navigation.reading().orElse(""));
            formattedPages = flow.pages();
        }
        return formattedPages;
    }

    /**
     * The game keeps running while the book is open.
     */
    @Override
    public boolean m_7043_()
    {
        return false;
    }

    /**
     * Closes the screen when the session tied to the browser's opening is no longer active.
     * Otherwise it forwards the tick and returns to the browser once no research is being read.
     */
    @Override
    public void m_86600_()
    {
        if (!ClientBookSession.active(tree.opening()))
        {
            f_96541_.m_91152_(null);
            return;
        }
        tree.m_86600_();
        // Aspect sources are ticked only when an aspect page is among the visible pages.
        if (navigation.visiblePages().stream().anyMatch(page -> page.type() == ResearchPage.Type.ASPECTS))
            aspectSources.tick();
        if (navigation.reading().isEmpty())
            m_7379_();
    }

    /**
     * Per-frame hover state is reset first, because the page drawing below refills it. Click
     * handlers then act on what the last frame recorded.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        // A new renderer generation means existing custom views may belong to replaced renderers.
        // resetText closes them and forces a relayout.
        if (customGeneration != ResearchPageRenderers.generation())
            resetText();
        tooltip = null;
        scrollableTooltip = false;
        hoveredStyle = null;
        animationButtons.clear();
        hoveredItem = ItemStack.f_41583_;
        hoveredResearch = "";
        tutorials.clear();
        links.clear();
        m_280273_(graphics);
        graphics.m_280168_().m_85836_();
        try
        {
            var headerScale = 1.3f;
            // The background is drawn 1.3 times larger around the screen centre. With width 480
            // the art starts at x (480 - 332.8) / 2 = 73.6, while the page coordinates keep using
            // the unscaled left and top.
            graphics.m_280168_().m_252880_((f_96543_ - 256 * headerScale) / 2f, (f_96544_ - 181 * headerScale) / 2f, 0);
            graphics.m_280168_().m_85841_(headerScale, headerScale, 1);
            LegacyGui.blit(graphics, BOOK, 0, 0, 0, 0, 256, 181);
        }
        finally
        {
            graphics.m_280168_().m_85849_();
        }
        var visible = navigation.visiblePages();
        // Drops custom views whose side now maps past the end of the list or to a different page
        // object. If one of them held the capture, the capture is released before its renderer
        // closes.
        customViews.entrySet().removeIf(entry ->
        {
            var index = navigation.spread() + entry.getKey();
            var stale = index >= visible.size() || visible.get(index) != entry.getValue().page();
            if (stale)
            {
                if (captured == entry.getValue())
                    captured = null;
                entry.getValue().renderer().close();
            }
            return stale;
        });
        BookTypography.inBook(() ->
        {
        for (int side = 0; side < 2; side++)
        {
            // spread is the index of the left page, and side adds 0 or 1.
            var index = navigation.spread() + side;
            if (index >= visible.size())
                continue;
            var y = top;
            // The first page of a research gets a title header between two divider strips, and its
            // content starts 25 pixels lower.
            if (index == 0)
            {
                LegacyGui.blit(graphics, BOOK, left + 4, top - 13, 24, 184, 96, 4);
                LegacyGui.blit(graphics, BOOK, left + 4, top + 4, 24, 184, 96, 4);
                var title = Component.m_237115_("tc.research_name." + navigation.reading().orElseThrow());
                // The title is shrunk to fit 130 pixels: a 200-pixel title scales by 0.65, and
                // shorter titles keep scale 1. The Math.max(1, ...) guards against a zero width.
                float titleScale = Math.min(1f, 130f / Math.max(1, f_96547_.m_92852_(title)));
                graphics.m_280168_().m_85836_();
                try
                {
                    graphics.m_280168_().m_252880_(left + 52, top - 6, 0);
                    graphics.m_280168_().m_85841_(titleScale, titleScale, 1);
                    graphics.m_280614_(f_96547_, title, -f_96547_.m_92852_(title) / 2, 0, 0x303030, false);
                }
                finally
                {
                    graphics.m_280168_().m_85849_();
                }
                // Hovering the title area marks the research being read, enabling the JEI shortcut
                // and guidance clicks.
                if (inside(mouseX, mouseY, left - 15, top - 13, 139, 20))
                    hoveredResearch = navigation.reading().orElse("");
                y += 25;
            }
            var page = visible.get(index);
            switch (page.type())
            {
                // The right page sits 152 pixels to the right. Text pages get the height remaining
                // down to the book's bottom edge.
                case TEXT, ILLUSTRATION, ITEM, TEXT_CONCEALED, DIVIDER -> prose(graphics, page, side, left - 15 + side * 152, y - 10, top + 181 - (y - 10), mouseX, mouseY);
                case CUSTOM -> customPage(graphics, page, side, left - 15 + side * 152, y - 10, mouseX, mouseY, partialTick);
                case IMAGE -> {
                    // Images are capped at 160 pixels high, minus 12 for the GIF control row, and
                    // keep the 128:160 ratio. A height of 140 gives a width of round(128 × 140 /
                    // 160) = 112.
                    int imageHeight = Math.min(160, top + 181 - y - (BookFlow.gif(page) ? 12 : 0));
                    image(graphics, page, left - 8 + side * 152, y,
                        Math.round(128 * imageHeight / 160f), imageHeight);
                }
                case ASPECTS -> aspects(graphics, page, left - 8 + side * 152, y - 8, mouseX, mouseY);
                // All other page types go to the recipe painter at the same x for both sides; the
                // side is passed so the painter can offset itself.
                default -> recipes.draw(this, graphics, page, side, left - 4, y - 8, mouseX, mouseY);
            }
            // A tutorial button appears above a compound crafting page only when a structure id
            // resolves for the research at the current cycle time.
            if (page.type() == ResearchPage.Type.COMPOUND_CRAFTING)
            {
                var tutorial = ResearchBookTutorials.structureId(
                    navigation.reading().orElse(""), page, cycleMillis());
                if (tutorial.isPresent())
                {
                    int buttonX = left + 91 + side * 152;
                    int buttonY = top - 23;
                    tutorials.add(new TutorialButton(buttonX, buttonY, tutorial.get()));
                    var hover = inside(mouseX, mouseY, buttonX, buttonY, 32, 16);
                    graphics.m_280509_(buttonX, buttonY, buttonX + 32, buttonY + 16,
                        hover ? 0xff40372d : 0xff241e19);
                    graphics.m_280653_(f_96547_, Component.m_237115_("thaumcraft.research.ponder"),
                        buttonX + 16, buttonY + 4, 0xfff3c8);
                }
            }
        }
        });
        // The arrows show when a page exists before or after the spread. Because a spread shows
        // two pages, with 5 pages spread 2 still shows the forward arrow (2 < 3) and spread 3 does
        // not.
        if (navigation.spread() > 0)
            LegacyGui.blit(graphics, BOOK, left - 16, top + 190, 0, 184, 12, 8);
        if (navigation.spread() < visible.size() - 2)
            LegacyGui.blit(graphics, BOOK, left + 262, top + 190, 12, 184, 12, 8);
        if (navigation.hasHistory())
            LegacyGui.blit(graphics, BOOK, left + 118, top + 189, 38, 202, 20, 12);
        if (tooltip != null)
            tooltip.run();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the laid-out text lines and widgets of one page from the sheet at the page's absolute
     * index. It draws nothing until a layout exists.
     */
    private void prose(GuiGraphics graphics, ResearchPage page, int side, int x, int y, int height, int mx, int my)
    {
        var layout = flow == null ? null : flow.sheets().get(navigation.spread() + side);
        if (layout == null)
            return;

        // Drawing is clipped to the 139-pixel-wide text column, and the finally block always ends
        // the clip.
        graphics.m_280588_(x, y, x + 139, y + height);
        try
        {
            for (var element : layout.elements())
        {
            var ey = y + element.y();
            if (element.line() != null)
            {
                graphics.m_280649_(f_96547_, element.line(), x, ey, 0x000000, false);
                // A one-element array lets the per-character callback move the x position, so each
                // aspect icon lands on the glyph that carries its marker.
                var cursor = new float[] { x };
                element.line().m_13731_((index, segmentStyle, ch) ->
                {
                    var action = segmentStyle.m_131189_();
                    // Characters whose insertion starts with the aspect-icon prefix get a 9-pixel
                    // icon of the aspect named after the prefix.
                    if (action != null && action.startsWith("thaumcraft:aspect_icon/"))
                        icon(graphics, TCAspects.catalog().require(action.substring("thaumcraft:aspect_icon/".length())), (int)cursor[0], ey, 9);
                    cursor[0] += f_96547_.m_92865_().m_92384_(FormattedText.m_130762_(new String(Character.toChars(ch)), segmentStyle));
                    return true;
                });
                // Hovering a line takes the style at the cursor's x offset within it. That style
                // becomes the click target and its tooltip.
                if (inside(mx, my, x, ey, 139, f_96547_.f_92710_))
                {
                    hoveredStyle = f_96547_.m_92865_().m_92338_(element.line(), mx - x);
                    componentTooltip(graphics, hoveredStyle, mx, my);
                }
                continue;
            }

            var widget = element.widget();
            switch (widget.type())
            {
                case ILLUSTRATION -> {
                    // Illustrations scale to the element height and keep their declared ratio. For
                    // example, a 64×64 source in a 100-high GIF element gives a height of 88, a
                    // width of 88, and is centred at x + 25.
                    int sourceHeight = Math.max(1, BookFlow.number(widget, "height", 64));
                    int imageHeight = element.height() - (BookFlow.gif(widget) ? 12 : 0);
                    int imageWidth = Math.min(139, Math.round(BookFlow.number(widget, "width", 64) * imageHeight / (float)sourceHeight));
                    image(graphics, widget, x + (139 - imageWidth) / 2, ey, imageWidth, imageHeight);
                }
                // Centres the 96-pixel divider strip within the 139-pixel column.
                case DIVIDER -> LegacyGui.blit(graphics, BOOK, x + 69 - 48, ey + 2, 24, 184, 96, 4);
                case ITEM -> {
                    // Research link rows keep only keys that exist in the bundled catalogue and
                    // are enabled. Icons are at most 16 pixels and the row is centred.
                    if (widget.properties().has("research_links"))
                    {
                        var links = widget.properties().getAsJsonArray("research_links").asList().stream()
                            .map(JsonElement::getAsString)
                            .filter(key -> ResearchCatalogs.bundled().find(key)
                                .filter(ResearchCatalogs::enabled).isPresent()).toList();
                        int size = Math.min(16, element.height());
                        int itemX = x + (139 - size * links.size()) / 2;
                        for (var target : links)
                        {
                            ResearchLinkIcons.draw(graphics, target, itemX, ey, size);
                            if (inside(mx, my, itemX, ey, size, size))
                            {
                                // Hovering shows the research tooltip through a research link with
                                // an empty anchor. The stored click style instead carries a locate
                                // action, so clicking focuses the entry in the browser.
                                var base = new Style[] { Style.f_131099_.m_131142_(new ClickEvent(
                                    ClickEvent.Action.CHANGE_PAGE, "thaumcraft:book/research/"
                                        + BookComponents.encode(target) + "#")) };
                                componentTooltip(graphics, base[0], mx, my);
                                hoveredStyle = base[0].m_131142_(new ClickEvent(
                                    ClickEvent.Action.CHANGE_PAGE, "thaumcraft:book/locate/"
                                        + BookComponents.encode(target)));
                            }
                            itemX += size;
                        }
                        continue;
                    }
                    // A widget lists either several items or a single one. Each is rendered scaled
                    // by size / 16, since items draw at 16 pixels.
                    var entries = new java.util.ArrayList<JsonElement>();
                    var properties = widget.properties();
                    if (properties.has("items"))
                        properties.getAsJsonArray("items").forEach(entries::add);
                    else
                        entries.add(properties.get("item"));
                    int size = element.height();
                    int itemX = x + (139 - size * entries.size()) / 2;
                    for (var entry : entries)
                    {
                        var stack = BookComponents.item(entry);
                        graphics.m_280168_().m_85836_();
                        try
                        {
                            graphics.m_280168_().m_252880_(itemX, ey, 0f);
                            graphics.m_280168_().m_85841_(size / 16f, size / 16f, 1f);
                            graphics.m_280480_(stack, 0, 0);
                        }
                        finally
                        {
                            graphics.m_280168_().m_85849_();
                        }
                        if (inside(mx, my, itemX, ey, size, size))
                            itemTooltip(graphics, stack, mx, my);
                        itemX += size;
                    }
                }
                // Other widget types draw nothing here.
                default -> {}
            }
        }
        }
        finally
        {
            graphics.m_280618_();
        }
    }

    /**
     * Draws a page image in one of three ways: a fixed 128×160 region for image pages, a region
     * described by page properties for other static images, or an animated GIF with controls.
     */
    private void image(GuiGraphics graphics, ResearchPage page, int x, int y, int width, int height)
    {
        if (page.image().isEmpty())
            return;
        var texture = ResourceLocation.parse(page.image().get());
        if (!BookFlow.gif(page))
        {
            if (page.type() == ResearchPage.Type.IMAGE)
            {
                // Image pages stretch a 128×160 texture region over the given bounds.
                graphics.m_280411_(texture, x, y, width, height, 0, 0, 128, 160, 128, 160);
            }
            else
            {
                // Static widget images read the region and texture size from the page properties,
                // defaulting to u 0, v 0, a 64×64 region and a 256×256 texture.
                LegacyGui.blit(graphics, texture, x, y, width, height,
                    BookFlow.number(page, "u", 0),
                    BookFlow.number(page, "v", 0),
                    BookFlow.number(page, "width", 64),
                    BookFlow.number(page, "height", 64),
                    BookFlow.number(page, "texture_width", 256),
                    BookFlow.number(page, "texture_height", 256));
            }
            return;
        }
        // A GIF that failed once shows a red placeholder instead of being loaded again.
        if (failedImages.contains(page.id()))
        {
            graphics.m_280056_(f_96547_, "[GIF unavailable]", x, y, 0x993333, false);
            return;
        }
        var animation = animations.get(page.id());
        if (animation == null)
        {
            try
            {
                animation = new BookImage(texture);
                animations.put(page.id(), animation);
            }
            catch (Exception exception)
            {
                failedImages.add(page.id());
                VelleNix.LOGGER.warn("Cannot load book GIF {}", texture, exception);
                return;
            }
        }
        // Fit GIFs inside their declared bounds, keeping the aspect ratio and centring horizontally.
        float fit = Math.min((float)width / animation.width(), (float)height / animation.height());
        // With bounds of 112×140 and a 200×100 GIF, fit is min(0.56, 1.4) = 0.56, giving 112×56
        // with no horizontal shift. The Math.max(1, ...) keeps a tiny GIF at least one pixel.
        int drawWidth = Math.max(1, Math.round(animation.width() * fit));
        int drawHeight = Math.max(1, Math.round(animation.height() * fit));
        x += (width - drawWidth) / 2;
        width = drawWidth;
        height = drawHeight;
        animation.draw(graphics, x, y, width, height);
        // The play/pause and replay buttons sit one pixel under the drawn image, each 30 wide and
        // 32 apart. They are registered for the next click.
        int buttonY = y + height + 1;
        graphics.m_280509_(x, buttonY, x + 30, buttonY + 10, 0xff40372d);
        graphics.m_280509_(x + 32, buttonY, x + 62, buttonY + 10, 0xff40372d);
        graphics.m_280653_(f_96547_, Component.m_237115_(animation.playing()
            ? "thaumcraft.book.pause" : "thaumcraft.book.play"), x + 15, buttonY + 1, 0xfff3c8);
        graphics.m_280653_(f_96547_, Component.m_237115_("thaumcraft.book.replay"),
            x + 47, buttonY + 1, 0xfff3c8);
        animationButtons.add(new AnimationButton(x, buttonY, 30, animation, false));
        animationButtons.add(new AnimationButton(x + 32, buttonY, 30, animation, true));
    }

    /// Records the item of the hovered style and installs the matching tooltip.
    private void componentTooltip(GuiGraphics graphics, Style style, int mx, int my)
    {
        if (style == null)
            return;
        // A style with a hover event always takes this branch; click-based book tooltips are
        // considered only when no hover event exists.
        if (style.m_131186_() != null)
        {
            var item = style.m_131186_().m_130823_(HoverEvent.Action.f_130832_);
            if (item != null)
                hoveredItem = item.m_130898_().m_41777_();
            var text = style.m_131186_().m_130823_(HoverEvent.Action.f_130831_);
            if (text != null)
            {
                // Hover text taller than the screen is shown as a scrollable window.
                var lines = f_96547_.m_92923_(text, Math.min(360, Math.max(40, f_96543_ - 24)));
                // Text is wrapped to between 40 and 360 pixels. On a screen 240 high, the window
                // holds (240 - 32) / 10 - 1 = 19 lines.
                int visible = Math.max(1, (f_96544_ - 32) / 10 - 1);
                if (lines.size() > visible)
                {
                    // The scroll position starts at the top only when a different text is hovered;
                    // the same text keeps its offset across frames.
                    if (!text.equals(longTooltip))
                    {
                        longTooltip = text.m_6881_();
                        tooltipOffset = 0;
                    }
                    // The offset is clamped again in case the wrapped text became shorter, for
                    // example after a resize.
                    tooltipMaxOffset = lines.size() - visible;
                    tooltipOffset = Math.min(tooltipOffset, tooltipMaxOffset);
                    scrollableTooltip = true;
                    // The footer shows the visible range. With offset 3, 19 visible lines and 30
                    // in total, it reads (4–22/30).
                    var window = new java.util.ArrayList<>(lines.subList(tooltipOffset, tooltipOffset + visible));
                    window.add(Component.m_237113_(BookTypography.locale().startsWith("zh")
                        ? "滚轮滚动" : "Scroll to read")
                        .m_130946_(" (" + (tooltipOffset + 1) + "–" + (tooltipOffset + visible)
                        + "/" + lines.size() + ")").m_130940_(ChatFormatting.GRAY).m_7532_());
                    // Places the window 12 pixels right of the cursor and clamps it to 8-pixel
                    // margins, with 12 at the bottom.
                    tooltip = () -> graphics.m_280547_(f_96547_, window,
                        (screenWidth, screenHeight, x, y, tooltipWidth, tooltipHeight)
                            -> new Vector2i(
                            Mth.m_14045_(x + 12, 8, Math.max(8, screenWidth - tooltipWidth - 8)),
                            Mth.m_14045_(y - 12, 8, Math.max(8, screenHeight - tooltipHeight - 12))),
                        mx, my);
                    return;
                }
            }
            // Item hovers and short texts use the default hover tooltip for the style.
            tooltip = () -> graphics.m_280304_(f_96547_, style, mx, my);
            return;
        }
        var click = style.m_131182_();
        // Without a hover event, only book links produce a tooltip.
        if (click == null || !click.m_130623_().startsWith("thaumcraft:book/"))
            return;
        var target = click.m_130623_().substring("thaumcraft:book/".length());
        if (target.startsWith("aspect/"))
        {
            var aspect = TCAspects.catalog().require(target.substring("aspect/".length()));
            tooltip = () ->
            {
                var elements = new java.util.ArrayList<com.mojang.datafixers.util.Either<FormattedText, TooltipComponent>>();
                elements.add(com.mojang.datafixers.util.Either.left(Component.m_237113_(ClientAspectViews.view(aspect).displayName())
                    .m_130940_(ChatFormatting.AQUA)));
                elements.add(com.mojang.datafixers.util.Either.left(Component.m_237115_(ClientAspectViews.view(aspect).descriptionKey())
                    .m_130940_(ChatFormatting.GRAY)));
                // The component row of a compound aspect is added only when RESEARCHER1 can be
                // read.
                if (navigation.canRead("RESEARCHER1") && !aspect.isPrimal())
                    elements.add(com.mojang.datafixers.util.Either.right(new AspectTooltips.Data(
                        List.of(new AspectTooltips.Row(Component.m_237119_(), aspect.components().stream()
                            .map(component -> new AspectTooltips.Cell(component, ""))
                            .toList())), 80)));
                graphics.renderComponentTooltipFromElements(f_96547_, elements, mx, my - 8, ItemStack.f_41583_);
            };
            return;
        }
        if (target.startsWith("research/"))
        {
            // Splitting with limit -1 keeps an empty trailing anchor; the first part is always the
            // encoded research key.
            var parts = target.substring("research/".length()).split("#", -1);
            var research = BookComponents.uncode(parts[0]);
            // Hidden research shows only ??? and is not recorded as hovered, so clicks cannot act
            // on it.
            if (BookComponents.hidden(research))
            {
                tooltip = () -> graphics.m_280557_(f_96547_, Component.m_237113_("???"), mx, my);
                return;
            }
            hoveredResearch = research;
            // A tooltip is set only when the research is among the searchable nodes and the
            // browser returns a hint for it.
            navigation.searchable().stream().filter(node -> node.research().key().equals(research)).findFirst()
                .ifPresent(node -> tree.hint(node).ifPresent(hint -> tooltip = () -> ResearchNodeTooltip.drawNative(
                    graphics, f_96547_, node, hint, mx, my, f_96543_)));
        }
    }

    /**
     * Lists a page's aspects in tag order, 50 pixels per row. Compound aspects show their first
     * two components as "aspect = a + b".
     */
    private void aspects(GuiGraphics graphics, ResearchPage page, int x, int y, int mouseX, int mouseY)
    {
        int row = 0;
        for (var entry : page.aspects().entrySet().stream().sorted(Map.Entry.comparingByKey()).toList())
        {
            var aspect = TCAspects.catalog().require(entry.getKey());
            int rowY = y + row++ * 50;
            icon(graphics, aspect, x, rowY, 32);
            // An amount of zero or less shows the aspect without a number.
            if (entry.getValue() > 0)
                graphics.m_280488_(f_96547_, Integer.toString(entry.getValue()), x + 24, rowY + 24, 0xffffff);
            aspectLabel(graphics, ClientAspectViews.view(aspect).displayName(), x + 16, rowY + 33, 40);
            if (aspect.isPrimal())
                graphics.m_280614_(f_96547_, Component.m_237115_("tc.aspect.primal"), x + 48, rowY + 12, 0x444444, false);
            else
            {
                for (int i = 0; i < 2; i++)
                {
                    var component = TCAspects.catalog().require(aspect.components().get(i));
                    int componentX = x + 54 + i * 42;
                    icon(graphics, component, componentX, rowY + 4, 24);
                    aspectLabel(graphics, ClientAspectViews.view(component).displayName(), componentX + 12, rowY + 30, 40);
                }
                graphics.m_280056_(f_96547_, "=", x + 39, rowY + 12, 0x999999, false);
                graphics.m_280056_(f_96547_, "+", x + 83, rowY + 12, 0x999999, false);
            }
            // Hovering the 40×40 icon area redraws the icon 8 pixels larger around the same centre
            // and schedules the source grid tooltip.
            if (mouseX >= x && mouseX < x + 40 && mouseY >= rowY && mouseY < rowY + 40)
            {
                icon(graphics, aspect, x - 4, rowY - 4, 40);
                tooltip = () -> drawAspectSources(graphics, aspect, mouseX, mouseY);
            }
        }
    }

    /**
     * Draws a label centred on centerX, shrunk to maxWidth. A 60-pixel label with a maximum of 40
     * scales by about 0.667, and widths of 40 or less stay at scale 1.
     */
    private void aspectLabel(GuiGraphics graphics, String label, int centerX, int y, int maxWidth)
    {
        int labelWidth = f_96547_.m_92895_(label);
        float scale = Math.min(1f, maxWidth / (float)Math.max(1, labelWidth));
        graphics.m_280168_().m_85836_();
        try
        {
            graphics.m_280168_().m_252880_(centerX, y, 0f);
            graphics.m_280168_().m_85841_(scale, scale, 1f);
            graphics.m_280056_(f_96547_, label, -labelWidth / 2, 0, 0x505050, false);
        }
        finally
        {
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Shows the items that give an aspect as a grid that pages automatically. Without sources it
     * falls back to the name and description.
     */
    private void drawAspectSources(GuiGraphics graphics, Aspect aspect, int mouseX, int mouseY)
    {
        var sources = aspectSources.get(aspect.tag());
        if (sources.isEmpty())
        {
            graphics.m_280245_(f_96547_, java.util.List.of(Component.m_237113_(ClientAspectViews.view(aspect).displayName()).m_7532_(),
                Component.m_237115_(ClientAspectViews.view(aspect).descriptionKey()).m_7532_()), mouseX, mouseY);
            return;
        }
        // A grid has up to 8 columns and as many 17-pixel rows as fit the screen. With 200 sources
        // and a height of 240, rows = 12, a page holds 96, and there are 3 pages, each shown for 3
        // seconds in turn.
        int columns = Math.min(8, sources.size());
        int rows = Math.max(1, (f_96544_ - 24) / 17);
        int pageSize = columns * rows;
        int pages = (sources.size() + pageSize - 1) / pageSize;
        int page = (int)(System.currentTimeMillis() / 3000L % pages);
        int first = page * pageSize;
        int count = Math.min(pageSize, sources.size() - first);
        // The grid sits right of the cursor and is clamped so it stays on screen horizontally and
        // vertically.
        int x = Math.max(2, Math.min(f_96543_ - columns * 17 - 2, mouseX + 8));
        int y = Math.max(12, Math.min(f_96544_ - (count + columns - 1) / columns * 17 - 2,
            mouseY - (4 + (count / 8) * 8)));
        graphics.m_280168_().m_85836_();
        try
        {
            // Raised to z 400 so the items draw above the page contents.
            graphics.m_280168_().m_252880_(0f, 0f, 400f);
            for (int i = 0; i < count; i++)
            {
                var source = sources.get(first + i);
                int item = x + (i % columns) * 17;
                int row = y + (i / columns) * 17;
                graphics.m_280480_(source, item, row);
                graphics.m_280370_(f_96547_, source, item, row);
            }
            if (pages > 1)
                graphics.m_280488_(f_96547_, (page + 1) + "/" + pages, x, y - 10, 0xffffff);
        }
        finally
        {
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Draws an aspect icon tinted with its 0xRRGGBB colour, then restores white so later drawing
     * is untinted. For example, 0xFF8000 gives a tint of 1.0, about 0.502, and 0.
     */
    private static void icon(GuiGraphics graphics, Aspect aspect, int x, int y, int size)
    {
        int color = ClientAspectViews.view(aspect).color();
        graphics.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, 1f);
        LegacyGui.blit(graphics, ClientAspectViews.view(aspect).texture(), x, y, size, size, 0f, 0f, 16, 16, 16, 16);
        graphics.m_280246_(1f, 1f, 1f, 1f);
    }

    /**
     * A click is tried in a fixed order: JEI; then for a left click guidance, GIF buttons, the
     * hovered style, tutorial buttons, the turn arrows and back button, and ingredient links; then
     * custom pages; and finally a right click to go back.
     */
    @Override
    public boolean m_6375_(double x, double y, int button)
    {
        if (queryJei(InputConstants.Type.MOUSE.m_84895_(button)))
            return true;
        if (button == 0)
        {
            if (!hoveredResearch.isEmpty() && guidance(hoveredResearch))
                return true;
            for (var animation : animationButtons)
            {
                if (inside(x, y, animation.x(), animation.y(), animation.width(), 10))
                {
                    if (animation.replay())
                        animation.image().replay();
                    else
                        animation.image().toggle();
                    return true;
                }
            }
            if (hoveredStyle != null && m_5561_(hoveredStyle))
                return true;
        }
        if (button == 0)
        {
            for (var tutorial : tutorials)
            {
                if (inside(x, y, tutorial.x(), tutorial.y(), 32, 16)
                    && openTutorial(tutorial.target()))
                    return true;
            }
        }
        // Short-circuiting means a turn is attempted only for the box that was hit. A turn or back
        // link that is refused lets the click fall through.
        if (button == 0 && (inside(x, y, left - 17, top + 189, 14, 10) && navigation.turn(-1)
            || inside(x, y, left + 261, top + 189, 14, 10) && navigation.turn(1)
            || inside(x, y, left + 118, top + 189, 20, 12) && navigation.backLink()))
        {
            pageSound();
            resetText();
            return true;
        }
        for (var link : links)
        {
            if (button == 0 && inside(x, y, link.x(), link.y(), link.size(), link.size()))
            {
                // Clicking a link without carrying the book swallows the click without navigating.
                if (!carriesBook())
                    return true;
                if (sealedResearch(link.target().research()))
                    return true;
                var targetPages = ResearchPages.bundled().require(link.target().research());
                // The link opens only when its source page index is within the target research's
                // page count.
                if (link.target().sourcePage() < targetPages.size()
                    && follow(link.target().research(),
                    targetPages.get(link.target().sourcePage()).id()))
                {
                    pageSound();
                    return true;
                }
            }
        }
        // The view that accepts the press captures the mouse for the following drags and release.
        for (var view : customViews.values())
        {
            if (view.context().bounds().contains(x, y)
                && view.renderer().mouseClicked(view.context(), x, y, button))
            {
                captured = view;
                return true;
            }
        }
        // A right-click on the book with nothing hovered goes back one link or closes the reader.
        if (button == 1 && hoveredItem.m_41619_() && tooltip == null
            && inside(x, y, left - 40, top - 28, 336, 236))
        {
            if (navigation.backLink())
            {
                pageSound();
                resetText();
            }
            else
                m_7379_();
            return true;
        }
        return super.m_6375_(x, y, button);
    }

    /**
     * Drags go only to the captured custom view.
     */
    @Override
    public boolean m_7979_(double x, double y, int button, double deltaX, double deltaY)
    {
        if (captured != null && captured.renderer().mouseDragged(
            captured.context(), x, y, button, deltaX, deltaY))
            return true;
        return super.m_7979_(x, y, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6348_(double x, double y, int button)
    {
        // The capture ends on every release, even when the renderer does not handle it.
        var view = captured;
        captured = null;
        if (view != null && view.renderer().mouseReleased(view.context(), x, y, button))
            return true;
        return super.m_6348_(x, y, button);
    }

    /**
     * Scrolling first moves a long tooltip by 3 lines per step, with scrolling up moving toward
     * the start. Otherwise it goes to custom pages, and finally turns pages, where scrolling up
     * goes back.
     */
    @Override
    public boolean m_6050_(double x, double y, double delta)
    {
        if (scrollableTooltip && delta != 0)
        {
            tooltipOffset = Mth.m_14045_(tooltipOffset + (delta > 0 ? -3 : 3), 0, tooltipMaxOffset);
            return true;
        }
        for (var view : customViews.values())
            if (view.context().bounds().contains(x, y)
                && view.renderer().mouseScrolled(view.context(), x, y, delta))
                return true;
        if (delta != 0 && navigation.turn(delta > 0 ? -1 : 1))
        {
            pageSound();
            resetText();
            return true;
        }
        return super.m_6050_(x, y, delta);
    }

    private boolean sealedResearch(String research)
    {
        // Eldritch research that cannot be located in the browser stays sealed.
        if (!navigation.canLocate(research)
            && ResearchCatalogs.bundled().find(research).map(entry -> entry.category().equals("ELDRITCH")).orElse(false))
        {
            // The sealed feedback is shown, and the caller treats the click as handled.
            ClientResearchFeedback.sealedResearch();
            return true;
        }
        return false;
    }

    /**
     * True only when a player exists and a Thaumonomicon item is in one of the two inventory lists
     * checked.
     */
    private boolean carriesBook()
    {
        return f_96541_.f_91074_ != null && Stream.concat(f_96541_.f_91074_.m_150109_().f_35974_.stream(),
            f_96541_.f_91074_.m_150109_().f_35976_.stream()).anyMatch(stack -> stack.m_41720_() instanceof ThaumonomiconItem);
    }

    /**
     * Opens a research only when the book is carried and the research is not sealed. On success it
     * marks the research's tutorial as read and resets the text for the new pages.
     */
    public boolean follow(String research)
    {
        if (!carriesBook() || sealedResearch(research) || !navigation.open(research, true))
            return false;
        tree.readTutorial(research);
        resetText();
        return true;
    }

    /**
     * Follows a link to a research and optionally to an anchor inside it. Guidance takes priority,
     * and research that cannot be read is requested through the browser instead.
     */
    public boolean follow(String research, String anchor)
    {
        if (!carriesBook())
            return false;
        if (guidance(research))
            return true;
        if (!navigation.canRead(research))
            return tree.requestFromLink(research);
        if (!follow(research))
            return false;
        var destinations = navigation.visiblePages();
        // An aspect anchor jumps to the first page listing that aspect.
        if (anchor.startsWith("aspect/"))
        {
            var aspect = anchor.substring("aspect/".length());
            for (int i = 0; i < destinations.size(); i++)
                if (destinations.get(i).aspects().containsKey(aspect))
                {
                    navigation.goPage(i);
                    return true;
                }
        }
        else if (!anchor.isEmpty() && flow != null)
        {
            // Other anchors are looked up in the last layout's anchor map when a layout exists.
            var page = flow.anchors().get(anchor);
            if (page != null)
            {
                navigation.goPage(page);
                return true;
            }
        }
        if (!anchor.isEmpty())
        {
            // The referenced anchor was not found: undo the jump.
            navigation.backLink();
            resetText();
            return false;
        }
        // An empty anchor stays on the opened research's first spread.
        return true;
    }

    /**
     * Returns true when the browser handles guidance for the research. If nothing is being read,
     * it switches to the browser while keeping the session open.
     */
    private boolean guidance(String research)
    {
        if (!carriesBook())
            return false;
        var node = ResearchCatalogs.bundled().find(research);
        if (node.isEmpty() || !tree.guidance(node.get()))
            return false;
        if (navigation.reading().isEmpty())
        {
            returning = true;
            f_96541_.m_91152_(tree);
        }
        return true;
    }

    /**
     * Handles clicks on text styles.
     */
    @Override
    public boolean m_5561_(Style style)
    {
        if (style == null)
            return false;
        var click = style.m_131182_();
        // With Shift held, a style whose insertion is not a thaumcraft marker is handled by the
        // default screen behaviour.
        if (m_96638_() && style.m_131189_() != null
            && !style.m_131189_().startsWith("thaumcraft:"))
            return super.m_5561_(style);
        if (click != null && click.m_130622_() == ClickEvent.Action.CHANGE_PAGE)
        {
            var value = click.m_130623_();
            // Aspect links open the ASPECTS research anchored at that aspect.
            if (value.startsWith("thaumcraft:book/aspect/"))
                return follow("ASPECTS", "aspect/" + value.substring("thaumcraft:book/aspect/".length()));
            if (value.startsWith("thaumcraft:book/locate/"))
            {
                // Focuses the referenced entry in the research browser.
                var research = BookComponents.uncode(value.substring("thaumcraft:book/locate/".length()));
                // Locate links need the book and a successful focus in the browser before
                // switching to it.
                if (!carriesBook() || !navigation.focusExternal(research))
                    return false;
                returning = true;
                f_96541_.m_91152_(tree);
                return true;
            }
            if (value.startsWith("thaumcraft:book/research/"))
            {
                // For example, "KEY#anchor" follows KEY at anchor; a value with no # follows it
                // with an empty anchor.
                var parts = value.substring("thaumcraft:book/research/".length()).split("#", -1);
                return follow(BookComponents.uncode(parts[0]),
                    parts.length > 1 ? BookComponents.uncode(parts[1]) : "");
            }
            if (!carriesBook())
                return false;
            try
            {
                // Any other value is a 1-based page number, so "3" goes to index 2; a value that
                // is not a number leaves the click unhandled.
                navigation.goPage(Integer.parseInt(value) - 1);
            }
            catch (NumberFormatException exception)
            {
                return false;
            }
            return true;
        }
        return super.m_5561_(style);
    }

    @Override
    public void m_6697_(String text, boolean replace)
    {
        // Inserted text opens the chat screen with it.
        f_96541_.m_91152_(new ChatScreen(text));
    }

    /// Milliseconds since the page text was last reset.
    public long cycleMillis()
    {
        return Math.max(0, System.currentTimeMillis() - cycleStart);
    }

    /**
     * Plays the page sound at volume 0.66, and only when a player exists.
     */
    private void pageSound()
    {
        if (f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_5496_(TCSounds.PAGE.get(), 0.66f, 1.0f);
    }

    /**
     * Public helpers for the recipe painter. Each installs this frame's tooltip, and the item
     * variants also record the hovered stack.
     */
    public void structureTooltip(GuiGraphics graphics, Component name, int mouseX, int mouseY)
    {
        tooltip = () -> graphics.m_280557_(f_96547_, name, mouseX, mouseY);
    }

    public void itemTooltip(GuiGraphics graphics, ItemStack stack, int mouseX, int mouseY)
    {
        hoveredItem = stack.m_41777_();
        tooltip = () -> graphics.m_280153_(f_96547_, stack, mouseX, mouseY);
    }

    /**
     * Uses a 16-pixel square link box.
     */
    public void ingredientTooltip(GuiGraphics graphics, ItemStack stack, int x, int y, int mouseX, int mouseY)
    {
        ingredientTooltip(graphics, stack, x, y, 16, mouseX, mouseY);
    }

    /// Shows an ingredient tooltip that links to the research whose recipe produces the item.
    public void ingredientTooltip(GuiGraphics graphics, ItemStack stack, int x, int y,
        int linkWidth, int mouseX, int mouseY)
    {
        hoveredItem = stack.m_41777_();
        // The link index is built on first use and kept afterwards.
        if (recipeLinks == null)
            recipeLinks = new ResearchRecipeLinks(
                ResearchPages.bundled(), ResearchPageRecipes.bundled());
        // A recipe output matches when its display item, resolved at the current cycle time, has
        // the same item and damage value, and only research that can be read qualifies.
        var target = recipeLinks.find(output -> ResearchDisplayItems.bundled()
                .resolve(output, cycleMillis())
                .map(display -> display.m_41720_() == stack.m_41720_()
                    && display.m_41773_() == stack.m_41773_())
                .orElse(false), navigation::canRead)
            // Skip links back to the research currently being read.
            .filter(link -> !navigation.reading().orElse("").equals(link.research()));
        // Without a link target the plain item tooltip is used and no link box is recorded.
        if (target.isEmpty())
        {
            itemTooltip(graphics, stack, mouseX, mouseY);
            return;
        }
        links.add(new RecipeLink(x, y, linkWidth, target.get()));
        // The advanced-tooltips option picks the advanced or normal tooltip flag, and a
        // click-through hint line is appended.
        var tooltipLines = new java.util.ArrayList<>(stack.m_41651_(f_96541_.f_91074_,
            f_96541_.f_91066_.f_92125_ ? TooltipFlag.Default.f_256730_ : TooltipFlag.Default.f_256752_));
        tooltipLines.add(Component.m_237115_("recipe.clickthrough")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip = () -> graphics.m_280245_(f_96547_,
            tooltipLines.stream().map(Component::m_7532_).toList(), mouseX, mouseY);
    }

    public void aspectTooltip(GuiGraphics graphics, Aspect aspect, int mouseX, int mouseY)
    {
        tooltip = () -> graphics.m_280245_(f_96547_, java.util.List.of(Component.m_237113_(ClientAspectViews.view(aspect).displayName()).m_7532_(),
            Component.m_237115_(ClientAspectViews.view(aspect).descriptionKey()).m_7532_()), mouseX, mouseY);
    }

    /**
     * Called on every page change. The empty source list and the -1 knowledge revision force
     * formatPages to lay out again, custom views are closed, and the cycle timer restarts.
     */
    private void resetText()
    {
        closeCustomPages();
        flow = null;
        sourcePages = List.of();
        formattedPages = List.of();
        layoutKnowledge = -1L;
        links.clear();
        cycleStart = System.currentTimeMillis();
    }

    /**
     * The bounds are half-open: left 10 with width 5 covers x from 10 up to, but not including,
     * 15.
     */
    private static boolean inside(double x, double y, int left, int top, int width, int height)
    {
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    /**
     * JEI gets the key first. Then the W key tries a tutorial for the hovered item, and the key
     * matched by the options mapping returns to the browser.
     */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers)
    {
        if (queryJei(InputConstants.m_84827_(key, scan)))
            return true;
        // 87 is the W key.
        if (key == 87 && openTutorial(hoveredItem))
            return true;
        // This key closes the reader to the browser rather than leaving the book.
        if (f_96541_.f_91066_.f_92092_.m_90832_(key, scan))
        {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    /**
     * returning is set before asking the viewer, because showing a recipe switches screens and
     * m_7861_ must keep the session. It is cleared again if nothing was shown.
     */
    private boolean queryJei(InputConstants.Key key)
    {
        returning = true;
        if (BookRecipeViewer.show(hoveredResearch, hoveredItem, key))
            return true;
        returning = false;
        return false;
    }

    /**
     * Follows the same returning pattern as queryJei; a tutorial that fails to open leaves the
     * flag cleared.
     */
    private boolean openTutorial(ItemStack stack)
    {
        if (!ResearchBookTutorials.has(stack))
            return false;
        returning = true;
        var opened = ResearchBookTutorials.open(stack, this);
        if (!opened)
            returning = false;
        return opened;
    }

    private boolean openTutorial(ResourceLocation target)
    {
        returning = true;
        var opened = ResearchBookTutorials.open(target, this);
        if (!opened)
            returning = false;
        return opened;
    }

    /**
     * Closing the reader goes back to the browser, keeping the book session open.
     */
    @Override
    public void m_7379_()
    {
        returning = true;
        navigation.showBrowser();
        f_96541_.m_91152_(tree);
    }

    /**
     * Releases custom renderers and GIF players and stores the navigation state before deciding
     * whether the session ends.
     */
    @Override
    public void m_7861_()
    {
        closeCustomPages();
        animations.values().forEach(BookImage::close);
        animations.clear();
        ClientBookSession.remember(navigation);
        // Detours through the browser, a tutorial or JEI keep the book session open.
        if (!returning)
            ClientBookSession.close(tree.opening());
    }
}
