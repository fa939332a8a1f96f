/*
 * Finds the research key whose pages yield a given item stack, checking keys in order of their
 * depth in the research tree so that shallower entries win. Results are memoised per item and tag
 * data, and the cache is dropped whenever the displayed definitions snapshot or the live recipe
 * generation changes.
 */
package vellenix.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

import vellenix.research.LiveBookRecipes;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDefinitions;
import vellenix.research.ResearchDisplayItems;
import vellenix.research.ResearchPage;

/** Finds the shallowest research entry whose pages produce a given item stack. */
public final class BookItemResearch {
    private BookItemResearch() {}
    private static ResearchDefinitions.Snapshot snapshot;
    private static long generation = -1;
    private static final Map<String, String> cache = new HashMap<>();

    public static String first(ItemStack stack) {
        ResearchDefinitions.Snapshot current = ResearchDefinitions.display();
        // An empty stack or missing definitions gives the empty string, the same value that means
        // no match.
        if (stack.m_41619_() || current == null) return "";
        if (snapshot != current || generation != ClientLiveBookRecipes.generation()) { snapshot = current; generation = ClientLiveBookRecipes.generation(); cache.clear(); }
        String item = String.valueOf(stack.m_41720_()), nbt = String.valueOf(stack.m_41783_());
        // The key joins item and tag data as strings, so stacks that differ only in count share
        // one result.
        return cache.computeIfAbsent(item + ":" + nbt, ignored -> find(stack, current));
    }

    private static String find(ItemStack stack, ResearchDefinitions.Snapshot definitions) {
        ResearchCatalog catalog = ResearchCatalogs.bundled();
        HashMap<String, Integer> depths = new HashMap<>();
        ArrayList<String> keys = new ArrayList<>(definitions.pages().entries().keySet());
        // Depths are memoised in depths across the whole sort; each comparison passes a fresh
        // cycle-tracking set.
        keys.sort(Comparator.comparingInt(candidate -> depth(candidate, catalog, depths, new HashSet<>())));
        String fallback = "";
        for (String key : keys) {
            for (ResearchPage page : definitions.pages().require(key)) {
                ArrayList<ItemStack> outputs = new ArrayList<>();
                if (LiveBookRecipes.supported(page.type())) ClientLiveBookRecipes.get(page).forEach(view -> outputs.add(view.output()));
                page.output().flatMap(value -> ResearchDisplayItems.bundled().resolve(value, 0L)).ifPresent(outputs::add);
                // A stack that also passes ItemStack.m_150942_ returns at once; otherwise the
                // first key with the same item is kept as the fallback.
                for (ItemStack item : outputs) if (item.m_150930_(stack.m_41720_())) { if (ItemStack.m_150942_(item, stack)) return key; if (fallback.isEmpty()) fallback = key; }
            }
        }
        return fallback;
    }

    private static int depth(String key, ResearchCatalog catalog, Map<String, Integer> memo, Set<String> active) {
        if (memo.containsKey(key)) return memo.get(key);
        // Revisiting a key that is still on the current path is a cycle, and it counts as 0.
        if (!active.add(key)) return 0;
        Optional<ResearchDefinition> row = catalog.find(key); int value = 0;
        if (row.isPresent()) {
            ArrayList<String> parents = new ArrayList<>(row.get().parents());
            parents.addAll(row.get().hiddenParents());
            // Depth is the longer of the deepest chain through required and hidden parents and one
            // more than the shallowest any-of parent. For example, A with no parents is 0, B under
            // A is 1, and C with any-of parents A and B is 1 + min(0, 1) = 1. A key missing from
            // the catalog is 0.
            for (String parent : parents) value = Math.max(value, 1 + depth(parent, catalog, memo, active));
            if (!row.get().parentsAny().isEmpty()) value = Math.max(value, 1 + row.get().parentsAny().stream().mapToInt(anyParent -> depth(anyParent, catalog, memo, active)).min().orElse(0));
        }
        active.remove(key); memo.put(key, value); return value;
    }
}
