/*
 * Shows one research entry as a recipe page in the JEI recipe viewer, with the research as output
 * and its requirements as rows. setRecipe registers the revealed requirements as hidden inputs, so
 * looking up one of those ingredients finds this page. draw, hit, the tooltip methods and
 * handleInput each rebuild the same page of rows through page(recipe), using one fixed row grid
 * (ROW_Y, ROW_HEIGHT). Because of that, the row under the mouse matches the row drawn there. A row
 * is labelled, hovered or clickable only when the recipe marks it revealed.
 */
package vellenix.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import vellenix.client.ClientKnowledge;
import vellenix.client.GuiStatusIcon;
import vellenix.content.TCItems;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchRequirementData;
import vellenix.research.ResearchRequirements;

public class JeiResearchCategory implements IRecipeCategory<JeiResearchRecipe> {
    /**
     * The row grid starts at y 39, with each row 11 px tall and at most 10 rows per page. Ten rows
     * end at 39 + 10 * 11 = 149, which leaves room for the one summary line inside the 158 px
     * height.
     */
    public static final int WIDTH = 166, HEIGHT = 158, ROW_Y = 39, ROW_HEIGHT = 11, CAPACITY = 10;

    private final IDrawable background;
    private final IDrawable icon;

    public JeiResearchCategory(IGuiHelper gui) {
        background = gui.createBlankDrawable(WIDTH, HEIGHT);
        icon = gui.createDrawableItemStack(new ItemStack(TCItems.THAUMONOMICON.get()));
    }

