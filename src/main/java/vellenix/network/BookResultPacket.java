/*
 * Carries the server's verdict on a book intent back to the client. from maps a ServerResearchBook
 * outcome onto one of seven statuses. The compact constructor rejects nulls, a negative sequence
 * and messages over 64 characters, both on creation and on decode.
 */
package vellenix.network;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

import vellenix.content.ResearchBookInventory;
import vellenix.research.ServerResearchBook;
import vellenix.research.ServerResearchBookSession;

/**
 * The server's answer to one book intent, echoing its token and sequence. The message names the
 * reason of a refusal in lower case, and is empty otherwise.
 */
public record BookResultPacket(UUID token, long sequence, Status status, String message) {
    public enum Status { ACCEPTED, REJECTED, DENIED, CLOSED, NOTE_CREATED, NOTE_EXISTING, NOTE_FAILED }

    public BookResultPacket {
        if (token == null || sequence < 0 || status == null || message == null || message.length() > 64)
            throw new IllegalArgumentException("Invalid book result");
    }

    public static BookResultPacket from(UUID token, long sequence, ServerResearchBook.Outcome outcome) {
        if (outcome instanceof ServerResearchBook.Denied denied) {
            // A CLOSED denial gets its own status and no message. Any other reason becomes DENIED,
            // with the reason's constant name in lower case.
            return denied.reason() == ServerResearchBookSession.Rejection.CLOSED
                    ? new BookResultPacket(token, sequence, Status.CLOSED, "")
                    : new BookResultPacket(token, sequence, Status.DENIED, name(denied.reason()));
        }
        if (outcome instanceof ServerResearchBook.Purchase purchase) {
            // A purchase is ACCEPTED when its result carries a change. Otherwise it is REJECTED,
            // with the rejection's name, or an empty message when there is none.
            return purchase.result().change().isPresent()
                    ? new BookResultPacket(token, sequence, Status.ACCEPTED, "")
                    : new BookResultPacket(token, sequence, Status.REJECTED,
                            purchase.result().rejection().map(BookResultPacket::name).orElse(""));
        }
        // Any outcome that is neither a denial nor a purchase is cast to a note, so another
        // outcome type would throw ClassCastException here.
        ResearchBookInventory.Status note = ((ServerResearchBook.Note) outcome).result().status();
        return switch (note) {
            case CREATED -> new BookResultPacket(token, sequence, Status.NOTE_CREATED, "");
            case EXISTING -> new BookResultPacket(token, sequence, Status.NOTE_EXISTING, "");
            default -> new BookResultPacket(token, sequence, Status.NOTE_FAILED, name(note));
        };
    }

    private static String name(Enum<?> reason) {
        return reason.name().toLowerCase(Locale.ROOT);
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130077_(token).m_130103_(sequence).m_130068_(status).m_130072_(message, 64);
    }

    public static BookResultPacket decode(final FriendlyByteBuf buffer) {
        // Fields are read in the order encode writes them, the constructor's checks apply to the
        // decoded values, and leftover bytes are refused.
        BookResultPacket result = new BookResultPacket(buffer.m_130259_(), buffer.m_130258_(),
                buffer.m_130066_(Status.class), buffer.m_130136_(64));
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing book result data");
        return result;
    }
}
