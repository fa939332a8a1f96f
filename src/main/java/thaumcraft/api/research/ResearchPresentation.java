package thaumcraft.api.research;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BinaryOperator;
import java.util.function.UnaryOperator;

import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchCatalog;

/** Hooks through which other mods change how the research book lays out its categories. */
public final class ResearchPresentation {
    /**
     * Hooks of each kind run in registration order, each seeing the previous hook's result rather
     * than the original.
     */
    private static final List<UnaryOperator<List<ResearchCatalog.Category>>> ORDERS =
            new CopyOnWriteArrayList<>();
    private static final List<BinaryOperator<String>> BACKGROUNDS = new CopyOnWriteArrayList<>();
    private static final List<UnaryOperator<Boolean>> SEARCH = new CopyOnWriteArrayList<>();

    private ResearchPresentation() {
    }

    /** An add-on's hook; it gets the categories in book order and returns the order to show. */
    public static void registerOrder(UnaryOperator<List<ResearchCatalog.Category>> order) {
        ORDERS.add(order);
    }

    /** The categories in the order the book shows them: the catalog's order unless a hook moves them. */
    public static List<ResearchCatalog.Category> order(List<ResearchCatalog.Category> categories) {
        // Copied before and after every hook, so no hook can change the caller's list or alter a
        // list it returned later. A null list or a null element throws.
        List<ResearchCatalog.Category> result = List.copyOf(categories);
        for (var order : ORDERS) {
            result = List.copyOf(order.apply(result));
        }
        return result;
    }

    /**
     * The nodes a book search walks: the open category's nodes first, so a research shown in
     * several categories is found where the reader already is.
     */
    public static List<ResearchBrowser.Node> search(String category, List<ResearchBrowser.Node> nodes) {
        // The sort key is false for the open category, and false sorts first. The sort is stable,
        // so with A open, nodes in A, B, A come out A, A, B.
        return nodes.stream()
                .sorted(Comparator.comparing(node -> !node.research().category().equals(category)))
                .toList();
    }

    /** An add-on's hook; it gets a category's key and background texture and returns the texture to show. */
    public static void registerBackground(BinaryOperator<String> background) {
        BACKGROUNDS.add(background);
    }

    /** The background texture a category's map shows: its own unless a hook changes it. */
    public static String background(String category, String background) {
        String result = background;
        for (var hook : BACKGROUNDS) {
            // Each hook gets the category key and the texture chosen so far.
            result = hook.apply(category, result);
        }
        return result;
    }

    /** An add-on's hook; it gets whether the book search is on so far and returns whether it is. */
    public static void registerSearch(UnaryOperator<Boolean> search) {
        SEARCH.add(search);
    }

    /** Whether the book has its search box: as the server's setting says unless a hook changes it. */
    public static boolean searchEnabled(boolean configured) {
        boolean result = configured;
        for (var hook : SEARCH) {
            // A later hook can switch search back on after an earlier one switched it off.
            result = hook.apply(result);
        }
        return result;
    }
}
