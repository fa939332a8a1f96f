/*
 * Renders the research browser screen: a clipped, scrolling viewport holding the category
 * background, the links between research nodes and the nodes themselves, then the category tabs
 * and the window frame on top. Scroll is clamped to the view's bounds and floored to whole pixels.
 * The background moves in proportion to scroll across the bounds, while links and nodes shift
 * one-to-one. Nodes are tinted by state and animated from elapsedTicks and milliseconds, keys in
 * sparkles get a particle overlay, and item icons go through the caller's ItemIcon callback.
 */
package vellenix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchBrowserLayout;
import vellenix.research.ResearchBrowserLines;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchDefinition;

import thaumcraft.api.client.ResearchPresentationClient;
import thaumcraft.api.research.ResearchPresentation;

public class ResearchBrowserArtwork {
    private static final ResourceLocation GUI = texture("gui/gui_research");
    private static final ResourceLocation NODES = texture("misc/nodes");
    private static final ResourceLocation PARTICLES = texture("misc/particles");

    private ResearchBrowserArtwork() {
    }

    private static ResourceLocation texture(String path) {
        return ResourceLocation.parse("thaumcraft:textures/" + path + ".png");
    }

    /**
     * Called with the icon's top-left corner and whether the node's icon is locked.
     */
    @FunctionalInterface
    public interface ItemIcon {
        void draw(GuiGraphics graphics, ResearchDefinition.Stack stack, int x, int y, boolean locked);
    }
    public static void draw(GuiGraphics graphics, ResearchBrowser.View view, List<ResearchCatalog.Category> categories,
            int guiLeft, int guiTop, double scrollX, double scrollY, float elapsedTicks, long milliseconds,
            Set<String> sparkles, ItemIcon items) {
        // Uses the NORMAL layout.
        draw(graphics, view, categories, guiLeft, guiTop, scrollX, scrollY, elapsedTicks, milliseconds, sparkles, items,
            ResearchBrowserLayout.NORMAL);
    }

