/*
 * Sends one completed research key and its two warp amounts to the buyer's client; because the
 * constructor rejects bad values, both from and decode can only yield checked packets.
 */
package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;

import vellenix.research.ResearchProgression;

/** One research a purchase completed, with the warp it gave: sent to the buyer. */
public record ResearchCompletionPacket(String key, int permanentWarp, int stickyWarp) {
    public ResearchCompletionPacket {
        // A key is 1 to 128 of letters, digits and _:./- without "..": "alchemy/basics" passes,
        // "a..b" fails; 128 matches the string limit used on the wire.
        if (key == null || key.isEmpty() || key.contains("..") || !key.matches("[A-Za-z0-9_:./-]{1,128}")
            || permanentWarp < 0 || stickyWarp < 0) throw new IllegalArgumentException("Invalid research completion");
    }

    public static ResearchCompletionPacket from(final ResearchProgression.Completion completion) {
        return new ResearchCompletionPacket(completion.key(), completion.permanentWarp(), completion.stickyWarp());
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130072_(key, 128).m_130130_(permanentWarp).m_130130_(stickyWarp);
    }

    public static ResearchCompletionPacket decode(final FriendlyByteBuf buffer) {
        ResearchCompletionPacket result = new ResearchCompletionPacket(buffer.m_130136_(128), buffer.m_130242_(), buffer.m_130242_());
        // Bytes left after the last field mean the data is not this packet, so it is refused.
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing research completion data");
        return result;
    }
}
