/*
 * Finds the enabled infusion recipe closest to a center stack and its pedestal items, and builds a
 * checklist marking each item as present, missing or extra. Distance counts a mismatched center
 * plus component mismatches computed by `InfusionDistance`. `find` ranks recipes by priority and
 * keeps the first with the lowest distance. `checklist` rebuilds the marks for a plan that has
 * already been chosen.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class InfusionPreview {
    public enum Mark {PRESENT, MISSING, EXTRA}

    public record Item(ItemStack stack, Mark mark) {
        public Item {
            // Every preview entry is normalized to a count of one.
            stack = stack.m_255036_(1);
        }
    }

    public record Match(InfusionRecipe recipe, InfusionRecipe.Plan plan, List<Item> items, int distance) {
        public Match {
            items = List.copyOf(items);
        }
    }

    public static Optional<Match> find(Level level, ItemStack center, List<ItemStack> raw, boolean ordered) {
        // Nothing to match when both the center and the pedestals are empty.
        if (center.m_41619_() && raw.isEmpty()) return Optional.empty();
        Match best = null;
        List<InfusionRecipe> recipes = level.m_7465_()
                .m_44013_(TCArcane.INFUSION_RECIPE_TYPE.get()).stream()
                .filter(InfusionRecipe::enabled).sorted(InfusionRecipe.priority()).toList();
        for (InfusionRecipe recipe : recipes) {
            boolean centerMatches = recipe.acceptsCenter(center);
            // Recipes with a dynamic center can't offer a sample center, so they are skipped
            // unless the real center fits.
            if (!centerMatches && recipe.dynamicCenter()) continue;
            ItemStack base = centerMatches ? center : recipe.centerSamples().stream()
                    .filter(recipe::acceptsCenter).findFirst().orElse(ItemStack.f_41583_);
            if (base.m_41619_()) continue;
            InfusionRecipe.Plan plan;
            // First plans with the actual pedestal items; if that throws, it falls back to a plan
            // from the center alone, and if that also throws the recipe is skipped.
            try {
                try {
                    plan = recipe.plan(new InfusionRecipe.Input(base, raw, key -> true, ordered));
                } catch (IllegalArgumentException | ArithmeticException unchanged) {
                    plan = recipe.plan(base);
                }
            } catch (IllegalArgumentException | ArithmeticException rejected) {
                continue;
            }
            int centerDistance = centerMatches ? 0 : 1;
            int required = plan.components().size();
            // Later recipes must beat the best by at least one, so ties keep the higher-priority
            // recipe. For example, with a best of 3 the maximum is 2, and a recipe needing 5
            // components against 2 pedestals is pruned (0+3 > 2).
            int maximum = best == null ? Integer.MAX_VALUE : best.distance() - 1;
            if (centerDistance + Math.abs(required - raw.size()) > maximum) continue;
            boolean[][] allowed = InfusionDistance.matches(plan.components(), raw, InfusionIngredient::matches);
            int amount = centerDistance + (ordered
                    ? InfusionDistance.ordered(allowed, raw.size(), maximum - centerDistance)
                    : InfusionDistance.unordered(allowed, raw.size()));
            if (amount > maximum) continue;
            best = new Match(recipe, plan, items(base, center, raw, plan.components(), allowed, centerMatches), amount);
            // Distance zero cannot be beaten, so the search stops.
            if (amount == 0) break;
        }
        return Optional.ofNullable(best);
    }

    public static List<Item> checklist(InfusionRecipe recipe, InfusionRecipe.Plan plan,
                                       ItemStack original, ItemStack current, List<ItemStack> raw) {
        return items(original, current, raw, plan.components(),
                InfusionDistance.matches(plan.components(), raw, InfusionIngredient::matches),
                recipe.acceptsCenter(current));
    }

    /**
     * The first entry is always the center. Each component then shows its assigned pedestal item,
     * or its first display stack marked missing. A non-matching current center and every
     * unassigned pedestal item are listed as extra.
     */
    private static List<Item> items(ItemStack base, ItemStack current,
                                    List<ItemStack> raw, List<InfusionIngredient> components,
                                    boolean[][] allowed, boolean centerMatches) {
        ArrayList<Item> result = new ArrayList<>();
        result.add(new Item(base, centerMatches ? Mark.PRESENT : Mark.MISSING));
        int[] assignment = InfusionDistance.assignment(allowed, raw.size());
        boolean[] used = new boolean[raw.size()];
        for (int i = 0; i < components.size(); i++) {
            int actual = assignment[i];
            if (actual >= 0) {
                used[actual] = true;
                result.add(new Item(raw.get(actual), Mark.PRESENT));
            } else result.add(new Item(components.get(i).displayStacks().stream()
                    .findFirst().orElse(ItemStack.f_41583_), Mark.MISSING));
        }
        if (!centerMatches && !current.m_41619_()) result.add(new Item(current, Mark.EXTRA));
        for (int i = 0; i < raw.size(); i++)
            if (!used[i]) result.add(new Item(raw.get(i), Mark.EXTRA));
        return List.copyOf(result);
    }

    private InfusionPreview() {
    }
}