    @Override public RecipeType<JeiResearchRecipe> getRecipeType() { return JeiResearch.RECIPES; }
    public Component getTitle() { return Component.m_237115_("thaumcraft.jei.research_category"); }
    public IDrawable getBackground() { return background; }
    public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, JeiResearchRecipe recipe, IFocusGroup focus) {
        // The only visible slot holds the research itself as the output. Requirements get no
        // slots, because they are drawn as text rows.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 75, 3)
                .addIngredient(JeiResearch.TYPE, new JeiResearch.Value(recipe.research().key()));
        // Invisible inputs take part in ingredient lookups without drawing a slot. Unrevealed rows
        // are skipped, so searching for a hidden requirement does not lead to this page.
        IIngredientAcceptor<?> inputs = builder.addInvisibleIngredients(RecipeIngredientRole.INPUT);
        for (ResearchRequirementData.Entry row : recipe.requirements()) {
            if (!recipe.revealed(row)) continue;
            switch (row.requirement().kind()) {
                case RESEARCH -> inputs.addIngredient(JeiResearch.TYPE, JeiResearch.value(row.requirement().key()));
                case ITEM -> inputs.addItemStacks(row.items());
                case ASPECT -> inputs.addIngredient(ThaumcraftJei.ASPECTS, new ThaumcraftJei.AspectValue(row.requirement().key(), 1));
                // These kinds have no matching ingredient type here, so they are drawn as rows but
                // cannot be looked up.
                case ENTITY, WARP, SPECIAL -> {}
            }
        }
    }

    /**
     * The knowledge snapshot may be absent, in which case null is passed to each row's completion
     * check. The page keeps at most CAPACITY rows and counts the rows it left out. It is rebuilt
     * on every call, so drawing and hit testing use the current knowledge.
     */
    public ResearchRequirements.Page<ResearchRequirementData.Entry> page(JeiResearchRecipe recipe) {
        PlayerKnowledge knowledge = ClientKnowledge.snapshot().orElse(null);
        return ResearchRequirements.page(recipe.requirements(), requirement -> requirement.complete(knowledge), CAPACITY);
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it trims the text to the width minus the
     * ellipsis width and appends the ellipsis, so the result still fits within the given width.
     */
    private String fit(String text, int width) {
        Font font = Minecraft.m_91087_().f_91062_;
        return font.m_92895_(text) <= width ? text : font.m_92834_(text, width - font.m_92895_("…")) + "…";
    }

    @Override
    public void draw(JeiResearchRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        String title = fit(JeiResearch.name(new JeiResearch.Value(recipe.research().key())).getString(), WIDTH - 8);
        // The title is centered by halving the space left over; a 100 px title sits at x (166 -
        // 100) / 2 = 33.
        graphics.m_280056_(font, title, (WIDTH - font.m_92895_(title)) / 2, 23, 0x333333, false);
        graphics.m_280509_(4, 34, WIDTH - 4, 35, 0xFFB7B7B7);
        ResearchRequirements.Page<ResearchRequirementData.Entry> page = page(recipe);
        for (int index = 0; index < page.rows().size(); index++) {
            var row = page.rows().get(index);
            // Unrevealed rows show a fixed placeholder in place of their label. Labels are cut to
            // WIDTH - 20 to leave space for the status icon.
            String text = fit(recipe.revealed(row.value()) ? recipe.label(row.value()).getString() : "\uff1f\uff1f\uff1f", WIDTH - 20);
            int rowY = ROW_Y + index * ROW_HEIGHT;
            // The hover band uses the same x range and row height as hit(), so the highlighted row
            // is the one that gets the tooltip and the click.
            if (mouseX >= 4 && mouseX < WIDTH - 4 && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) graphics.m_280509_(3, rowY - 1, WIDTH - 3, rowY + ROW_HEIGHT - 1, 0x20808080);
            graphics.m_280056_(font, text, 4, rowY, row.complete() ? 0x168126 : 0x333333, false);
            // The status icon is placed 3 px after the end of the drawn text. Its y is offset so
            // its bottom edge lines up 8 px below the row top.
            int icon = 4 + font.m_92895_(text) + 3;
            GuiStatusIcon status = row.complete() ? GuiStatusIcon.CHECK : GuiStatusIcon.CROSS;
            status.draw(graphics, icon, rowY + (8 - status.height()));
        }
        if (page.truncated()) {
            Component summary = Component.m_237110_("thaumcraft.jei.requirements_omitted", page.omittedComplete(), page.omittedIncomplete());
            // Shrinks the summary only when it is too wide. A 200 px summary gives a scale of 158
            // / 200 = 0.79. Math.max(1, ...) keeps a zero width from dividing by zero.
            float scale = Math.min(1F, (WIDTH - 8) / (float) Math.max(1, font.m_92852_(summary)));
            // The pose is pushed so that the translate and scale apply only to the summary and are
            // popped right after it.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(4F, ROW_Y + page.rows().size() * ROW_HEIGHT, 0F);
            graphics.m_280168_().m_85841_(scale, scale, 1F);
            graphics.m_280614_(font, summary, 0, 0, 0x666666, false);
            graphics.m_280168_().m_85849_();
        } else if (page.rows().isEmpty()) {
            graphics.m_280614_(font, Component.m_237115_("thaumcraft.jei.no_requirements"), 4, ROW_Y, 0x666666, false);
        }
    }

    /**
     * Returns the row under the mouse, or null when the mouse is outside the row area. For
     * example, mouseY 61 gives (61 - 39) / 11 = 2, the third row. Points below the last drawn row
     * fall outside the list and also give null.
     */
    private ResearchRequirements.Row<ResearchRequirementData.Entry> hit(JeiResearchRecipe recipe, double mouseX, double mouseY) {
        if (mouseX < 4 || mouseX >= WIDTH - 4 || mouseY < ROW_Y) return null;
        List<ResearchRequirements.Row<ResearchRequirementData.Entry>> rows = page(recipe).rows();
        int index = (int) ((mouseY - ROW_Y) / ROW_HEIGHT);
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public List<Component> getTooltipStrings(JeiResearchRecipe recipe, IRecipeSlotsView slots, double mouseX, double mouseY) {
        var row = hit(recipe, mouseX, mouseY);
        if (row == null || !recipe.revealed(row.value())) return List.of();
        List<Component> lines = new ArrayList<>();
        lines.add(recipe.label(row.value()));
        // Only research rows get the mod-name line.
        if (row.value().requirement().kind() == ResearchRequirements.Kind.RESEARCH) {
            JeiResearch.modNameForResearch(row.value().requirement().key()).ifPresent(lines::add);
        }
        return lines;
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, JeiResearchRecipe recipe, IRecipeSlotsView slots, double mouseX, double mouseY) {
        var row = hit(recipe, mouseX, mouseY);
        if (row == null || !recipe.revealed(row.value())) return;
        if (row.value().requirement().kind() == ResearchRequirements.Kind.RESEARCH) {
            // A guided row deeper than 1 is labelled as a prerequisite, so that label is shown
            // above the research's own tooltip.
            if (recipe.depth(row.value()) > 1) tooltip.add(recipe.label(row.value()));
            new JeiResearch.Renderer().getTooltip(tooltip, JeiResearch.value(row.value().requirement().key()), TooltipFlag.f_256752_);
            JeiResearch.modNameForResearch(row.value().requirement().key()).ifPresent(tooltip::add);
        }
        else tooltip.addAll(getTooltipStrings(recipe, slots, mouseX, mouseY));
    }

    @Override
    public boolean handleInput(JeiResearchRecipe recipe, double mouseX, double mouseY, InputConstants.Key key) {
        var row = hit(recipe, mouseX, mouseY);
        if (row == null || !recipe.revealed(row.value())) return false;
        // A left click combined with the Screen modifier check, on a research row, opens that
        // research in the book and does not browse JEI.
        if (key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == 0 && Screen.m_96637_()
                && row.value().requirement().kind() == ResearchRequirements.Kind.RESEARCH) return JeiResearchLink.open(row.value().requirement().key());
        Optional<RecipeIngredientRole> role = JeiResearch.keyRole(key);
        // A plain left click always browses recipes that produce the ingredient, whatever role
        // keyRole gave.
        if (key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == 0) role = Optional.of(RecipeIngredientRole.OUTPUT);
        if (role.isEmpty()) return false;
        var entry = row.value();
        return switch (entry.requirement().kind()) {
            case RESEARCH -> JeiResearch.show(JeiResearch.TYPE, JeiResearch.value(entry.requirement().key()), role.get());
            // Only the first item alternative is shown. A row with no items reports the input as
            // not handled.
            case ITEM -> !entry.items().isEmpty() && JeiResearch.show(VanillaTypes.ITEM_STACK, entry.items().get(0), role.get());
            case ASPECT -> JeiResearch.show(ThaumcraftJei.ASPECTS, new ThaumcraftJei.AspectValue(entry.requirement().key(), 1), role.get());
            case ENTITY, WARP, SPECIAL -> false;
        };
    }
}
