// Stand-in for the game's WeightedRandomList: an immutable list of weighted entries.
package net.minecraft.util.random;

import java.util.List;

public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;

    private WeightedRandomList(List<? extends E> items) {
        this.items = List.copyOf(items);
    }

    /** create: the empty list */
    public static <E extends WeightedEntry> WeightedRandomList<E> m_146332_() {
        return new WeightedRandomList<>(List.of());
    }

    /** unwrap: the entries */
    public List<E> m_146338_() {
        return items;
    }
}
