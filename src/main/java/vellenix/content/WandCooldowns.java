package vellenix.content;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Per-player focus cooldowns in wall-clock milliseconds, so one cooldown covers every wand the
 * player holds. The client and the server keep their own, as the client's cast comes first.
 */
public final class WandCooldowns {
    /**
     * Concurrent maps, since client and server threads may both reach them within one process.
     */
    private static final Map<UUID, Long> READY_AT = new ConcurrentHashMap<>(), CLIENT_READY_AT = new ConcurrentHashMap<>();

    private WandCooldowns() {}

    /**
     * Starts a cooldown of the given length if none is running and reports whether it started. A
     * length of zero or less never blocks and sets nothing.
     */
    public static boolean begin(Player player, int millis) {
        long now = System.currentTimeMillis();
        UUID id = player.m_20148_();
        // A cooldown still running refuses the cast and is not extended.
        if (readyAt(player).getOrDefault(id, 0L) > now) return false;
        if (millis > 0) readyAt(player).put(id, now + millis);
        return true;
    }

    /** Seconds until the player's cooldown ends; 0 when none is running. */
    public static float secondsRemaining(Player player) {
        // Milliseconds over 1000: 1,500 left reads as 1.5 seconds; a passed end reads 0.
        return Math.max(0L, readyAt(player).getOrDefault(player.m_20148_(), 0L) - System.currentTimeMillis()) / 1000F;
    }

    /** Ends the player's running cooldown, so the next cast may fire at once. */
    public static void clear(Player player) {
        readyAt(player).remove(player.m_20148_());
    }

    private static Map<UUID, Long> readyAt(Player player) {
        // The client map is chosen on the client side, so a client prediction never blocks the
        // server's own check.
        return player.m_9236_().f_46443_ ? CLIENT_READY_AT : READY_AT;
    }
}