    public static void draw(GuiGraphics graphics, ResearchBrowser.View view, List<ResearchCatalog.Category> categories,
            int guiLeft, int guiTop, double scrollX, double scrollY, float elapsedTicks, long milliseconds,
            Set<String> sparkles, ItemIcon items, ResearchBrowserLayout layout) {
        // A null callback fails here, before any render state is changed.
        Objects.requireNonNull(items);
        int viewX = (int) Math.floor(view.bounds().clampX(scrollX));
        int viewY = (int) Math.floor(view.bounds().clampY(scrollY));
        // The viewport starts 16 pixels right and 17 down from the window corner, the same sizes
        // as the frame's border pieces drawn at the end.
        int viewportLeft = guiLeft + 16;
        int viewportTop = guiTop + 17;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        // Everything up to the finally is clipped to the viewport; the finally resets the colour
        // and lifts the clip even if drawing throws.
        graphics.m_280588_(viewportLeft, viewportTop, viewportLeft + layout.viewportWidth(),
            viewportTop + layout.viewportHeight());
        try {
            ResearchBrowser.Bounds bounds = view.bounds();
            // Scroll across the bounds maps onto 0 to 288 horizontally and 0 to 316 vertically for
            // the background texture offset.
            int backgroundU = backgroundOffset(viewX, bounds.minX(), bounds.maxXExclusive(), 288);
            int backgroundV = backgroundOffset(viewY, bounds.minY(), bounds.maxYExclusive(), 316);
            graphics.m_280168_().m_85836_();
            try {
                // The background is drawn at double size, so offsets and the viewport size are
                // halved, the size rounding up so an odd width still covers its last pixel;
                // MirroredBackground supplies spans that cover the viewport from the 256-pixel
                // texture.
                graphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
                int width = (layout.viewportWidth() + 1) / 2;
                int height = (layout.viewportHeight() + 1) / 2;
                for (MirroredBackground.Span horizontal : MirroredBackground.spans(backgroundU / 2,
                        width, 256)) {
                    for (MirroredBackground.Span vertical : MirroredBackground.spans(backgroundV / 2,
                            height, 256)) {
                        LegacyGui.blit(graphics, ResourceLocation.parse(
                                ResearchPresentation.background(view.category().key(), view.category().background())),
                            viewportLeft / 2 + horizontal.offset(), viewportTop / 2 + vertical.offset(),
                            horizontal.length(), vertical.length(), horizontal.textureStart(), vertical.textureStart(),
                            horizontal.textureLength(), vertical.textureLength(),
                            256, 256);
                    }
                }
            } finally {
                graphics.m_280168_().m_85849_();
            }

            graphics.m_280168_().m_85836_();
            try {
                // Translating by viewport origin minus scroll lets link coordinates be used in
                // node space as they are.
                graphics.m_280168_().m_252880_(viewportLeft - viewX, viewportTop - viewY, 0.0F);
                for (ResearchBrowser.Link link : view.links()) {
                    Optional<ResearchBrowser.Node> source = view.nodes().stream()
                        .filter(node -> node.research().key().equals(link.source())).findFirst();
                    Optional<ResearchBrowser.Node> target = view.nodes().stream()
                        .filter(node -> node.research().key().equals(link.target())).findFirst();
                    // A link from a tutorial node to a mirror node is a grey dashed line; every
                    // other link uses the animated sampled line. An endpoint node missing from the
                    // view counts as false and gives the normal line.
                    if (source.map(node -> node.research().tutorial()).orElse(false)
                            && target.map(node -> node.research().mirror()).orElse(false)) {
                        dashed(graphics, link.x(), link.y(), link.targetX(), link.targetY(), 0xFF8B8374);
                    } else {
                        line(graphics, ResearchBrowserLines.sample(link, elapsedTicks));
                    }
                }
            } finally {
                graphics.m_280168_().m_85849_();
            }

            // line() disables blending when it finishes, so it is enabled again before the nodes.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            for (ResearchBrowser.Node node : view.nodes()) {
                int x = node.x() - viewX;
                int y = node.y() - viewY;
                // A node's frame spans from 2 pixels before to 24 after its position, so the -24
                // margin keeps nodes that still overlap the left or top edge while skipping ones
                // entirely outside.
                if (x >= -24 && y >= -24 && x <= layout.viewportWidth() && y <= layout.viewportHeight()) {
                    drawNode(graphics, node, viewportLeft + x, viewportTop + y, elapsedTicks, milliseconds, sparkles, items);
                }
            }
        } finally {
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.m_280618_();
        }

