package thaumcraft.api.research;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vellenix.research.ResearchPage;
import vellenix.research.ResearchPageRecipes;

/** Hooks through which other mods change the recipes and pages a research entry shows. */
public final class ResearchRecipeViews {
    private static final List<View> VIEWS = new CopyOnWriteArrayList<>();

    private ResearchRecipeViews() {
    }

    /** An add-on's hook; each method returns its input unchanged unless it has something to change. */
    public interface View {
        default ResearchPageRecipes.Entry recipe(ResearchPageRecipes.Entry entry) {
            return entry;
        }

        default List<ResearchPage> visible(String research, List<ResearchPage> pages) {
            return pages;
        }
    }

    public static void register(View view) {
        VIEWS.add(view);
    }

    /** The named page recipe as the book shows it, after every hook in registration order. */
    public static ResearchPageRecipes.Entry recipe(ResearchPageRecipes.Entry entry) {
        // Hooks chain, each receiving what the previous one returned, so with no hooks the entry
        // comes back unchanged.
        ResearchPageRecipes.Entry result = entry;
        for (View view : VIEWS) {
            result = view.recipe(result);
        }
        return result;
    }

    /** The pages of a research entry that the reader shows, after every hook. */
    public static List<ResearchPage> visible(String research, List<ResearchPage> pages) {
        // Copied around every hook, so the result cannot be modified and no hook holds a live
        // reference to it. A null list or null page throws.
        List<ResearchPage> result = List.copyOf(pages);
        for (View view : VIEWS) {
            result = List.copyOf(view.visible(research, result));
        }
        return result;
    }
}
