/*
 * Adds a research lookup to item tooltips in container screens when the player carries a
 * Thaumonomicon: it finds a known research entry that shows the hovered item and draws a book
 * badge with a hold-to-open progress ring beside the tooltip. tooltip caches the result in static
 * fields, keyed on the hovered stack, the bundled pages, the knowledge revision and the live
 * recipe generation, and reruns find only when one of these changes. Holding the chosen modifier
 * key fills held up to PatchouliLookupCompat.duration, and a full ring sends one BookRecipeRequest
 * until the key is let go. frame, screen openings and logout wipe the state with clear.
 */
package vellenix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.content.CastingWandItem;
import vellenix.content.TCItems;
import vellenix.content.ThaumonomiconItem;
import vellenix.network.BookRecipeRequest;
import vellenix.network.TCNetwork;
import vellenix.research.BrowserQueryStacks;
import vellenix.research.LiveBookRecipes;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchPageRecipes;
import vellenix.research.ResearchPages;
import vellenix.research.ResearchRecipeLinks;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public final class InventoryResearchLookup {
    /**
     * Copy of the last hovered stack, compared with the current one through ItemStack.m_150942_ to
     * decide whether find must run again.
     */
    private static ItemStack item = ItemStack.f_41583_;
    /**
     * Key found for item, or null when no known entry shows it; null ends tooltip before anything
     * is drawn.
     */
    private static String research;
    private static ResearchPages pages;
    private static long revision = -1;
    private static long recipeGeneration = -1;
    /**
     * Hold time, capped at duration, so held / duration is the ring fraction from 0 to 1.
     */
    private static float held;
    /**
     * Set by tooltip during a frame; frame clears all state at frame end if no tooltip set it.
     */
    private static boolean rendered;
    /**
     * Keeps the request to one per continuous hold; it is reset when the key is released or the
     * lookup is recomputed.
     */
    private static boolean requested;
    /**
     * Screen the cached state belongs to; a different screen instance resets everything.
     */
    private static Screen owner;

    /**
     * recipeGeneration is left as is, but setting pages to null is enough to make the next tooltip
     * recompute.
     */
    private static void clear() {
        owner = null;
        item = ItemStack.f_41583_;
        research = null;
        held = 0f;
        revision = -1;
        pages = null;
        requested = false;
    }

    @SubscribeEvent
    public static void opened(ScreenEvent.Opening event) {
        clear();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /**
     * Checks every slot index below m_6643_ and stops at the first ThaumonomiconItem; returns
     * false when there is no player.
     */
    private static boolean hasBook() {
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            if (player.m_150109_().m_8020_(i).m_41720_() instanceof ThaumonomiconItem) return true;
        return false;
    }

    /** Finds a known research entry whose recipes, pages or icons show the given item. */
    public static Optional<String> find(ItemStack stack) {
        var inventory = ClientKnowledge.displaySnapshot().orElse(null);
        if (stack.m_41619_() || inventory == null) return Optional.empty();
        var catalog = ResearchCatalogs.bundled();
        // A key counts only if the player holds its marker and the catalog has an enabled entry
        // for it; an ELDRITCH-category entry also needs the ELDRITCHMINOR marker.
        Predicate<String> known = key -> inventory.researchMarkers().contains(key)
                && catalog.find(key).filter(ResearchCatalogs::enabled).filter(entry -> !entry.category().equals("ELDRITCH")
                        || inventory.researchMarkers().contains("ELDRITCHMINOR")).isPresent();
        // Resolves each variant of a display stack (count defaults to 1 when display2 has no
        // entry) and passes on the first whose item matches; casting wands must also have equal
        // BrowserQueryStacks.recipeKey values.
        Predicate<ResearchDefinition.Stack> matches = display -> {
            var display2 = ResearchDisplayItems.bundled();
            int count = display2.find(display).map(entry -> entry.variants().size()).orElse(1);
            for (int i = 0; i < count; i++) {
                // Variant i is resolved with i * 1000L, so the third variant uses 2000.
                var resolved = display2.resolve(display, i * 1000L);
                if (resolved.isEmpty() || !resolved.get().m_150930_(stack.m_41720_())) continue;
                if (stack.m_41720_() instanceof CastingWandItem)
                    return BrowserQueryStacks.recipeKey(stack).equals(BrowserQueryStacks.recipeKey(resolved.get()));
                return true;
            }
            return false;
        };
        var recipe = new ResearchRecipeLinks(ResearchPages.bundled(), ResearchPageRecipes.bundled()).findCompleted(matches, known);
        if (recipe.isPresent()) return Optional.of(recipe.get().research());
        // Entries are walked in the map's order, so when several known entries match, the first
        // one reached wins.
        for (var entry : ResearchPages.bundled().entries().entrySet()) {
            if (!known.test(entry.getKey())) continue;
            for (var page : entry.getValue()) {
                if (LiveBookRecipes.supported(page.type()) && ClientLiveBookRecipes.get(page).stream()
                        .anyMatch(view -> sameItem(stack, view.output())))
                    return Optional.of(entry.getKey());
                var properties = page.properties();
                if (properties.has("items")) for (var value : properties.getAsJsonArray("items"))
                    if (sameItem(stack, BookComponents.item(value))) return Optional.of(entry.getKey());
            }
        }
        return catalog.all().stream().filter(entry -> known.test(entry.key()) && !entry.mirror() && !entry.tutorial())
                .filter(entry -> entry.display().iconItem().filter(matches).isPresent()
                        || entry.display().icons().stream().anyMatch(icon -> icon.item().filter(matches).isPresent()))
                .map(ResearchDefinition::key).findFirst();
    }

    /**
     * Same rule as matches but against one concrete stack; an output that passes m_41619_ is
     * rejected first.
     */
    private static boolean sameItem(ItemStack input, ItemStack output) {
        return !output.m_41619_() && input.m_150930_(output.m_41720_()) && (!(input.m_41720_() instanceof CastingWandItem)
                || BrowserQueryStacks.recipeKey(input).equals(BrowserQueryStacks.recipeKey(output)));
    }

    @SubscribeEvent
    public static void frame(TickEvent.RenderTickEvent event) {
        // START arms the flag; at the other phase, a frame without a tooltip call drops the
        // lookup.
        if (event.phase == TickEvent.Phase.START) rendered = false;
        else if (!rendered) clear();
    }

    /**
     * LOWEST priority makes this listener run after the others registered for the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tooltip(RenderTooltipEvent.Pre event) {
        var minecraft = Minecraft.m_91087_();
        var current = event.getItemStack();
        // Resets and stops when the screen is not a container screen, the hovered stack or the
        // menu's m_142621_ stack fail their checks, no book is carried, or PatchouliLookupCompat
        // already offers a lookup for the item.
        if (!(minecraft.f_91080_ instanceof AbstractContainerScreen<?> screen) || current.m_41619_() || !hasBook()
                || !screen.m_6262_().m_142621_().m_41619_() || PatchouliLookupCompat.hasLookup(current)) {
            clear();
            return;
        }
        rendered = true;
        if (owner != screen) {
            clear();
            owner = screen;
        }
        // Any change of item, bundled pages, knowledge revision or recipe generation restarts the
        // hold and reruns find; otherwise the cached research is reused every frame.
        if (!ItemStack.m_150942_(item, current) || pages != ResearchPages.bundled()
                || revision != ClientKnowledge.revision() || recipeGeneration != ClientLiveBookRecipes.generation()) {
            held = 0f;
            requested = false;
            item = current.m_41777_();
            pages = ResearchPages.bundled();
            revision = ClientKnowledge.revision();
            research = find(item).orElse(null);
            recipeGeneration = ClientLiveBookRecipes.generation();
        }
        if (research == null) return;
        // Holding the lookup key fills the progress ring; once full, the book page is requested once.
        boolean shift = PatchouliLookupCompat.shift();
        // The same shift flag picks the label that draw shows, so the key checked and the key
        // named agree.
        boolean down = shift ? Screen.m_96638_() : Screen.m_96637_();
        float duration = PatchouliLookupCompat.duration();
        // Grows by m_91297_ on each call while held, never past duration.
        if (down) held = Math.min(duration, held + minecraft.m_91297_());
        else {
            held = 0f;
            requested = false;
        }
        // Badge sits 34 px left of and 4 px above the tooltip's origin.
        draw(event.getGraphics(), event.getX() - 34, event.getY() - 4, held / duration, shift);
        // find runs again before sending, so the request goes out only if the item still maps to
        // the same research, and requested blocks repeats while the key stays down.
        if (down && held >= duration && !requested && find(item).filter(research::equals).isPresent()) {
            requested = true;
            TCNetwork.CHANNEL.sendToServer(new BookRecipeRequest(research));
        }
    }

    /**
     * Draws two translucent rectangles as a backdrop, the ring when progress is above zero, then
     * the book, a "?" and the key name on top.
     */
    private static void draw(GuiGraphics g, int x, int y, float progress, boolean shift) {
        var minecraft = Minecraft.m_91087_();
        g.m_280509_(x - 4, y - 4, x + 20, y + 26, 0x44000000);
        g.m_280509_(x - 6, y - 6, x + 22, y + 28, 0x44000000);
        g.m_280262_();
        RenderSystem.disableDepthTest();
        if (progress > 0f) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172811_);
            BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
            var matrix = g.m_280168_().m_85850_().m_252922_();
            buffer.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
            float t = minecraft.f_91074_.f_19797_ + minecraft.m_91296_();
            // cos maps to 0..1 here, so the ring's centre alpha pulses between 0.5 and 0.7 over
            // time.
            float alpha = 0.5f + 0.2f * ((float) Math.cos(t / 10f) * 0.5f + 0.5f);
            buffer.m_252986_(matrix, x + 8, y + 8, 0f).m_85950_(0f, 0.5f, 0f, alpha).m_5752_();
            // Adds one rim vertex per degree from progress * 360 down to 0, radius 12 around (x +
            // 8, y + 8); the -90 offset puts 0 degrees at the top, so progress 0.25 fills from 12
            // to 3 o'clock with 91 rim vertices.
            for (float angle = progress * 360f; angle >= 0f; angle = Math.max(-1f, angle - 1f)) {
                double radians = Math.toRadians(angle - 90f);
                buffer.m_252986_(matrix, x + 8 + (float) Math.cos(radians) * 12f,
                        y + 8 + (float) Math.sin(radians) * 12f, 0f).m_85950_(0f, 1f, 0f, 1f).m_5752_();
            }
            // Closing centre vertex, fully transparent.
            buffer.m_252986_(matrix, x + 8, y + 8, 0f).m_85950_(0f, 1f, 0f, 0f).m_5752_();
            BufferUploader.m_231202_(buffer.m_231175_());
            RenderSystem.disableBlend();
        }
        var book = new ItemStack(TCItems.THAUMONOMICON.get());
        g.m_280168_().m_85836_();
        try {
            // Lifts the book above the tooltip, and the "?" 200 further above the book.
            g.m_280168_().m_252880_(0f, 0f, 300f);
            g.m_280480_(book, x, y);
            g.m_280370_(minecraft.f_91062_, book, x, y);
            g.m_280168_().m_252880_(0f, 0f, 200f);
            g.m_280056_(minecraft.f_91062_, "?", x + 10, y + 8, -1, true);
            // At half scale coordinates double, hence (x + 10) * 2 for the key label.
            g.m_280168_().m_85841_(0.5f, 0.5f, 1f);
            // Shows "Cmd" when Minecraft.f_91002_ is true and "Ctrl" otherwise.
            MutableComponent key = Component.m_237113_(shift ? "Shift" : Minecraft.f_91002_ ? "Cmd" : "Ctrl")
                    .m_130940_(ChatFormatting.BOLD);
            g.m_280614_(minecraft.f_91062_, key, (x + 10) * 2 - 16, (y + 8) * 2 + 20, -1, true);
        } finally {
            g.m_280168_().m_85849_();
            g.m_280262_();
            RenderSystem.enableDepthTest();
        }
    }
}
