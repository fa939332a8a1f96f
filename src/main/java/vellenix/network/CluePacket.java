package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;

/** A scan revealed a clue to hidden research: the key of that research. */
public record CluePacket(String researchKey) {
    /**
     * Unlike a book intent, a clue needs at least one character.
     */
    public CluePacket {
        // The same key rules as a book intent: no "..", the allowed characters, at most 128.
        if (researchKey == null || researchKey.isEmpty() || researchKey.contains("..")
            || !researchKey.matches("[A-Za-z0-9_:./-]{1,128}")) throw new IllegalArgumentException("Invalid clue");
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130072_(researchKey, 128);
    }

    /**
     * Decode runs the same checks, so an empty or ill-formed key fails on arrival, as do trailing
     * bytes.
     */
    public static CluePacket decode(final FriendlyByteBuf buffer) {
        CluePacket result = new CluePacket(buffer.m_130136_(128));
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing clue data");
        return result;
    }
}
