package vellenix.research;

import java.util.Optional;
import java.util.UUID;

import vellenix.network.BookActionPacket;
import vellenix.network.BookResultPacket;

/**
 * The client's side of the one open book: its token, the sequence of the last action sent (the
 * server refuses any that does not rise) and the result of it once the server answered. Actions
 * for another token are refused.
 */
public class BookClientState {
    private UUID token;
    /**
     * Starts at -1 so the first action sent carries sequence 0.
     */
    private long sequence = -1;
    private boolean waiting;
    private BookResultPacket result;

    public void open(UUID token) {
        this.token = token;
        sequence = -1;
        waiting = false;
        result = null;
    }

    public Optional<BookActionPacket> request(UUID owner, String key) {
        return request(owner, key, BookActionPacket.Action.REQUEST);
    }

    public Optional<BookActionPacket> request(UUID owner, String key, BookActionPacket.Action action) {
        // A close must go through close(), which also clears this state. Sent from here, it would
        // leave the book marked open.
        if (!active(owner) || action == BookActionPacket.Action.CLOSE) return Optional.empty();
        BookActionPacket packet;
        try {
            // If the packet refuses the key, nothing is sent and the sequence and waiting flag
            // stay as they were.
            packet = new BookActionPacket(token, sequence + 1, action, key);
        } catch (IllegalArgumentException invalidKey) {
            return Optional.empty();
        }
        sequence = packet.sequence();
        waiting = true;
        return Optional.of(packet);
    }

    /** Only the answer to the last action sent for the open token counts; a closed answer ends the book. */
    public void receive(BookResultPacket packet) {
        // Answers to earlier actions, or to a book since closed or reopened, are dropped.
        if (token == null || !token.equals(packet.token()) || packet.sequence() != sequence) return;
        waiting = false;
        result = packet;
        if (packet.status() == BookResultPacket.Status.CLOSED) token = null;
    }

    public Optional<BookResultPacket> takeResult(UUID owner) {
        // A result is kept until the owner of its token takes it. Taking it removes it, so it is
        // handed out once.
        if (result == null || !result.token().equals(owner)) return Optional.empty();
        BookResultPacket taken = result;
        result = null;
        return Optional.of(taken);
    }

    public Optional<UUID> token() {
        return Optional.ofNullable(token);
    }

    public boolean active(UUID owner) {
        return token != null && token.equals(owner);
    }

    public boolean waiting() {
        return waiting;
    }

    /** The close action for the open book, which then is no longer open here. */
    public Optional<BookActionPacket> close(UUID owner) {
        if (!active(owner)) return Optional.empty();
        // The packet is built before clear(), because clear() wipes the token the packet carries.
        // The close still takes the next sequence.
        BookActionPacket packet = new BookActionPacket(token, sequence + 1, BookActionPacket.Action.CLOSE, "");
        clear();
        return Optional.of(packet);
    }

    public void clear() {
        token = null;
        sequence = -1;
        waiting = false;
        result = null;
    }
}
