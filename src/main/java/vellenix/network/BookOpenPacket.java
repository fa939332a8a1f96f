package vellenix.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Tells the client to show the research book of this token; research, when not empty, is the
 * entry the book opens at.
 */
public record BookOpenPacket(UUID token, String research) {
    /**
     * An empty research passes the pattern ({0,128}) and means no entry. ".." needs its own check
     * because the character class admits dots.
     */
    public BookOpenPacket {
        if (token == null || research == null || research.contains("..") || !research.matches("[A-Za-z0-9_:./-]{0,128}"))
            throw new IllegalArgumentException("Invalid book opening");
    }

    public BookOpenPacket(UUID token) {
        this(token, "");
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130077_(token).m_130072_(research, 128);
    }

    /**
     * Decode goes through the constructor checks, and any bytes left after the two fields reject
     * the packet.
     */
    public static BookOpenPacket decode(final FriendlyByteBuf buffer) {
        BookOpenPacket result = new BookOpenPacket(buffer.m_130259_(), buffer.m_130136_(128));
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing book opening data");
        return result;
    }
}
