// Stand-in for the game's NonNullList: a list that refuses nulls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> values;

    private NonNullList(List<E> values) {
        this.values = values;
    }

    /** create */
    public static <E> NonNullList<E> m_122779_() {
        return new NonNullList<>(new ArrayList<>());
    }

    @Override
    public E get(int index) {
        return values.get(index);
    }

    @Override
    public E set(int index, E value) {
        return values.set(index, Objects.requireNonNull(value));
    }

    @Override
    public void add(int index, E value) {
        values.add(index, Objects.requireNonNull(value));
    }

    @Override
    public E remove(int index) {
        return values.remove(index);
    }

    @Override
    public int size() {
        return values.size();
    }
}
