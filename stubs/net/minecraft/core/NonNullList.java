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

    /** The value each slot of a sized list goes back to on clear; null for a growing list. */
    private E defaultValue;

    /** withSize: size slots, each holding the default */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        NonNullList<E> list = new NonNullList<>(new ArrayList<>(java.util.Collections.nCopies(size, defaultValue)));
        list.defaultValue = defaultValue;
        return list;
    }

    /** A sized list keeps its slots and refills them with the default. */
    @Override
    public void clear() {
        if (defaultValue == null) {
            values.clear();
        } else {
            java.util.Collections.fill(values, defaultValue);
        }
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
