// Stand-in for the game's CompoundTag: named tags; getters answer a default for a missing or mistyped key.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, where the game's map has no set order, so the key order seen here
     * need not match the game's.
     */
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
        // Read-only here, while the game hands out its map's live key set.
        return Collections.unmodifiableSet(values.keySet());
    }

    /** isEmpty */
    public boolean m_128456_() {
        return values.isEmpty();
    }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        // A null value is stored here, while the game's put throws IllegalArgumentException.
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
        // Reads an int where the game reads a byte, so a stored 256 is true here and false in the
        // game.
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

    /** putByte */
    public void m_128344_(String key, byte value) {
        values.put(key, ByteTag.m_128266_(value));
    }

    /** getIntArray: an empty array for a missing or mistyped key */
    public int[] m_128465_(String key) {
        // Arrays come back as copies here, while the game returns the tag's own array.
        return values.get(key) instanceof IntArrayTag array ? array.m_128648_() : new int[0];
    }

    /** getLongArray: an empty array for a missing or mistyped key */
    public long[] m_128467_(String key) {
        return values.get(key) instanceof LongArrayTag array ? array.m_128851_() : new long[0];
    }

    /** putLongArray */
    public void m_128388_(String key, long[] value) {
        values.put(key, new LongArrayTag(value));
    }

    /** putIntArray */
    public void m_128385_(String key, int[] value) {
        values.put(key, new IntArrayTag(value));
    }

    /** getByteArray: an empty array for a missing or mistyped key */
    public byte[] m_128463_(String key) {
        return values.get(key) instanceof ByteArrayTag array ? array.m_128227_() : new byte[0];
    }

    /** putByteArray */
    public void m_128382_(String key, byte[] value) {
        values.put(key, new ByteArrayTag(value));
    }

    /** merge: copies the other's entries in, merging nested compounds; returns this */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.values.entrySet()) {
            if (entry.getValue() instanceof CompoundTag nested && values.get(entry.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(nested);
            } else {
                values.put(entry.getKey(), entry.getValue().m_6426_());
            }
        }
        return this;
    }

    /** getByte */
    public byte m_128445_(String key) {
        return values.get(key) instanceof NumericTag number ? (byte) number.m_7047_() : 0;
    }

    /** putUUID: four ints, most significant first */
    public void m_128362_(String key, java.util.UUID value) {
        long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
        values.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return values.get(key) instanceof IntArrayTag tag && tag.m_128648_().length == 4;
    }

    /** getUUID */
    public java.util.UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected a UUID under " + key);
        int[] ints = ((IntArrayTag) values.get(key)).m_128648_();
        return new java.util.UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** putBoolean: kept as a byte */
    public void m_128379_(String key, boolean value) {
        values.put(key, ByteTag.m_128273_(value));
    }

    /** putShort */
    public void m_128376_(String key, short value) {
        values.put(key, ShortTag.m_129258_(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        values.put(key, LongTag.m_128882_(value));
    }

    /** getLong */
    public long m_128454_(String key) {
        return values.get(key) instanceof NumericTag number ? number.m_7046_() : 0L;
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        values.put(key, DoubleTag.m_128500_(value));
    }

    /** getDouble */
    public double m_128459_(String key) {
        return values.get(key) instanceof NumericTag number ? number.m_7061_() : 0.0D;
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        values.put(key, FloatTag.m_128566_(value));
    }

    /** getFloat */
    public float m_128457_(String key) {
        return values.get(key) instanceof NumericTag number ? (float) number.m_7061_() : 0.0F;
    }

    /** sizeInBytes: the host counts the bytes the tag takes as the network writes it */
    public int m_263179_() {
        // The game's sizeInBytes is a fixed-cost estimate of memory use, so its result differs
        // from this count.
        net.minecraft.network.FriendlyByteBuf buffer = new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
        buffer.m_130079_(this);
        return buffer.unwrap().readableBytes();
    }

    /** size */
    public int m_128440_() {
        return values.size();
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
        // Keys come in insertion order and are never quoted here, while the game's text sorts the
        // keys and quotes those that need it.
        StringBuilder text = new StringBuilder("{");
        values.forEach((key, value) -> text.append(text.length() > 1 ? "," : "").append(key).append(':').append(value));
        return text.append('}').toString();
    }
}
