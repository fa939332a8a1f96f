/*
 * Builds the hover tooltip for a research browser node, either as native tooltip elements or as a
 * hand-drawn panel chosen by the nativeResearchTooltips client option. Both paths assemble the
 * same pieces in the same order: a title, a body that Forge listeners may rewrite through
 * ResearchTooltipEvent, guidance lines, an optional creative-complete line, a warp line, a row of
 * aspect costs and a colored hint message. The native path flattens these into one element per
 * text line plus an AspectTooltips.Data cost row. The hand-drawn path measures everything first,
 * then draws it, using the smallBookFont scale for both measuring and drawing.
 */
package vellenix.client;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.research.ResearchBookHint;
import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchDefinition;
import vellenix.resources.ResearchSubtitleLocalization;

import thaumcraft.api.client.ClientAspectViews;
import thaumcraft.api.research.ResearchTooltipEvent;

/** Research browser tooltip rendering. */
public class ResearchNodeTooltip {
    /**
     * Only static methods are offered, so instances are never created.
     */
    private ResearchNodeTooltip() {
    }

    /** Converts a vanilla text component into one tooltip line per newline-separated line. */
    public static List<Component> textLines(FormattedText tooltip) {
        // Text without a newline is kept as one element. Otherwise the split uses a width of
        // 1,000,000 so that, as the doc comment says, the result is one piece per
        // newline-separated line.
        List<FormattedText> split = tooltip.getString().contains("\n")
                ? Minecraft.m_91087_().f_91062_.m_92865_().m_92414_(tooltip, 1_000_000, Style.f_131099_)
                : List.of(tooltip);
        return split.stream().map(line -> {
            // Pieces that are not already Components are rebuilt by visiting each styled run and
            // appending it as a literal with that style. Returning Optional.empty() from the
            // visitor keeps the visit going to the end.
            if (line instanceof Component component) return component;
            MutableComponent component = Component.m_237119_();
            line.m_7451_((style, text) -> { component.m_7220_(Component.m_237113_(text).m_6270_(style)); return Optional.empty(); }, Style.f_131099_);
            return (Component) component;
        }).toList();
    }

    /** Renders the research text and requested aspect costs as native tooltip elements. */
    public static void drawNative(GuiGraphics g, Font font, ResearchBrowser.Node node, ResearchBookHint hint, int mouseX, int mouseY, int screenWidth) {
        g.renderComponentTooltipFromElements(font, nativeElements(node, hint, screenWidth), mouseX, mouseY, ItemStack.f_41583_);
    }

    /**
     * Book controls default to on, and the private overload's final flag is always false here.
     */
    public static List<Either<FormattedText, TooltipComponent>> nativeElements(ResearchBrowser.Node node, ResearchBookHint hint, int screenWidth) {
        return nativeElements(node, hint, screenWidth, true);
    }

    public static List<Either<FormattedText, TooltipComponent>> nativeElements(ResearchBrowser.Node node, ResearchBookHint hint, int screenWidth, boolean bookControls) {
        return nativeElements(node, hint, screenWidth, bookControls, false);
    }

