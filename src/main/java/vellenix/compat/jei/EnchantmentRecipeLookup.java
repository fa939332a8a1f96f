/*
 * Answers JEI output lookups for enchanted items: it reads the enchantments on the looked-up stack
 * and returns the "infusion_enchantment" recipes whose output carries at least one of them. Input
 * lookups and getAllRecipes always return empty lists, so the plugin only adds output matches. The
 * recipe list comes from the supplier on every output query rather than being held here.
 */
package vellenix.compat.jei;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import vellenix.research.BrowserRecipe;

final class EnchantmentRecipeLookup implements ISimpleRecipeManagerPlugin<BrowserRecipe> {
    /**
     * Read on each output lookup, so results follow whatever list the supplier returns at that
     * moment.
     */
    private final Supplier<List<BrowserRecipe>> recipes;

    EnchantmentRecipeLookup(Supplier<List<BrowserRecipe>> recipes) {
        this.recipes = recipes;
    }

    /**
     * Non-item ingredients and stacks failing the m_150930_(Items.f_42690_) check give an empty
     * set, which makes the output lookup return at once.
     */
    private static Set<Enchantment> enchantments(ITypedIngredient<?> ingredient) {
        return ingredient.getItemStack()
                .filter(stack -> stack.m_150930_(Items.f_42690_))
                .map(stack -> EnchantmentHelper.m_44831_(stack).keySet())
                .orElse(Set.of());
    }

    public boolean isHandledInput(ITypedIngredient<?> ingredient) {
        return false;
    }

    public boolean isHandledOutput(ITypedIngredient<?> ingredient) {
        // Runs the full output search only to test whether it found anything.
        return !getRecipesForOutput(ingredient).isEmpty();
    }

    public List<BrowserRecipe> getRecipesForInput(ITypedIngredient<?> ingredient) {
        return List.of();
    }

    public List<BrowserRecipe> getRecipesForOutput(ITypedIngredient<?> ingredient) {
        Set<Enchantment> enchantments = enchantments(ingredient);
        if (enchantments.isEmpty()) return List.of();
        // Example: a stack with enchantments {A} matches a recipe whose output has {A, B}, but not
        // one whose output has only {B}; both sides are read through m_44831_.
        return recipes.get().stream()
                .filter(recipe -> recipe.kind().equals("infusion_enchantment"))
                .filter(recipe -> EnchantmentHelper.m_44831_(recipe.output()).keySet().stream()
                        .anyMatch(enchantments::contains))
                .toList();
    }

    public List<BrowserRecipe> getAllRecipes() {
        return List.of();
    }
}
