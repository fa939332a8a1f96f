/*
 * Draws the recipe panel of a research book page and reports whether it handled the page. Pages
 * whose type LiveBookRecipes supports are drawn from live recipe views in crafting, arcane,
 * crucible, smelting or infusion layouts. Compound construct pages are drawn from a bundled
 * definition as a scaled set of block cells over a faded base, with a row of aspect costs. Every
 * rotating choice is picked from the reader's cycle clock, so all animated slots change in step.
 * The helpers share the overlay texture, the pose stack and the draw tint, and those that change
 * the pose or tint restore it before returning.
 */
package vellenix.client;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.research.LiveBookRecipes;
import vellenix.research.ResearchAspectLayout;
import vellenix.research.ResearchCompoundLayout;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchPage;
import vellenix.research.ResearchPageRecipes;
import vellenix.research.ResearchStructureDisplay;

import thaumcraft.api.client.ClientAspectViews;

public class ResearchCraftingArtwork {
    private static final ResourceLocation OVERLAY = ResourceLocation.parse("thaumcraft:textures/gui/gui_researchbook_overlay.png");

    private ResearchCraftingArtwork() {
    }

    public static boolean draw(
            ResearchReaderScreen reader, GuiGraphics g, ResearchPage page,
            int side, int x, int y, int mouseX, int mouseY
    ) {
        // Side 0 draws at x and side 1 at x + 152, one book page apart.
        int panelX = x + side * 152;
        long cycle = reader.cycleMillis();
        // Live-supported types are checked first, so the compound path is only reached for types
        // LiveBookRecipes does not handle.
        if (LiveBookRecipes.supported(page.type())) {
            return live(reader, g, page, panelX, y, mouseX, mouseY, cycle);
        }
        if (page.type() != ResearchPage.Type.COMPOUND_CRAFTING) {
            // False tells the caller that nothing was drawn for this page.
            return false;
        }
        // For the current cycle the root must resolve to a Reference whose bundled definition is a
        // Compound; anything else throws rather than drawing a partial panel.
        ResearchPage.Recipe root = select(page.recipe(), cycle);
        if (!(root instanceof ResearchPage.Reference reference)
                || !(ResearchPageRecipes.bundled().require(reference.displayKey(cycle)).definition()
                        instanceof ResearchPageRecipes.Compound compound)) {
            throw new IllegalArgumentException("Missing compound page definition");
        }
        label(g, "recipe.type.construct", panelX + 56, y);
        // Aspects are ordered by amount, largest first, so the most expensive one sits leftmost.
        List<Map.Entry<String, Integer>> aspects = compound.aspects().entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).toList();
        if (!aspects.isEmpty()) {
            // The slot backdrop is drawn at 40% alpha and the tint is restored before the glyphs,
            // so the icons stay opaque.
            g.m_280246_(1, 1, 1, .4f);
            overlay(g, panelX, y + 174, 0, 0, 68, 76, 12, 12);
            g.m_280246_(1, 1, 1, 1);
            // Glyphs sit 18 pixels apart, and the row shifts 8 pixels for each slot below five to
            // centre it: with three aspects the shift is 16, giving offsets 30, 48 and 66 from
            // panelX.
            for (int i = 0; i < aspects.size(); i++)
                aspect(reader, g, aspects.get(i).getKey(), aspects.get(i).getValue(),
                        panelX + 14 + 18 * i + (5 - aspects.size()) * 8, y + 182, mouseX, mouseY);
        }
        ResearchCompoundLayout layout = ResearchCompoundLayout.of(compound);
        g.m_280168_().m_85836_();
        try {
            // Inside this push everything is in layout space, translated to the layout origin and
            // scaled evenly, so cell positions and the base overlay use unscaled numbers.
            g.m_280168_().m_252880_(panelX + layout.x(), y + layout.y(), 0);
            g.m_280168_().m_85841_(layout.scale(), layout.scale(), layout.scale());
            g.m_280246_(1, 1, 1, .5f);
            overlay(g, layout.baseX(), layout.baseY(), 0, 0, 0, 72, 64, 44);
            g.m_280246_(1, 1, 1, 1);
            for (ResearchCompoundLayout.Cell cell : layout.cells()) {
                // Each cell picks its own variant from the compound's block list by index, with
                // the same cycle as the root.
                ResearchPage.Recipe variant = select(compound.blocks().elements().get(cell.index()), cycle);
                Optional<ResearchStructureDisplay> special =
                        variant instanceof ResearchPage.Item item ? ResearchStructureDisplay.of(item.stack()) : Optional.empty();
                // Blocks with a structure rendering are drawn by ResearchStructureArtwork and get
                // a structure tooltip instead of an item tooltip.
                if (special.isPresent()) {
                    g.m_280168_().m_85836_();
                    try {
                        // Shifting z by the cell depth makes overlapping cells layer by depth
                        // rather than by draw order.
                        g.m_280168_().m_252880_(0, 0, cell.depth());
                        ResearchStructureArtwork.draw(g, special.get(), cell.x(), cell.y());
                    } finally {
                        g.m_280168_().m_85849_();
                    }
                    // The mouse is in screen space, so the hit box is mapped back by hand: with
                    // scale 0.5 and cell.x 32 the box starts 16 pixels right of panelX + layout.x
                    // and is ceil(8) = 8 pixels wide.
                    int hitX = (int) (panelX + layout.x() + cell.x() * layout.scale());
                    int hitY = (int) (y + layout.y() + cell.y() * layout.scale());
                    int size = (int) Math.ceil(16 * layout.scale());
                    if (mouseX >= hitX && mouseX < hitX + size && mouseY >= hitY && mouseY < hitY + size)
                        reader.structureTooltip(g, Component.m_237115_(special.get().translation()), mouseX, mouseY);
                    continue;
                }
                // Item variants go through the display-item resolver, other variant kinds through
                // ResearchStructureDisplay.literal; a cell that yields no stack is skipped.
                Optional<ItemStack> maybe =
                        variant instanceof ResearchPage.Item item
                                ? ResearchDisplayItems.bundled().resolve(item.stack(), cycle)
                                : ResearchStructureDisplay.literal(variant, cycle);
                if (maybe.isEmpty()) continue;
                ItemStack stack = maybe.get();
                // The count is set to one so the decoration pass draws no stack size.
                stack.m_41764_(1);
                g.m_280168_().m_85836_();
                try {
                    g.m_280168_().m_252880_(0, 0, cell.depth());
                    g.m_280480_(stack, cell.x(), cell.y());
                    g.m_280370_(Minecraft.m_91087_().f_91062_, stack, cell.x(), cell.y());
                } finally {
                    g.m_280168_().m_85849_();
                }
                int hitX = (int) (panelX + layout.x() + cell.x() * layout.scale());
                int hitY = (int) (y + layout.y() + cell.y() * layout.scale());
                int size = (int) Math.ceil(16 * layout.scale());
                if (mouseX >= hitX && mouseX < hitX + size && mouseY >= hitY && mouseY < hitY + size)
                    reader.ingredientTooltip(g, stack, hitX, hitY, size, mouseX, mouseY);
            }
        } finally {
            // The layout pose is popped and full tint restored even if drawing a cell throws.
            g.m_280168_().m_85849_();
            g.m_280246_(1, 1, 1, 1);
        }
        return true;
    }

    private static boolean live(
            ResearchReaderScreen reader, GuiGraphics g, ResearchPage page,
            int panelX, int y, int mouseX, int mouseY, long cycle
    ) {
        List<LiveBookRecipes.View> views = ClientLiveBookRecipes.get(page);
        if (views.isEmpty()) {
            centered(g, Component.m_237115_("thaumcraft.research.recipe_unavailable"),
                    panelX + 56, y + 60, 0x505050);
            return true;
        }
        // Several live views rotate every five seconds: at cycle 12,000 with two views, 12000 /
        // 5000 = 2 and floorMod gives index 0.
        LiveBookRecipes.View view = views.get(Math.floorMod(cycle / 5_000L, views.size()));
        ResearchPage.Type type = view.type();
        List<List<ItemStack>> inputs = view.inputs();
        boolean arcane = type == ResearchPage.Type.ARCANE_CRAFTING;
        // Arcane and normal crafting share one layout, differing only in overlay rows and offsets,
        // such as output y + 22 versus y + 32.
        if (arcane || type == ResearchPage.Type.NORMAL_CRAFTING) {
            overlay(g, panelX, y, 2, arcane ? 27 : 32, arcane ? 112 : 60, 15, 52, 52);
            overlay(g, panelX, y, 20, arcane ? 7 : 12, 20, 3, 16, 16);
            label(g, arcane ? "recipe.type.arcane"
                    : view.width() == 0 ? "recipe.type.workbenchshapeless" : "recipe.type.workbench",
                    panelX + 56, y);
            liveItem(reader, g, List.of(view.output()), panelX + 48, y + (arcane ? 22 : 32),
                    mouseX, mouseY, cycle, false);
            // A width of 0 marks a shapeless recipe laid out three per row, and inputs past nine
            // are not drawn; with width 3, input 4 falls at column 1, row 1, 32 pixels right of
            // and below the first slot.
            int width = view.width() == 0 ? 3 : view.width();
            for (int i = 0; i < Math.min(9, inputs.size()); i++)
                liveItem(reader, g, inputs.get(i), panelX + 16 + i % width * 32,
                        y + (arcane ? 66 : 76) + i / width * 32, mouseX, mouseY, cycle, true);
            if (arcane)
                for (ResearchAspectLayout.Glyph glyph : ResearchAspectLayout.grid(
                        view.aspects(), 6, panelX + 4, y + 172))
                    aspect(reader, g, glyph.aspect(), glyph.amount(), glyph.x(), glyph.y(),
                            mouseX, mouseY);
        } else if (type == ResearchPage.Type.CRUCIBLE_CRAFTING) {
            label(g, "recipe.type.crucible", panelX + 56, y);
            overlay(g, panelX, y + 28, 0, 0, 0, 3, 56, 17);
            overlay(g, panelX, y + 92, 0, 0, 0, 20, 56, 48);
            overlay(g, panelX + 42, y + 76, 0, 0, 100, 84, 11, 13);
            liveItem(reader, g, List.of(view.output()), panelX + 48, y + 36, mouseX, mouseY,
                    cycle, false);
            // The crucible, smelting and plain infusion layouts read inputs.get(0), so they expect
            // at least one input.
            liveItem(reader, g, inputs.get(0), panelX + 26, y + 72, mouseX, mouseY, cycle, true);
            for (ResearchAspectLayout.Glyph glyph : ResearchAspectLayout.grid(
                    view.aspects(), 3, panelX + 28, y + 128))
                aspect(reader, g, glyph.aspect(), glyph.amount(), glyph.x(), glyph.y(),
                        mouseX, mouseY);
        } else if (type == ResearchPage.Type.SMELTING) {
            label(g, "recipe.type.smelting", panelX + 56, y);
            overlay(g, panelX, y + 28, 0, 0, 0, 192, 56, 64);
            liveItem(reader, g, inputs.get(0), panelX + 48, y + 64, mouseX, mouseY, cycle,
                    true);
            liveItem(reader, g, List.of(view.output()), panelX + 48, y + 144, mouseX, mouseY,
                    cycle, false);
        } else {
            // Every remaining type is drawn as infusion; the enchantment form shows names and
            // level cost in place of an output and centre item.
            boolean enchantment = type == ResearchPage.Type.INFUSION_ENCHANTMENT;
            label(g, enchantment ? "recipe.type.infusionenchantment" : "recipe.type.infusion",
                    panelX + 56, y);
            instability(g, view.instability(), panelX + 56, y + 194);
            overlay(g, panelX, y + 58, 0, 0, 200, 77, 60, 44);
            if (enchantment) {
                Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(view.output());
                // The title is the first enchantment's translated name, or the output's display
                // name when it carries no enchantments.
                Component primary = enchants.isEmpty() ? view.output().m_41786_()
                        : Component.m_237115_(enchants.keySet().iterator().next().m_44704_());
                centered(g, primary, panelX + 56, y + 20, 0x705090);
                centered(g, Component.m_237113_(view.caption()), panelX + 56, y + 34, 0x705090);
                // The experience cost appears only when positive.
                if (view.xp() > 0) centered(g, Component.m_237113_(view.xp() + " levels"),
                            panelX + 56, y + 46, 0x508850);
            } else {
                overlay(g, panelX, y + 20, 0, 0, 0, 3, 56, 17);
                liveItem(reader, g, List.of(view.output()), panelX + 48, y + 28, mouseX, mouseY,
                        cycle, false);
                liveItem(reader, g, inputs.get(0), panelX + 48, y + 94, mouseX, mouseY, cycle,
                        true);
            }
            // For plain infusion the first input is the centre item, so only the rest form the
            // ring; for enchantment every input is on the ring.
            List<List<ItemStack>> components = enchantment ? inputs : inputs.subList(1, inputs.size());
            // Ring inputs sit on a 40-pixel circle around the centre slot, starting straight up at
            // -90 degrees; integer spacing gives seven inputs 51 degrees apart, the last at 306.
            int spacing = components.isEmpty() ? 0 : 360 / components.size();
            for (int i = 0; i < components.size(); i++) {
                // The constant converts degrees to radians as pi / 180.
                float radians = (-90 + spacing * i) * 0.017453292F;
                liveItem(reader, g, components.get(i), panelX + 48 + (int) (Mth.m_14089_(radians) * 40),
                        y + 94 + (int) (Mth.m_14031_(radians) * 40), mouseX, mouseY, cycle,
                        true);
            }
            for (ResearchAspectLayout.Glyph glyph : ResearchAspectLayout.grid(
                    view.aspects(), 5, panelX + 8, y + 164))
                aspect(reader, g, glyph.aspect(), glyph.amount(), glyph.x(), glyph.y(),
                        mouseX, mouseY);
        }
        return true;
    }

    private static void liveItem(
            ResearchReaderScreen reader, GuiGraphics g, List<ItemStack> choices,
            int x, int y, int mouseX, int mouseY, long cycle, boolean ingredient
    ) {
        // An empty choice list draws nothing; otherwise the slot steps through its choices once
        // per second and draws a copy instead of the list's own stack.
        if (choices.isEmpty()) return;
        ItemStack stack = choices.get(Math.floorMod(cycle / 1_000L, choices.size())).m_41777_();
        g.m_280480_(stack, x, y);
        g.m_280370_(Minecraft.m_91087_().f_91062_, stack, x, y);
        // This path draws without a scaled pose, so the 16x16 hit box is in screen pixels;
        // ingredients and outputs use different reader tooltips.
        if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16)
            if (ingredient) reader.ingredientTooltip(g, stack, x, y, mouseX, mouseY);
            else reader.itemTooltip(g, stack, mouseX, mouseY);
    }

    /**
     * Centres the text by subtracting half its width, and draws it without shadow.
     */
    private static void centered(GuiGraphics g, Component component, int center, int y, int color) {
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280614_(font, component, center - font.m_92852_(component) / 2, y, color, false);
    }

    /**
     * Instability is halved and clamped to 0 to 5 to choose a translated level: 7 gives tc.inst.3,
     * 12 gives tc.inst.5 and negative values give tc.inst.0.
     */
    private static void instability(GuiGraphics g, int instability, int center, int y) {
        Component text = Component.m_237115_("tc.inst").m_130946_(" ")
                .m_7220_(Component.m_237115_("tc.inst." + Math.max(0, Math.min(5, instability / 2))));
        centered(g, text, center, y, 0x505050);
    }

    /**
     * Tints the glyph with the aspect colour split into red, green and blue, then resets the tint;
     * a positive amount is drawn in white, right-aligned to x + 17 near the icon's bottom edge.
     */
    private static void aspect(
            ResearchReaderScreen reader, GuiGraphics g, String tag, int amount,
            int x, int y, int mouseX, int mouseY
    ) {
        Aspect aspect = TCAspects.catalog().require(tag);
        int color = ClientAspectViews.view(aspect).color();
        g.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, 1);
        LegacyGui.blit(g, ClientAspectViews.view(aspect).texture(), x, y, 16, 16, 0f, 0f, 16, 16, 16, 16);
        g.m_280246_(1, 1, 1, 1);
        if (amount > 0) {
            Font font = Minecraft.m_91087_().f_91062_;
            String text = Integer.toString(amount);
            g.m_280488_(font, text, x + 17 - font.m_92895_(text), y + 10, 16777215);
        }
        if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16)
            reader.aspectTooltip(g, aspect, mouseX, mouseY);
    }

    /**
     * Resolves nested Sequence and Ore alternatives to one recipe, advancing one variant per
     * second and recursing with the same cycle; other recipes come back as given, and an empty
     * list yields Empty. With three variants at cycle 7,500, index 7 mod 3 = 1 is taken.
     */
    private static ResearchPage.Recipe select(ResearchPage.Recipe recipe, long cycle) {
        List<ResearchPage.Recipe> variants;
        if (recipe instanceof ResearchPage.Sequence sequence) variants = sequence.elements();
        else if (recipe instanceof ResearchPage.Ore ore) variants = ore.elements();
        else return recipe;
        return variants.isEmpty() ? new ResearchPage.Empty()
                : select(variants.get(Math.floorMod(cycle / 1_000L, variants.size())), cycle);
    }


    /**
     * Draws a region of the overlay sheet at double size, so offsets and sizes are in half-scale
     * units: dx 20 lands 40 pixels right of x, and a 52-wide region covers 104 pixels.
     */
    private static void overlay(
            GuiGraphics g, int x, int y, int dx, int dy, int u, int v, int width, int height
    ) {
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(x, y, 0);
            g.m_280168_().m_85841_(2, 2, 1);
            LegacyGui.blit(g, OVERLAY, dx, dy, u, v, width, height);
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Draws a translated heading centred on center in the book's grey, without shadow.
     */
    private static void label(GuiGraphics g, String key, int center, int y) {
        MutableComponent label = Component.m_237115_(key);
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280614_(font, label, center - font.m_92852_(label) / 2, y, 0x505050, false);
    }
}
