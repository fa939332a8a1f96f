// Stand-in for the game's FriendlyByteBuf: the game's encodings (var-ints, UTF-8 strings, ids,
// UUIDs, enums) over a Netty ByteBuf, plus the plain ByteBuf reads and writes packets use.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

import net.minecraft.resources.ResourceLocation;

/**
 * Matches the game's var-int, string, UUID, block position, enum and collection encodings; NBT,
 * items and exception types differ, as noted where each is written.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf unwrap() {
        return source;
    }

    /** clear: read and write positions back to the start */
    public FriendlyByteBuf clear() {
        source.clear();
        return this;
    }

    /** release: hands the wrapped buffer back to its allocator */
    public boolean release() {
        return source.release();
    }

    /** writeBlockPos: the position packed into one long */
    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public net.minecraft.core.BlockPos m_130135_() {
        return net.minecraft.core.BlockPos.m_122022_(source.readLong());
    }

    /** writeVarLong: seven bits a byte, high bit set while more follow */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & -128L) != 0L) {
            source.writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0L;
        int shift = 0;
        byte next;
        do {
            next = source.readByte();
            value |= (long) (next & 127) << shift;
            shift += 7;
            if (shift > 70) {
                throw new RuntimeException("VarLong too big");
            }
        } while ((next & 128) != 0);
        return value;
    }

    /** writeVarInt: seven bits a byte, high bit set while more follow */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte next;
        do {
            next = source.readByte();
            value |= (next & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((next & 128) != 0);
        return value;
    }

    /** writeUtf with the default limit */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, 32767);
    }

    /** writeUtf: the UTF-8 length as a var-int, then the bytes */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            // Here and in m_130136_ the game throws Netty's EncoderException or DecoderException,
            // not IllegalArgumentException, so handlers that catch those types miss these.
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf with the default limit */
    public String m_130277_() {
        return m_130136_(32767);
    }

    /** readUtf */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) {
            throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + length);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeEnum: by ordinal */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readShort() {
        return source.readShort();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        source.readBytes(into);
        return this;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean isReadable() {
        return source.isReadable();
    }

    public int readerIndex() {
        return source.readerIndex();
    }

    public int writerIndex() {
        return source.writerIndex();
    }

    /** writeNbt: a presence flag, then the tag as its text form */
    public FriendlyByteBuf m_130079_(net.minecraft.nbt.CompoundTag tag) {
        // This is not the game's wire form. The game writes a type byte, 0 for null, and then
        // binary NBT with fixed-width counts, one element type per list and an end byte per
        // compound. This stub writes a presence flag, var-int counts, each key before its type, a
        // type byte per list element, and bytes and shorts as four-byte ints.
        writeBoolean(tag != null);
        if (tag != null) {
            writeTag(tag);
        }
        return this;
    }

    /** readNbt: the tag written by m_130079_, or null */
    public net.minecraft.nbt.CompoundTag m_130260_() {
        // Only nesting past depth 512 is refused here; the game's readNbt also caps the total read
        // with a 2 MiB size quota.
        return readBoolean() ? (net.minecraft.nbt.CompoundTag) readTag(net.minecraft.nbt.Tag.TAG_COMPOUND, 0) : null;
    }

    /** One tag's payload by its type id; compounds and lists carry their children's ids. */
    private void writeTag(net.minecraft.nbt.Tag tag) {
        if (tag instanceof net.minecraft.nbt.CompoundTag compound) {
            m_130130_(compound.m_128431_().size());
            for (String key : compound.m_128431_()) {
                net.minecraft.nbt.Tag child = compound.m_128423_(key);
                m_130070_(key);
                writeByte(child.m_7060_());
                writeTag(child);
            }
        } else if (tag instanceof net.minecraft.nbt.ListTag list) {
            m_130130_(list.size());
            for (net.minecraft.nbt.Tag child : list) {
                writeByte(child.m_7060_());
                writeTag(child);
            }
        } else if (tag instanceof net.minecraft.nbt.StringTag text) {
            m_130070_(text.m_7916_());
        } else if (tag instanceof net.minecraft.nbt.ByteArrayTag bytes) {
            m_130130_(bytes.m_128227_().length);
            writeBytes(bytes.m_128227_());
        } else if (tag instanceof net.minecraft.nbt.IntArrayTag ints) {
            m_130130_(ints.m_128648_().length);
            for (int value : ints.m_128648_()) {
                writeInt(value);
            }
        } else if (tag instanceof net.minecraft.nbt.LongTag value) {
            writeLong(value.m_7046_());
        } else if (tag instanceof net.minecraft.nbt.FloatTag value) {
            writeFloat((float) value.m_7061_());
        } else if (tag instanceof net.minecraft.nbt.DoubleTag value) {
            writeDouble(value.m_7061_());
        } else if (tag instanceof net.minecraft.nbt.NumericTag value) {
            writeInt(value.m_7047_());
        } else {
            // Long arrays land here and throw, though the game encodes them like any other tag;
            // readTag rejects type 12 the same way.
            throw new IllegalArgumentException("Unknown tag type " + tag.m_7060_());
        }
    }

    private net.minecraft.nbt.Tag readTag(int type, int depth) {
        if (depth > 512) {
            throw new IllegalArgumentException("NBT too deep");
        }
        switch (type) {
            case net.minecraft.nbt.Tag.TAG_COMPOUND -> {
                net.minecraft.nbt.CompoundTag compound = new net.minecraft.nbt.CompoundTag();
                for (int i = m_130242_(); i > 0; i--) {
                    String key = m_130277_();
                    compound.m_128365_(key, readTag(readByte(), depth + 1));
                }
                return compound;
            }
            case net.minecraft.nbt.Tag.TAG_LIST -> {
                net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
                for (int i = m_130242_(); i > 0; i--) {
                    list.add(readTag(readByte(), depth + 1));
                }
                return list;
            }
            case net.minecraft.nbt.Tag.TAG_STRING -> {
                return net.minecraft.nbt.StringTag.m_129297_(m_130277_());
            }
            case net.minecraft.nbt.ByteArrayTag.TAG_BYTE_ARRAY -> {
                byte[] bytes = new byte[m_130242_()];
                readBytes(bytes);
                return new net.minecraft.nbt.ByteArrayTag(bytes);
            }
            case net.minecraft.nbt.Tag.TAG_INT_ARRAY -> {
                int[] ints = new int[m_130242_()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = readInt();
                }
                return new net.minecraft.nbt.IntArrayTag(ints);
            }
            case net.minecraft.nbt.Tag.TAG_BYTE -> {
                return net.minecraft.nbt.ByteTag.m_128266_((byte) readInt());
            }
            case net.minecraft.nbt.Tag.TAG_SHORT -> {
                return net.minecraft.nbt.ShortTag.m_129258_((short) readInt());
            }
            case net.minecraft.nbt.Tag.TAG_INT -> {
                return net.minecraft.nbt.IntTag.m_128679_(readInt());
            }
            case net.minecraft.nbt.Tag.TAG_LONG -> {
                return net.minecraft.nbt.LongTag.m_128882_(readLong());
            }
            case 5 -> {
                return net.minecraft.nbt.FloatTag.m_128566_(readFloat());
            }
            case net.minecraft.nbt.Tag.TAG_DOUBLE -> {
                return net.minecraft.nbt.DoubleTag.m_128500_(readDouble());
            }
            default -> throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }

    /** writeItem: an empty flag, then the stack's saved tag */
    public FriendlyByteBuf m_130055_(net.minecraft.world.item.ItemStack stack) {
        // The game writes the item's registry id, a count byte and the stack's tag; this stub
        // sends the stack's whole saved compound through m_130079_ instead.
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            m_130079_(stack.m_41739_(new net.minecraft.nbt.CompoundTag()));
        }
        return this;
    }

    /** readItem: the stack written by m_130055_ */
    public net.minecraft.world.item.ItemStack m_130267_() {
        if (!readBoolean()) {
            return net.minecraft.world.item.ItemStack.f_41583_;
        }
        net.minecraft.nbt.CompoundTag tag = m_130260_();
        return tag == null ? net.minecraft.world.item.ItemStack.f_41583_ : net.minecraft.world.item.ItemStack.m_41712_(tag);
    }

    /** writeCollection: the size as a var-int, then each element */
    public <T> void m_236828_(java.util.Collection<T> values, java.util.function.BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(values.size());
        for (T value : values) {
            writer.accept(this, value);
        }
    }

    /** readList: the size, then that many elements read by the reader */
    public <T> java.util.List<T> m_236845_(java.util.function.Function<FriendlyByteBuf, T> reader) {
        int size = m_130242_();
        java.util.List<T> values = new java.util.ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            values.add(reader.apply(this));
        }
        return values;
    }
}
