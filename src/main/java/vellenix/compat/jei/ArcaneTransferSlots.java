/*
 * Picks out the item-input slots of a recipe view so their contents can be used for a transfer,
 * matching slots by the "items/" name prefix. When the named slots do not match a supplied grid of
 * stacks one to one, it builds its own slot views instead, one per grid position. Each of these is
 * named "items/<index>", reports the INPUT role and offers that position's stacks as ingredients,
 * so it has the same shape as the slots the name filter keeps.
 */
package vellenix.compat.jei;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

public class ArcaneTransferSlots {
    /**
     * Slots with no name are read as "" and dropped; the kept slots stay in the order getSlotViews
     * gives them.
     */
    public static List<IRecipeSlotView> items(IRecipeSlotsView slots) {
        return slots.getSlotViews().stream()
                .filter(s -> s.getRole() == RecipeIngredientRole.INPUT && s.getSlotName().orElse("").startsWith("items/"))
                .toList();
    }

    public static List<IRecipeSlotView> items(IRecipeSlotsView slots, List<List<ItemStack>> grid) {
        List<IRecipeSlotView> named = items(slots);
        // For example, a 9-position grid with 9 named slots returns the named slots, but with 8
        // named slots it returns 9 built slots; an empty grid with no named slots returns the
        // empty named list.
        if (named.size() == grid.size()) return named;
        // Named slots don't line up with the grid, so build one slot per grid position instead.
        return IntStream.range(0, grid.size()).mapToObj(i -> (IRecipeSlotView) new GridSlot(i, grid.get(i))).toList();
    }

    /**
     * The component is called getIngredient so that the record's generated accessor is the
     * ITypedIngredient method; normalize wraps the helper's result in a new record rather than
     * changing this one.
     */
    private record TransferItem(ItemStack getIngredient) implements ITypedIngredient<ItemStack> {
        public IIngredientType<ItemStack> getType() { return VanillaTypes.ITEM_STACK; }

        public ITypedIngredient<ItemStack> normalize(IIngredientHelper<ItemStack> helper) {
            return new TransferItem(helper.normalizeIngredient(getIngredient));
        }
    }

    private static final class GridSlot implements IRecipeSlotView {
        private final int index;
        private final List<ITypedIngredient<?>> ingredients;

        GridSlot(int index, List<ItemStack> stacks) {
            this.index = index;
            // Stacks rejected by m_41619_ are skipped, so a position can end up with no
            // ingredients; the rest go through m_255036_(1) and are stored in an unmodifiable list
            // built once here.
            this.ingredients = stacks.stream().filter(stack -> !stack.m_41619_())
                    .<ITypedIngredient<?>>map(stack -> new TransferItem(stack.m_255036_(1))).toList();
        }

        @Override public Stream<ITypedIngredient<?>> getAllIngredients() { return ingredients.stream(); }
        public List<ITypedIngredient<?>> getAllIngredientsList() { return ingredients; }
        /**
         * The displayed ingredient is the first kept stack, or empty when none survived; the slot
         * has no tag key and drawHighlight draws nothing.
         */
        public Optional<ITypedIngredient<?>> getDisplayedIngredient() { return ingredients.stream().findFirst(); }
        public Stream<ITypedIngredient<?>> getDisplayedIngredients() { return getDisplayedIngredient().stream(); }
        public Optional<TagKey<?>> getTagKey() { return Optional.empty(); }
        @Override public RecipeIngredientRole getRole() { return RecipeIngredientRole.INPUT; }
        @Override public Optional<String> getSlotName() { return Optional.of("items/" + index); }
        public void drawHighlight(GuiGraphics graphics, int color) { }
    }
}
