package vellenix.content;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Per-player focus cooldowns in wall-clock milliseconds, so one cooldown covers every wand the
 * player holds.
 */
public final class WandCooldowns {
    private static final Map<UUID, Long> READY_AT = new ConcurrentHashMap<>();

    private WandCooldowns() {}

    /**
     * Starts a cooldown of the given length if none is running and reports whether it started. A
     * length of zero or less never blocks and sets nothing.
     */
    public static boolean begin(Player player, int millis) {
        long now = System.currentTimeMillis();
        UUID id = player.m_20148_();
        if (READY_AT.getOrDefault(id, 0L) > now) return false;
        if (millis > 0) READY_AT.put(id, now + millis);
        return true;
    }

    /** Seconds until the player's cooldown ends; 0 when none is running. */
    public static float secondsRemaining(Player player) {
        return Math.max(0L, READY_AT.getOrDefault(player.m_20148_(), 0L) - System.currentTimeMillis()) / 1000F;
    }

    /** Ends the player's running cooldown, so the next cast may fire at once. */
    public static void clear(Player player) {
        READY_AT.remove(player.m_20148_());
    }
}
