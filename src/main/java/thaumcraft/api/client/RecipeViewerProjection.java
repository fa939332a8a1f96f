package thaumcraft.api.client;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

import vellenix.research.BrowserRecipe;

/** Hooks through which other mods change what a recipe viewer lists: items, aspects and recipe rows. */
public final class RecipeViewerProjection {
    private static final List<View> VIEWS = new CopyOnWriteArrayList<>();

    private RecipeViewerProjection() {
    }

    /** An add-on's hook; each method shows its input unchanged unless it has something to hide or change. */
    public interface View {
        /** Changes whenever what the view hides changes, so a viewer knows to list again. */
        default String revision() {
            // Empty by default; a view whose hiding never changes needs no revision.
            return "";
        }

        default boolean item(ItemStack stack) {
            return true;
        }

        default boolean aspect(String tag) {
            return true;
        }

        /** The row as listed, or empty to hide it. */
        default Optional<BrowserRecipe> recipe(BrowserRecipe recipe) {
            return Optional.of(recipe);
        }
    }

    public static void register(View view) {
        VIEWS.add(view);
    }

    /** The views' revisions together, so registering a view counts as a change too. */
    public static String revision() {
        // Starting with the count makes adding a view change the string even when its revision is
        // empty. E.g. two default views give 2//.
        StringBuilder revision = new StringBuilder().append(VIEWS.size());
        for (View view : VIEWS) revision.append('/').append(view.revision());
        return revision.toString();
    }

    public static boolean item(ItemStack stack) {
        // allMatch is true with no views, so everything shows, and any single view can hide an
        // item.
        return VIEWS.stream().allMatch(view -> view.item(stack));
    }

    public static boolean aspect(String tag) {
        return VIEWS.stream().allMatch(view -> view.aspect(tag));
    }

    /** The row after every view in registration order; empty once one hides it. */
    public static Optional<BrowserRecipe> recipe(BrowserRecipe recipe) {
        Optional<BrowserRecipe> result = Optional.of(recipe);
        // flatMap stops calling views once one returns empty.
        for (View view : VIEWS) result = result.flatMap(view::recipe);
        return result;
    }
}
