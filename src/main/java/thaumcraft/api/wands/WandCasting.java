package thaumcraft.api.wands;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import vellenix.content.WandFocusItem;

/**
 * One focus action of a wand. A scope names the focus that acts for the request; hold and release
 * modes are wand-wide modes that replace the focus for a whole tick or release.
 */
public final class WandCasting {
    private WandCasting() {}

    public enum Action { USE, HOLD_TICK, RELEASE, SWING, START_BREAK }

    public record Request(Player player, ItemStack wand, InteractionHand hand, Action action) {}

    public static Scope open(Request request) {
        return new Scope(request, WandFocusItem.attached(request.wand()));
    }

    /** For actions that have no hand: the hand holding the wand, main hand by default. */
    public static Scope open(Player player, ItemStack wand, Action action) {
        InteractionHand hand = player != null && player.m_21120_(InteractionHand.OFF_HAND) == wand
            ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        return open(new Request(player, wand, hand, action));
    }

    /** No hold mode exists in this build, so the focus always gets the tick. */
    public static boolean holdMode(Player player, ItemStack wand, int count) {
        return false;
    }

    /** No release mode exists in this build, so the focus always gets the release. */
    public static boolean releaseMode(Player player, ItemStack wand) {
        return false;
    }

    public static final class Scope implements AutoCloseable {
        private final Request request;
        private final ItemStack focus;

        private Scope(Request request, ItemStack focus) {
            this.request = request;
            this.focus = focus;
        }

        /** The focus acting for this request, or the empty stack. */
        public ItemStack focus() {
            return focus;
        }

        @Override
        public void close() {
        }
    }
}
