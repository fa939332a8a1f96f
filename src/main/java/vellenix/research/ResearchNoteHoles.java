/*
 * Cuts random holes into a note grid while keeping every anchor reachable from the others.
 * connectingSubtree builds several randomized breadth-first spanning trees over the non-negative
 * cells, prunes each to the branches joining the anchors and keeps the smallest. carve then
 * removes random empty cells outside that set. Both rely on random returning an index from 0 to
 * n−1.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;

final class ResearchNoteHoles {
    /** Number of random spanning trees tried when picking the protected cells. */
    private static final int TREE_CANDIDATES = 8;

    private ResearchNoteHoles() {
    }

    /**
     * Works on the caller's map in place. Nothing is carved when there are no anchors or they
     * cannot all be joined.
     */
    static void carve(Map<ResearchHex, ResearchNote.Cell> grid, int requested, IntUnaryOperator random) {
        if (requested <= 0) return;
        var protectedCells = connectingSubtree(grid, random);
        if (protectedCells.isEmpty()) return;
        var candidates = new ArrayList<>(grid.keySet().stream()
                .filter(hex -> !grid.get(hex).occupied() && !protectedCells.get().contains(hex))
                .toList());
        // Partial shuffle: step i swaps a random remaining candidate into slot i and removes it.
        // With 5 candidates and 2 requested, the first pick comes from indices 0..4 and the second
        // from 1..4.
        int count = Math.min(requested, candidates.size());
        for (int i = 0; i < count; i++) {
            int selected = i + random.applyAsInt(candidates.size() - i);
            Collections.swap(candidates, i, selected);
            grid.remove(candidates.get(i));
        }
    }

    /** Smallest of several random BFS-tree subtrees connecting all anchors; empty if none or unreachable. */
    static Optional<Set<ResearchHex>> connectingSubtree(Map<ResearchHex, ResearchNote.Cell> grid,
                                                        IntUnaryOperator random) {
        // Negative cells act as walls. Sorting by q and then r fixes vertex indices regardless of
        // map order, so the same random sequence gives the same trees.
        List<ResearchHex> vertices = grid.keySet().stream()
                .filter(hex -> !grid.get(hex).negative())
                .sorted(Comparator.comparingInt(ResearchHex::q).thenComparingInt(ResearchHex::r))
                .toList();
        var indices = new HashMap<ResearchHex,Integer>();
        var terminals = new ArrayList<Integer>();
        for (int i = 0; i < vertices.size(); i++) {
            indices.put(vertices.get(i), i);
            if (grid.get(vertices.get(i)).anchor()) terminals.add(i);
        }
        if (terminals.isEmpty()) return Optional.empty();
        // Adjacency keeps only neighbors that are vertices, so missing or negative hexes break
        // links.
        int[][] neighbors = new int[vertices.size()][];
        for (int i = 0; i < vertices.size(); i++) {
            var adjacent = new int[6];
            int count = 0;
            for (int side = 0; side < 6; side++) {
                var index = indices.get(vertices.get(i).neighbor(side));
                if (index != null) adjacent[count++] = index;
            }
            neighbors[i] = Arrays.copyOf(adjacent, count);
        }

        Set<ResearchHex> best = null;
        var parent = new int[vertices.size()];
        var queue = new int[vertices.size()];
        for (int attempt = 0; attempt < TREE_CANDIDATES; attempt++) {
            // -2 marks a cell as unvisited and -1 marks the root; the search from a random anchor
            // records each cell's parent.
            Arrays.fill(parent, -2);
            int root = terminals.get(random.applyAsInt(terminals.size()));
            parent[root] = -1;
            queue[0] = root;
            int tail = 1;
            // Shuffle each neighbor list so every attempt visits cells in a random order.
            for (int head = 0; head < tail; head++) {
                int current = queue[head];
                int[] adjacent = neighbors[current];
                for (int i = adjacent.length - 1; i > 0; i--) {
                    int selected = random.applyAsInt(i + 1);
                    int saved = adjacent[i];
                    adjacent[i] = adjacent[selected];
                    adjacent[selected] = saved;
                }
                for (var next : adjacent) {
                    if (parent[next] != -2) continue;
                    parent[next] = current;
                    queue[tail++] = next;
                }
            }
            var subtree = new HashSet<ResearchHex>();
            // Each anchor walks up its parent chain until it reaches the root or a cell already
            // taken, so shared trunks count once: anchors A and B with the chain B→X→A give {A, X,
            // B}.
            for (int terminal : terminals) {
                // An anchor the search never reached means the anchors are disconnected, which no
                // other root changes, so the method gives up at once.
                if (parent[terminal] == -2) return Optional.empty();
                for (int current = terminal; current != -1 && subtree.add(vertices.get(current));
                     current = parent[current]) {
                }
            }
            if (best == null || subtree.size() < best.size()) best = subtree;
            // A subtree holding only the anchors cannot get any smaller.
            if (best.size() == terminals.size()) break;
        }
        // Returns an immutable copy of the smallest tree found.
        return Optional.of(Set.copyOf(best));
    }
}
