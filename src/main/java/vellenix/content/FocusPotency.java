package vellenix.content;

import net.minecraft.world.entity.player.Player;

/** Focus potency a player brings to any wand, on top of the focus's own potency upgrades. */
public final class FocusPotency {
    private FocusPotency() {}

    /** No gear or effect of the project raises potency, so the bonus is 0 for everyone. */
    public static int bonus(Player player) {
        // Callers add this to the focus's own potency, so 0 leaves it as it is.
        return 0;
    }
}
