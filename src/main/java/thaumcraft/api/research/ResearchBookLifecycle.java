package thaumcraft.api.research;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stages a research book goes through from the server's open attempt to the client's screen,
 * reported to observers (another mod's diagnostics, a test). Observers see every stage on the
 * side it happens, with the player when that side knows it and the book's token once it exists.
 */
public final class ResearchBookLifecycle {
    public enum Stage { SERVER_ATTEMPT, SESSION_CREATED, SYNC_SENT, FAILED, CLOSED, PACKET_RECEIVED, REJECTED, SCREEN_CREATED }

    /** An observer; player and token may be null. */
    public interface Observer {
        void observe(Stage stage, UUID player, UUID token, String detail);
    }

    private static final List<Observer> OBSERVERS = new CopyOnWriteArrayList<>();

    private ResearchBookLifecycle() {
    }

    /**
     * An observer registered twice is told every stage twice.
     */
    public static void register(Observer observer) {
        OBSERVERS.add(observer);
    }

    public static void observe(Stage stage, UUID player, UUID token, String detail) {
        // Observers run in registration order on the calling thread. An exception from one skips
        // the rest and reaches the caller.
        for (Observer observer : OBSERVERS) observer.observe(stage, player, token, detail);
    }
}