        // Tabs and frame are drawn after the clip is lifted, the frame last so it lies on top of
        // the tabs.
        tabs(graphics, categories, view.category().key(), guiLeft, guiTop, milliseconds, sparkles, layout);
        if (layout.equals(ResearchBrowserLayout.NORMAL)) {
            LegacyGui.blit(graphics, GUI, guiLeft, guiTop, 0, 0, 256, 230);
        } else {
            int[] sourceX = {0, 16, 240};
            int[] sourceY = {0, 17, 213};
            int[] sourceWidth = {16, 224, 16};
            int[] sourceHeight = {17, 196, 17};
            int[] destinationX = {0, 16, layout.width() - 16};
            int[] destinationY = {0, 17, layout.height() - 17};
            int[] destinationWidth = {16, layout.viewportWidth(), 16};
            int[] destinationHeight = {17, layout.viewportHeight(), 17};
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    LegacyGui.blit(graphics, GUI, guiLeft + destinationX[column], guiTop + destinationY[row],
                        destinationWidth[column], destinationHeight[row], sourceX[column], sourceY[row],
                        sourceWidth[column], sourceHeight[row], 256,
                        256);
                }
            }
        }
        RenderSystem.disableBlend();
    }

    /**
     * Maps scroll within the bounds linearly onto 0 to travel; e.g. bounds 0 to 400, scroll 100
     * and travel 288 give 72. A zero range returns 0 rather than dividing by zero.
     */
    private static int backgroundOffset(int scroll, int minimum, int maximum, int travel) {
        int range = Math.abs(maximum - minimum);
        return range == 0 ? 0 : (int)(((float)(scroll - minimum) / range) * travel);
    }

    private static void drawNode(GuiGraphics graphics, ResearchBrowser.Node node, int x, int y, float elapsedTicks,
            long milliseconds, Set<String> sparkles, ItemIcon items) {
        ResearchDefinition research = node.original();
        // Mirror nodes are drawn at half opacity throughout.
        float alpha = node.research().mirror() ? 0.5F : 1.0F;
        // Research with warp gets a purple 80-pixel glow centred 11 pixels into the node, with its
        // frame counting down from 31 to 0 as ticks increase.
        if (research.warp() > 0) {
            graphics.m_280246_(0.26666668F, 0.0F, 0.33333334F, 0.66F);
            int frame = 31 - Math.floorMod((int)elapsedTicks, 32);
            LegacyGui.blit(graphics, NODES, x + 11 - 40, y + 11 - 40, 80, 80, frame, 5.0F, 1, 1, 32, 32);
        }

        // Complete nodes are full brightness, locked ones 0.30, and available ones pulse between
        // 0.5 and 1.0 over a 600 ms cycle.
        float brightness = switch (node.state()) {
            case COMPLETE -> 1.0F;
            case LOCKED -> 0.30F;
            case AVAILABLE -> 0.75F + (float) Math.sin(Math.floorMod(milliseconds, 600) / 600.0 * Math.PI * 2.0) * 0.25F;
        };
        graphics.m_280246_(brightness, brightness, brightness, alpha);
        // The frame art comes from row 230 of the GUI texture at the node's chosen column; SPECIAL
        // research gets the extra piece at u 26 drawn over it.
        LegacyGui.blit(graphics, GUI, x - 2, y - 2, node.frame().u(), 230, 26, 26);
        if (research.has(ResearchDefinition.Flag.SPECIAL)) {
            LegacyGui.blit(graphics, GUI, x - 2, y - 2, 26, 230, 26, 26);
        }
        if (sparkles.contains(research.key())) {
            sparkle(graphics, x - 5, y - 5, milliseconds);
        }

        boolean locked = node.iconLocked();
        // Sparkling nodes show their icon at full brightness, unlocked icons follow the node
        // brightness, and locked icons drop to 0.10.
        float iconBrightness = sparkles.contains(research.key()) ? 1.0F : !locked ? brightness : 0.10F;
        graphics.m_280246_(iconBrightness, iconBrightness, iconBrightness, alpha);
        Optional<ResearchDefinition.Icon> first = research.display().icon(milliseconds);
        // Item icons go through ResearchPresentationClient, which yields the stack to draw and
        // overlay textures, each drawn 16 by 16 on top with blending set again rather than relying
        // on state left by items.draw.
        if (first.isPresent() && first.get().item().isPresent()) {
            ResearchPresentationClient.Icon icon = ResearchPresentationClient.icon(
                new ResearchPresentationClient.IconContext(node.research().key(), milliseconds, locked),
                first.get().item().orElseThrow());
            items.draw(graphics, icon.stack(), x + 3, y + 3, locked);
            for (ResourceLocation overlay : icon.overlays()) {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                LegacyGui.blit(graphics, overlay, x + 3, y + 3, 0.0F, 0.0F, 16, 16, 16, 16);
            }
        } else {
            // Otherwise a texture icon, if present, is drawn 16 by 16, darkened further to 0.20
            // when locked.
            first.flatMap(ResearchDefinition.Icon::resource).ifPresent(resource -> {
                if (locked) {
                    graphics.m_280246_(0.20F, 0.20F, 0.20F, alpha);
                }
                full(graphics, ResourceLocation.parse(resource), x + 3, y + 3);
            });
        }
        // The colour is reset so later draws are not tinted.
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void tabs(GuiGraphics graphics, List<ResearchCatalog.Category> categories, String selected,
            int guiLeft, int guiTop, long milliseconds, Set<String> sparkles, ResearchBrowserLayout layout) {
        for (int index = 0; index < categories.size(); index++) {
            ResearchCatalog.Category category = categories.get(index);
            // Tabs from index layout.rows() onward go on the right side and are drawn mirrored.
            boolean right = index >= layout.rows();
            boolean active = category.key().equals(selected);
            int x = guiLeft + layout.tabX(index);
            int y = guiTop + layout.tabY(index);
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            tab(graphics, x, y, active ? 152 : 176, right);
            // Left icons sit 19 pixels outside the window, 8 further in when inactive; right icons
            // sit past layout.width(), e.g. guiLeft 100, width 256 and an active right tab give
            // 100 - 19 + 256 + 8 + 14 = 359.
            int iconX = guiLeft - 19 + (right ? layout.width() + 8 + (active ? 14 : 6) : active ? 0 : 8);
            if (sparkles.contains(category.key())) {
                sparkle(graphics, iconX - 8, y - 4, milliseconds);
            }
            full(graphics, ResourceLocation.parse(category.icon()), iconX, y + 4);
            // Inactive tabs get the u 200 piece drawn over their icon.
            if (!active) {
                tab(graphics, x, y, 200, right);
            }
        }
    }

    private static void tab(GuiGraphics graphics, int x, int y, int u, boolean right) {
        // Right tabs pass a start 24 pixels further along with a width of -24, so the same art is
        // sampled in reverse.
        LegacyGui.blit(graphics, GUI, x, y, 24, 24, u + (right ? 24 : 0), 232.0F, right ? -24 : 24, 24, 256, 256);
    }

    private static void full(GuiGraphics graphics, ResourceLocation texture, int x, int y) {
        LegacyGui.blit(graphics, texture, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    private static void sparkle(GuiGraphics graphics, int x, int y, long milliseconds) {
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        // The particle frame advances every 50 ms through 16 frames of 16 pixels along row 80,
        // repeating every 800 ms.
        LegacyGui.blit(graphics, PARTICLES, x, y,
            Math.floorMod(milliseconds / 50L, 16) * 16, 80, 16, 16);
    }

    /**
     * Draws the polyline as one quad per segment, half a pixel either side of the segment,
     * coloured per point so colour shifts along the path; fewer than two points draw nothing.
     * Vertices go through the current pose matrix, so the translation set in draw applies.
     */
    private static void line(GuiGraphics graphics, List<ResearchBrowserLines.Point> points) {
        if (points.size() < 2) {
            return;
        }
        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int index = 1; index < points.size(); index++) {
            ResearchBrowserLines.Point previous = points.get(index - 1);
            ResearchBrowserLines.Point current = points.get(index);
            float deltaX = current.x() - previous.x();
            float deltaY = current.y() - previous.y();
            float length = (float)Math.hypot(deltaX, deltaY);
            // A zero-length segment is skipped so the normal never divides by zero.
            if (length == 0.0F) {
                continue;
            }
            float normalX = -deltaY / length * 0.5F;
            float normalY = deltaX / length * 0.5F;
            for (int vertex = 0; vertex < 4; vertex++) {
                // Vertices run previous, current on one side, then current, previous on the other,
                // going around the quad in order.
                ResearchBrowserLines.Point point = vertex == 0 || vertex == 3 ? previous : current;
                float side = vertex < 2 ? 1.0F : -1.0F;
                buffer.m_252986_(graphics.m_280168_().m_85850_().m_252922_(),
                    point.x() + normalX * side, point.y() + normalY * side, 0.0F)
                    .m_85950_(point.red(), point.green(), point.blue(), point.alpha())
                    .m_5752_();
            }
        }
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.disableBlend();
    }


    /**
     * Places 2-by-2 squares every 5 pixels from the start, with rounded positions; e.g. a 12-pixel
     * line gets dots at steps 0, 5 and 10. Zero length returns early so the step fraction never
     * divides by zero.
     */
    public static void dashed(GuiGraphics graphics, int fromX, int fromY, int toX, int toY, int color) {
        double length = Math.hypot(toX - fromX, toY - fromY);
        if (length == 0) {
            return;
        }
        for (int step = 0; step <= length; step += 5) {
            int x = fromX + (int)Math.round((toX - fromX) * step / length);
            int y = fromY + (int)Math.round((toY - fromY) * step / length);
            graphics.m_280509_(x, y, x + 2, y + 2, color);
        }
    }
}
