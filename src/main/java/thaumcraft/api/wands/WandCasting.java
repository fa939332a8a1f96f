package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.content.CastingWandItem;
import vellenix.content.WandFocusItem;

/**
 * One focus action of a wand. A scope names the focus that acts for the request; hold and release
 * modes are wand-wide modes that replace the focus for a whole tick or release. A cast whose work
 * runs later (a queued block swap) is deferred and replayed only while the same player still
 * holds the same focus on that wand.
 */
public final class WandCasting {
    private WandCasting() {}

    public enum Action { USE, HOLD_TICK, RELEASE, SWING, START_BREAK, REPLAY }

    public record Request(Player player, ItemStack wand, InteractionHand hand, Action action) {}

    /** Who acts and with which focus, by its sorting key ("" for none). */
    public record Context(UUID player, String focus) {}

    /** A cast kept for later: the wand it came from, the inventory slot and the acting context. */
    public record Deferred(ItemStack source, int slot, Context context) {
        /** True while the player still holds this wand in that slot, acting as when it was cast. */
        public boolean matches(Player player, Context now) {
            // The slot must hold the very same stack object, so an equal copy does not match. The
            // context must also be equal, so a changed focus key or player stops the replay.
            return player != null && player.m_150109_().m_8020_(slot) == source && context.equals(now);
        }
    }

    /** What the wand's next cast would take: its focus, the costs, and the wand's modifier per aspect. */
    public record Preview(ItemStack focus, Map<Aspect, Integer> costs, Map<Aspect, Float> modifiers) {}

    public static Scope open(Request request) {
        // The focus is read once, here, and stays fixed for the whole scope.
        return new Scope(request, WandFocusItem.attached(request.wand()));
    }

    /** For actions that have no hand: the hand holding the wand, main hand by default. */
    public static Scope open(Player player, ItemStack wand, Action action) {
        // The off hand is chosen only when it holds this very stack; otherwise the main hand, also
        // for a null player.
        InteractionHand hand = player != null && player.m_21120_(InteractionHand.OFF_HAND) == wand
            ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        return open(new Request(player, wand, hand, action));
    }

    public static Deferred defer(ServerPlayer player, ItemStack wand, int slot) {
        try (Scope scope = open(player, wand, Action.USE)) {
            // The context is taken inside the scope, so it names the focus attached at this
            // moment.
            return new Deferred(wand, slot, scope.context());
        }
    }

    public static Preview preview(Player player, ItemStack wand) {
        try (Scope scope = open(player, wand, Action.USE)) {
            ItemStack focus = scope.focus();
            // An item that is not a focus costs nothing, and then no modifiers are read.
            Map<Aspect, Integer> costs = focus.m_41720_() instanceof WandFocusItem item
                ? SpellParameters.costs(wand, item.costs(focus)) : Map.of();
            Map<Aspect, Float> modifiers = new LinkedHashMap<>();
            if (wand.m_41720_() instanceof CastingWandItem casting) {
                // One modifier per cost aspect; a wand item that is not a casting wand gives none.
                for (Aspect aspect : costs.keySet()) modifiers.put(aspect, casting.consumptionModifier(wand, player, aspect, false));
            }
            return new Preview(focus, costs, modifiers);
        }
    }

    /** No file of the project defines a hold mode, so the focus always gets the tick. */
    public static boolean holdMode(Player player, ItemStack wand, int count) {
        return false;
    }

    /** No file of the project defines a release mode, so the focus always gets the release. */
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

        public Context context() {
            // A null player gives a null id. The empty key lets two contexts without a focus
            // compare equal.
            return new Context(request.player() == null ? null : request.player().m_20148_(),
                focus.m_41720_() instanceof WandFocusItem item ? item.sortingKey(focus) : "");
        }

        /**
         * Does nothing; it lets callers scope an action with try-with-resources.
         */
        @Override
        public void close() {
        }
    }
}
