package vellenix.research;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * The server's side of one open book: its token, the book it was opened from (a hand or an
 * inventory slot), and the last request sequence it took.
 */
public class ServerResearchBookSession {
    /** Why a request was refused; NONE lets it through. */
    public enum Rejection { NONE, CLOSED, PLAYER, TOKEN, SEQUENCE, BOOK }

    private final ServerPlayer player;
    private final InteractionHand hand;
    private final int slot;
    private final Predicate<ItemStack> allowedBook;
    private final UUID token = UUID.randomUUID();
    /**
     * Starts at -1 so the first request may carry sequence 0. Afterwards it holds the last
     * accepted sequence.
     */
    private long generation = -1;
    private boolean open = true;

    public ServerResearchBookSession(ServerPlayer player, InteractionHand hand, Predicate<ItemStack> allowedBook) {
        // Slot -1 marks a hand-opened book; valid() reads the hand.
        this(player, hand, -1, allowedBook);
    }

    public ServerResearchBookSession(ServerPlayer player, int slot, Predicate<ItemStack> allowedBook) {
        // A null hand makes valid() read this inventory slot.
        this(player, null, slot, allowedBook);
    }

    private ServerResearchBookSession(ServerPlayer player, InteractionHand hand, int slot, Predicate<ItemStack> allowedBook) {
        this.player = player;
        this.hand = hand;
        this.slot = slot;
        this.allowedBook = allowedBook;
    }

    public UUID token() {
        return token;
    }

    /** Open, and its living player still holds the book where it was opened from. */
    public boolean valid() {
        if (!open || !player.m_6084_() || player.m_213877_()) return false;
        // A slot past the inventory's size reads as the empty stack, which allowedBook then
        // judges.
        ItemStack book = hand != null ? player.m_21120_(hand)
                : slot < player.m_150109_().m_6643_() ? player.m_150109_().m_8020_(slot) : ItemStack.f_41583_;
        return allowedBook.test(book);
    }

    public void close() {
        open = false;
    }

    /**
     * Checks run in order: closed, sender, token, sequence, book. Sequences must rise; a request
     * that passes takes its sequence, so a replayed request is refused.
     */
    public Rejection authorize(ServerPlayer sender, UUID requestToken, long requestGeneration) {
        if (!open) return Rejection.CLOSED;
        if (sender != player) return Rejection.PLAYER;
        if (!token.equals(requestToken)) return Rejection.TOKEN;
        // Equal sequences are refused too, so each sequence is accepted at most once.
        if (requestGeneration <= generation) return Rejection.SEQUENCE;
        if (!valid()) return Rejection.BOOK;
        // Taken only after every check passes, so a refused request does not use up its sequence.
        generation = requestGeneration;
        return Rejection.NONE;
    }
}
