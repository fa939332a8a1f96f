package vellenix.research;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/** Reads the NBT text that research triggers and icons carry. */
public final class LegacyStackNbt {
    private LegacyStackNbt() {
    }

    /**
     * A fresh tag on every call. Malformed text throws, which is how research loading rejects a
     * bad trigger.
     */
    public static CompoundTag read(String text) {
        try {
            return TagParser.m_129359_(text);
        } catch (CommandSyntaxException failure) {
            // The text goes into the message so a rejected trigger can be found in the research
            // data, and the parse failure stays as the cause.
            throw new IllegalArgumentException("Invalid research stack NBT: " + text, failure);
        }
    }
}
