// Stand-in for the game's CompoundTag: named tags; getters answer a default for a missing or mistyped key.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> values = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value.m_6426_()));
        return copy;
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return Collections.unmodifiableSet(values.keySet());
    }

    /** isEmpty */
    public boolean m_128456_() {
        return values.isEmpty();
    }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        return values.put(key, value);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        values.put(key, StringTag.m_129297_(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        values.put(key, IntTag.m_128679_(value));
    }

    /** get */
    public Tag m_128423_(String key) {
        return values.get(key);
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** contains with a type; 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag value = values.get(key);
        return value != null && (value.m_7060_() == type || (type == TAG_ANY_NUMERIC && value instanceof NumericTag));
    }

    /** remove */
    public void m_128473_(String key) {
        values.remove(key);
    }

    /** getInt */
    public int m_128451_(String key) {
        return values.get(key) instanceof NumericTag number ? number.m_7047_() : 0;
    }

    /** getShort */
    public short m_128448_(String key) {
        return values.get(key) instanceof NumericTag number ? (short) number.m_7047_() : 0;
    }

    /** getBoolean: any number but zero is true */
    public boolean m_128471_(String key) {
        return m_128451_(key) != 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return m_128425_(key, TAG_STRING) ? values.get(key).m_7916_() : "";
    }

    /** getCompound */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList of the given element type; an empty list otherwise. */
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        values.forEach((key, value) -> text.append(text.length() > 1 ? "," : "").append(key).append(':').append(value));
        return text.append('}').toString();
    }
}
