// Stand-in for the game's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> values = new ArrayList<>();
    private byte type;

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    /** getElementType */
    public int m_7264_() {
        return type;
    }

    @Override
    public ListTag m_6426_() {
        // The copy of an empty list has element type 0 here, while the game's copy keeps the
        // source's type.
        ListTag copy = new ListTag();
        values.forEach(value -> copy.add(value.m_6426_()));
        return copy;
    }

    @Override
    public Tag get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, Tag value) {
        accept(value);
        values.add(index, value);
    }

    @Override
    public Tag set(int index, Tag value) {
        accept(value);
        return values.set(index, value);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = values.remove(index);
        if (values.isEmpty()) {
            type = 0;
        }
        return removed;
    }

    private void accept(Tag value) {
        if (values.isEmpty()) {
            type = value.m_7060_();
        } else if (value.m_7060_() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + value.m_7060_() + " to list of " + type);
        }
    }

    /** getCompound: an empty compound when the element is missing or not a compound. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getString */
    public String m_128778_(int index) {
        return index >= 0 && index < values.size() ? values.get(index).m_7916_() : "";
    }
}
