// Stand-in for the game's NbtIo: writes a compound tag in the game's binary form, gzipped.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    /** writeCompressed: the tag as the root of an unnamed binary NBT file */
    public static void m_128947_(CompoundTag tag, OutputStream output) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(output))) {
            data.writeByte(tag.m_7060_());
            data.writeUTF("");
            write(tag, data);
        }
    }

    /**
     * A tag type that none of these branches matches gets no payload here, while each of the
     * game's tag types writes its own.
     */
    private static void write(Tag tag, DataOutput data) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.m_128431_()) {
                Tag value = compound.m_128423_(key);
                data.writeByte(value.m_7060_());
                data.writeUTF(key);
                write(value, data);
            }
            data.writeByte(0);
        } else if (tag instanceof ListTag list) {
            data.writeByte(list.isEmpty() ? 0 : list.get(0).m_7060_());
            data.writeInt(list.size());
            for (Tag value : list) write(value, data);
        } else if (tag instanceof StringTag string) {
            data.writeUTF(string.m_7916_());
        } else if (tag instanceof ByteTag number) {
            data.writeByte(number.m_7047_());
        } else if (tag instanceof ShortTag number) {
            data.writeShort(number.m_7047_());
        } else if (tag instanceof IntTag number) {
            data.writeInt(number.m_7047_());
        } else if (tag instanceof LongTag number) {
            data.writeLong(number.m_7046_());
        } else if (tag instanceof FloatTag number) {
            data.writeFloat((float) number.m_7061_());
        } else if (tag instanceof DoubleTag number) {
            data.writeDouble(number.m_7061_());
        } else if (tag instanceof ByteArrayTag array) {
            data.writeInt(array.m_128227_().length);
            data.write(array.m_128227_());
        } else if (tag instanceof IntArrayTag array) {
            data.writeInt(array.m_128648_().length);
            for (int value : array.m_128648_()) data.writeInt(value);
        } else if (tag instanceof LongArrayTag array) {
            data.writeInt(array.m_128851_().length);
            for (long value : array.m_128851_()) data.writeLong(value);
        }
    }
}
