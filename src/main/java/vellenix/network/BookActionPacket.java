/*
 * Carries a client's request about a research book session, identified by a token and a sequence
 * number, to the server. The compact constructor rejects malformed values both on direct creation
 * and on decode. dispatch turns a valid action into a registry call and a BookResultPacket, and
 * handle sends that result back to the player through TCNetwork.
 */
package vellenix.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import vellenix.research.ResearchBookSessions;

public record BookActionPacket(UUID token, long sequence, Action action, String key) {
    public enum Action { REQUEST, CLOSE, CREATIVE_COMPLETE, LISTEN }

    public BookActionPacket {
        // The key may hold up to 128 characters from the listed set and may not contain "..".
        // CLOSE must carry an empty key and every other action a non-empty one, so CLOSE with "a"
        // or REQUEST with "" throws.
        if (token == null || sequence < 0 || action == null || key == null || key.contains("..")
            || !key.matches("[A-Za-z0-9_:./-]{0,128}") || (action == Action.CLOSE) != key.isEmpty()) {
            throw new IllegalArgumentException("Invalid book intent");
        }
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130077_(token).m_130103_(sequence).m_130068_(action).m_130072_(key, 128);
    }

    public static BookActionPacket decode(final FriendlyByteBuf buffer) {
        BookActionPacket result = new BookActionPacket(
            buffer.m_130259_(), buffer.m_130258_(), buffer.m_130066_(Action.class), buffer.m_130136_(128));
        // Bytes left over after the four fields make the whole packet invalid instead of being
        // ignored.
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing book intent data");
        return result;
    }

    public BookResultPacket dispatch(final ServerPlayer player, final ResearchBookSessions.Registry registry) {
        if (action == Action.CLOSE) {
            registry.close(player, token);
            return new BookResultPacket(token, sequence, BookResultPacket.Status.CLOSED, "");
        }
        // CREATIVE_COMPLETE and LISTEN only set the two flags passed to request; REQUEST passes
        // both as false.
        return BookResultPacket.from(token, sequence, registry.request(
            player, token, sequence, key, action == Action.CREATIVE_COMPLETE, action == Action.LISTEN));
    }

    public void handle(final ServerPlayer player) {
        // A null player is dropped silently. The live registry is used here, while dispatch
        // accepts any registry.
        if (player != null) TCNetwork.send(player, dispatch(player, ResearchBookSessions.LIVE));
    }
}