    /**
     * Public callers reach this only with the final flag false, so the formatting at the title
     * step applies only to the draw path below.
     */
    private static List<Either<FormattedText, TooltipComponent>> nativeElements(ResearchBrowser.Node node, ResearchBookHint hint, int screenWidth, boolean bookControls, boolean obfuscate) {
        boolean locked = node.state() == ResearchBrowser.State.LOCKED;
        var title = Component.m_237115_("tc.research_name." + node.original().key());
        // Mirror research is exempt, so its title stays readable even while locked.
        if (locked && obfuscate && !node.research().mirror()) title.m_130940_(ChatFormatting.OBFUSCATED);
        if (node.forcedHidden()) title.m_7220_(Component.m_237115_("thaumcraft.research.hidden_suffix").m_130938_(s -> s.m_178524_(false)));
        // Locked nodes that are not mirrors show the shared tc.researchmissing text instead of
        // their own description.
        var body = Component.m_237115_(locked && !node.research().mirror() ? "tc.researchmissing" : "tc.research_text." + node.original().key());
        var tip = new ResearchTooltipEvent(node.original().key(), locked, body);
        // The event must be posted before tip.description() is read, because listeners may replace
        // the body. The returned description is then normalized with the client option field
        // passed in.
        MinecraftForge.EVENT_BUS.post(tip);
        body = ResearchSubtitleLocalization.normalize(Minecraft.m_91087_().f_91066_.f_92075_, tip.description());
        var jei = bookControls ? BookRecipeViewer.hint() : Optional.<Component>empty();
        // When locked, the recipe-viewer hint goes in front of the body. When unlocked, it is
        // appended as the last element instead.
        if (locked && jei.isPresent()) body = Component.m_237119_().m_7220_(jei.get()).m_130946_("\n").m_7220_(body);
        var guidance = ClientResearchGuidance.view(node.original(), bookControls);
        // Guidance costs replace the hint's costs whenever guidance supplies any.
        var costs = guidance.costs().isEmpty() ? hint.costs() : guidance.costs();
        for (Component guidanceLine : guidance.lines()) body.m_130946_("\n").m_7220_(guidanceLine);
        var player = Minecraft.m_91087_().f_91074_;
        // The creative-complete line needs book controls, a local player with the checked ability
        // flag set, a node that is not COMPLETE and a non-mirror research.
        if (bookControls && player != null && player.m_150110_().f_35937_ && node.state() != ResearchBrowser.State.COMPLETE && !node.research().mirror()) {
            body.m_130946_("\n").m_7220_(Component.m_237115_("thaumcraft.research.creative_complete"));
        }
        // SPECIAL research gets a yellow title and other research a white or grey one, each dimmed
        // when locked. For example, locked SPECIAL gives 0xFF808040.
        int color = node.research().has(ResearchDefinition.Flag.SPECIAL) ? (locked ? 0xFF808040 : 0xFFFFFF80) : (locked ? 0xFF808080 : 0xFFFFFFFF);
        var elements = new ArrayList<Either<FormattedText, TooltipComponent>>();
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF808080 becomes the RGB 0x808080 for
        // the style.
        elements.add(Either.left(title.m_130938_(s -> s.m_131146_(Style.f_131099_.m_178520_(color & 0xFFFFFF)))));
        elements.add(Either.left(body.m_130938_(s -> s.m_131146_(Style.f_131099_.m_178520_((locked ? 0xFF705050 : 0xFF9090FF) & 0xFFFFFF)))));
        if (!locked && node.research().warp() > 0) elements.add(Either.left(forbidden(node.research().warp())));
        if (!costs.isEmpty()) {
            // A cost the player does not know gets empty aspect and amount strings. The row width
            // is clamped to 24..240 from screenWidth - 24: a width of 300 gives 240, and 40 gives
            // 24.
            elements.add(Either.right(new AspectTooltips.Data(
                    List.of(new AspectTooltips.Row(Component.m_237119_(), costs.stream().map(cost -> new AspectTooltips.Cell(cost.known() ? cost.aspect() : "", cost.known() ? Integer.toString(cost.amount()) : "")).toList())),
                    Math.max(24, Math.min(240, screenWidth - 24)))));
        }
        // The hint appears only with book controls and a non-empty message, and only if the node
        // is unlocked, a mirror or a tutorial. It is orange for tc.research.hasnote, sky blue when
        // requestable, and crimson otherwise.
        if (bookControls && (!locked || node.research().mirror() || node.original().tutorial()) && !hint.message().isEmpty()) {
            int hintColor = hint.message().equals("tc.research.hasnote") ? 0xFFA500 : hint.requestable() ? 0x87CEEB : 0xDC143C;
            elements.add(Either.left(Component.m_237115_(hint.message()).m_130938_(s -> s.m_178520_(hintColor))));
        }
        jei.filter(ignored -> !locked).ifPresent(hintLine -> elements.add(Either.left(hintLine)));
        var lines = new ArrayList<Either<FormattedText, TooltipComponent>>();
        for (var element : elements) {
            // Every text element is split into separate per-line elements. Cost components pass
            // through unchanged.
            element.ifLeft(r -> textLines(r).forEach(line -> lines.add(Either.left(line))));
            element.ifRight(r -> lines.add(Either.right(r)));
        }
        return List.copyOf(lines);
    }

