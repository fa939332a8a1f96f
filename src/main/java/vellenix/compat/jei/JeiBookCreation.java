/*
 * Defines a JEI category with one fixed page that explains how the THAUMONOMICON item is made,
 * using wrapped translated text drawn on a blank 174 by 98 area. The page shows three display-only
 * item slots in a row and lists the THAUMONOMICON as a hidden output, so looking up how that item
 * is made opens this page. The Page record holds no data; every page draws the same layout and
 * text.
 */
package vellenix.compat.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.content.TCItems;
import vellenix.content.WandParts;

public class JeiBookCreation implements IRecipeCategory<JeiBookCreation.Page> {
    public record Page() {}

    public static final RecipeType<Page> TYPE = RecipeType.create("thaumcraft", "book_creation", Page.class);

    private final IDrawable background;
    private final IDrawable icon;

    public JeiBookCreation(IGuiHelper gui) {
        this.background = gui.createBlankDrawable(174, 98);
        this.icon = gui.createDrawableItemStack(new ItemStack(TCItems.THAUMONOMICON.get()));
    }

    @Override public RecipeType<Page> getRecipeType() { return TYPE; }
    public Component getTitle() { return Component.m_237115_("thaumcraft.jei.book_creation_title"); }
    public IDrawable getBackground() { return background; }
    public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Page page, IFocusGroup focus) {
        // The output is added invisibly, so focus lookups on THAUMONOMICON find this page without
        // a visible output slot.
        builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT)
                .addItemStack(new ItemStack(TCItems.THAUMONOMICON.get()));
        ItemStack cap = new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse("thaumcraft:wand_cap_iron")));
        ItemStack wand = TCItems.CASTING_WAND.get()
                .create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false);
        List<ItemStack> items = List.of(cap, wand, new ItemStack(Items.f_41997_));
        // The slots sit at x = 31, 79 and 127 with y = 66; the last 16-pixel item ends at 143,
        // inside the 174-pixel width.
        for (int i = 0; i < items.size(); i++) {
            builder.addSlot(RecipeIngredientRole.RENDER_ONLY, 31 + i * 48, 66)
                    .addItemStack(items.get(i));
        }
    }

    @Override
    public void draw(Page page, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Text is wrapped to 162 pixels, leaving 6 pixels on each side of the 174 width.
        List<FormattedCharSequence> lines = font.m_92923_(Component.m_237115_("thaumcraft.jei.book_creation"), 162);
        for (int i = 0; i < lines.size(); i++) {
            graphics.m_280649_(font, lines.get(i), 6, 8 + i * 11, 0x333333, false);
        }
    }
}
