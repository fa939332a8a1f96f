/*
 * Builds one structure template in NBT by hand and writes it through the data generator's cache.
 * m_213708_ assembles a compound with a size, a single-entry palette, one block entry per position
 * and an empty entity list. It then serialises the compound with NbtIo into memory, hashes the
 * bytes with SHA-1 and writes them under thaumcraft/structures in the data pack output.
 */
package vellenix.data;

import com.google.common.hash.Hashing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;

/**
 * The game tests' template wand_test_empty (structures/wand_test_empty.nbt): a 16-block cube of
 * air, so each test starts on a cleared area and builds the floor it needs itself.
 */
public class WandTestStructureProvider implements DataProvider {
    private static final int SIZE = 16;
    private final PackOutput output;

    public WandTestStructureProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        CompoundTag structure = new CompoundTag();
        structure.m_128365_("size", ints(SIZE, SIZE, SIZE));
        CompoundTag air = new CompoundTag();
        air.m_128365_("Name", StringTag.m_129297_("minecraft:air"));
        ListTag palette = new ListTag();
        // Air is palette index 0 and the only state, so every block entry refers to it as state 0.
        palette.add(air);
        structure.m_128365_("palette", palette);
        ListTag blocks = new ListTag();
        // Loops y, then z, then x, giving 16 × 16 × 16 = 4096 entries. ints writes each position
        // as a list of three IntTags.
        for (int y = 0; y < SIZE; y++) for (int z = 0; z < SIZE; z++) for (int x = 0; x < SIZE; x++) {
            CompoundTag block = new CompoundTag();
            block.m_128365_("pos", ints(x, y, z));
            block.m_128365_("state", IntTag.m_128679_(0));
            blocks.add(block);
        }
        structure.m_128365_("blocks", blocks);
        structure.m_128365_("entities", new ListTag());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.m_128947_(structure, bytes);
            byte[] data = bytes.toByteArray();
            // The hash goes with the bytes so the cache can tell whether the file's content
            // changed.
            cache.m_213871_(output.m_247566_(PackOutput.Target.DATA_PACK).resolve("thaumcraft/structures/wand_test_empty.nbt"),
                    data, Hashing.sha1().hashBytes(data));
            return CompletableFuture.completedFuture(null);
        } catch (IOException failure) {
            // A serialisation failure is returned as a failed future rather than thrown.
            return CompletableFuture.failedFuture(failure);
        }
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int value : values) list.add(IntTag.m_128679_(value));
        return list;
    }

    @Override
    public String m_6055_() {
        return "TC4 wand test structure";
    }
}