    /** Draws the research title, body, and requested aspect cost list. */
    public static void draw(GuiGraphics g, Font font, ResearchBrowser.Node node, ResearchBookHint hint, int mouseX, int mouseY, int screenWidth, int screenHeight, long time, boolean obfuscate) {
        // The native path reuses the element list with the caller's final flag and adds the mod
        // name as the last line.
        if (TCConfig.CLIENT.nativeResearchTooltips.get()) {
            var elements = new ArrayList<>(nativeElements(node, hint, screenWidth, true, obfuscate));
            BookRecipeViewer.researchModName(node.original(), node.research().category()).ifPresent(name -> elements.add(Either.left(name)));
            g.renderComponentTooltipFromElements(font, elements, mouseX, mouseY, ItemStack.f_41583_);
            return;
        }
        // The hand-drawn path rebuilds the same title and body. Unlike the native path, it always
        // asks for the recipe-viewer hint and does not check book controls before adding the
        // creative line.
        boolean locked = node.state() == ResearchBrowser.State.LOCKED;
        var title = Component.m_237115_("tc.research_name." + node.original().key());
        if (locked && obfuscate && !node.research().mirror()) title.m_130940_(ChatFormatting.OBFUSCATED);
        if (node.forcedHidden()) title.m_7220_(Component.m_237115_("thaumcraft.research.hidden_suffix").m_130938_(s -> s.m_178524_(false)));
        var body = Component.m_237115_(locked && !node.research().mirror() ? "tc.researchmissing" : "tc.research_text." + node.original().key());
        var tip = new ResearchTooltipEvent(node.original().key(), locked, body);
        MinecraftForge.EVENT_BUS.post(tip);
        body = ResearchSubtitleLocalization.normalize(Minecraft.m_91087_().f_91066_.f_92075_, tip.description());
        var jei = BookRecipeViewer.hint();
        if (locked && jei.isPresent()) body = Component.m_237119_().m_7220_(jei.get()).m_130946_("\n").m_7220_(body);
        var guidance = ClientResearchGuidance.view(node.original());
        var costs = guidance.costs().isEmpty() ? hint.costs() : guidance.costs();
        for (Component guidanceLine : guidance.lines()) body.m_130946_("\n").m_7220_(guidanceLine);
        var localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer != null && localPlayer.m_150110_().f_35937_
                && node.state() != ResearchBrowser.State.COMPLETE && !node.research().mirror()) {
            body.m_130946_("\n").m_7220_(Component.m_237115_("thaumcraft.research.creative_complete"));
        }
        if (!locked && jei.isPresent()) body.m_130946_("\n").m_7220_(jei.get());
        var modName = BookRecipeViewer.researchModName(node.original(), node.research().category());
        // Only body, warp, hint and mod-name text are scaled; the title always draws at full size.
        float scale = TCConfig.CLIENT.smallBookFont.get() ? 0.5f : 1f;
        // The body width is its widest raw line before scaling, so it is multiplied by scale when
        // compared with the title width.
        int textWidth = body.getString().lines().mapToInt(font::m_92895_).max().orElse(0);
        int width = Math.max(font.m_92852_(title), (int) Math.ceil(textWidth * scale));
        if ((!locked || node.research().mirror() || node.original().tutorial()) && !hint.message().isEmpty()) {
            width = Math.max(width, (int) Math.ceil(font.m_92852_(Component.m_237115_(hint.message())) * scale));
        }
        if (!locked && node.research().warp() > 0) width = Math.max(width, (int) Math.ceil(font.m_92852_(forbidden(node.research().warp())) * scale));
        if (modName.isPresent()) width = Math.max(width, (int) Math.ceil(font.m_92852_(modName.get()) * scale));
        // Each cost icon takes 16 pixels, so four costs need at least 64.
        width = Math.max(width, costs.size() * 16);
        // The width ends up between 32 and screenWidth - 12, never below 32. With a screen width
        // of 200, for example, it is capped at 188.
        width = Math.max(32, Math.min(width, Math.max(32, screenWidth - 12)));
        var titleLines = font.m_92923_(title, width);
        // Wrapping at width / scale lets half-size text fill the same box: a width of 150 at scale
        // 0.5 wraps at 300.
        int smallWidth = (int) (width / scale);
        var sections = new ArrayList<TextSection>();
        sections.add(new TextSection(font.m_92923_(body, smallWidth), locked ? 0xFF705050 : 0xFF9090FF));
        if (!locked && node.research().warp() > 0) sections.add(new TextSection(font.m_92923_(forbidden(node.research().warp()), smallWidth), 0xFFFFFF));
        boolean hasHint = (!locked || node.research().mirror() || node.original().tutorial()) && !hint.message().isEmpty();
        var hintLines = hasHint ? font.m_92923_(Component.m_237115_(hint.message()), smallWidth) : List.<FormattedCharSequence>of();
        int gap = 4;
        int titleHeight = titleLines.size() * font.f_92710_ + 5;
        // Each section takes ceil(lines × f_92710_ × scale) plus a 4-pixel gap. For example, 3
        // lines at 9 and scale 0.5 give 14 + 4 = 18.
        int textHeight = sections.stream().mapToInt(section -> (int) Math.ceil(section.lines().size() * font.f_92710_ * scale) + gap).sum();
        int costHeight = costs.isEmpty() ? 0 : 23;
        int hintHeight = hasHint ? (int) Math.ceil(hintLines.size() * font.f_92710_ * scale) : 0;
        var modLines = modName.map(name -> font.m_92923_(name, smallWidth)).orElse(List.of());
        int modHeight = modLines.isEmpty() ? 0 : gap + (int) Math.ceil(modLines.size() * font.f_92710_ * scale);
        // With no hint and no costs, -gap cancels the gap after the last section. Costs without a
        // hint reserve 16.
        int tail = hasHint ? costHeight + hintHeight : costHeight > 0 ? 16 : -gap;
        int totalHeight = titleHeight + textHeight + tail + modHeight + 3;
        // The box is kept 4 pixels inside the screen. For example, mouseX 290 on a 320-wide screen
        // with width 100 gives min(296, 216) = 216.
        int x = Math.max(4, Math.min(mouseX + 6, screenWidth - width - 4));
        int y = Math.max(4, Math.min(mouseY - 4, screenHeight - totalHeight - 4));
        // The pose push is paired with the pop in finally, and the color is reset there too, so an
        // exception while drawing leaves neither changed.
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
            // The dark translucent background extends 3 pixels beyond the content on the left,
            // right and top.
            g.m_280509_(x - 3, y - 3, x + width + 3, y + totalHeight, 0xC0000000);
            int titleColor = node.research().has(ResearchDefinition.Flag.SPECIAL) ? (locked ? 0xFF808040 : 0xFFFFFF80) : (locked ? 0xFF808080 : 0xFFFFFFFF);
            for (int i = 0; i < titleLines.size(); i++) g.m_280648_(font, titleLines.get(i), x, y + i * font.f_92710_, titleColor);
            int cursor = y + titleHeight;
            for (TextSection section : sections) {
                smallLines(g, font, section.lines(), x, cursor, section.color());
                // The cursor advances with the same formula as textHeight, so the drawn layout
                // matches the measured totalHeight.
                cursor += (int) Math.ceil(section.lines().size() * font.f_92710_ * scale) + gap;
            }
            for (int i = 0; i < costs.size(); i++) {
                var cost = costs.get(i);
                int ix = x + i * 16;
                // An unknown cost draws the _unknown texture tinted at half strength and half
                // alpha, with no amount shown.
                if (!cost.known()) {
                    g.m_280262_();
                    g.m_280246_(0.5F, 0.5F, 0.5F, 0.5F);
                    LegacyGui.blit(g, ResourceLocation.parse("thaumcraft:textures/aspects/_unknown.png"), ix, cursor, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16);
                } else {
                    var aspect = TCAspects.catalog().require(cost.aspect());
                    var view = ClientAspectViews.view(aspect);
                    int color = view.color();
                    // When the player has too little of an aspect, its alpha pulses with a period
                    // of 600 time units. For example, time 150 gives 1.0 and time 450 gives 0.5.
                    float a = cost.enough() ? 1f : (float) (0.75 + 0.25 * Math.sin(Math.floorMod(time, 600) / 600.0 * Math.PI * 2));
                    g.m_280262_();
                    g.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, a);
                    LegacyGui.blit(g, view.texture(), ix, cursor, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16);
                    g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
                    // The amount text uses the same alpha as the icon: (int)(a × 255) shifted into
                    // the top byte.
                    g.m_280488_(font, Integer.toString(cost.amount()), ix + 8, cursor + 10, ((int) (a * 255) << 24) | 0xFFFFFF);
                }
                // The tint is reset after each icon so it does not carry over to the next cost or
                // to later text.
                g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            }
            int hintColor = hint.message().equals("tc.research.hasnote") ? 0xFFA500 : hint.requestable() ? 0x87CEEB : 0xDC143C;
            // The hint sits below the cost row. When there is no hint, hintLines is empty and
            // nothing is drawn.
            smallLines(g, font, hintLines, x, cursor + costHeight, hintColor);
            smallLines(g, font, modLines, x, cursor + tail + gap, 0xFFFFFF);
        } finally {
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            g.m_280168_().m_85849_();
        }
    }

    private static Component forbidden(int warp) {
        // Warp above 5 uses the level-5 key, so warp 8 reads tc.forbidden.level.5. The stripped
        // level text is passed through ChatFormatting.m_126649_ before it is styled.
        String level = Component.m_237115_("tc.forbidden.level." + Math.min(5, warp)).getString().strip();
        return Component.m_237110_("tc.forbidden", new Object[]{Component.m_237113_(ChatFormatting.m_126649_(level)).m_130940_(ChatFormatting.DARK_PURPLE)}).m_130940_(ChatFormatting.DARK_PURPLE);
    }

    /**
     * Each line is drawn at the scaled size with (x, y) as the origin, so lines step by f_92710_
     * in scaled space. This matches the scale × f_92710_ heights measured in draw.
     */
    private static void smallLines(GuiGraphics g, Font font, List<FormattedCharSequence> lines, int x, int y, int color) {
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(x, y, 0.0F);
            float scale = TCConfig.CLIENT.smallBookFont.get() ? 0.5f : 1f;
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            for (int i = 0; i < lines.size(); i++) g.m_280648_(font, lines.get(i), 0, i * font.f_92710_, color);
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Pairs a block of wrapped lines with the color used to draw it.
     */
    private record TextSection(List<FormattedCharSequence> lines, int color) {}
}
