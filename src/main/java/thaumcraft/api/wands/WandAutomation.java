package thaumcraft.api.wands;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Automation cores. A wand carrying a core (a saved stack under "AutomationCore") answers only to
 * automation, that is to fake players, and is refused to everyone else. While a wand acts inside a
 * scope, knowledge read for the acting player is read for the core's owner ("Owner" on the core),
 * so a machine works with the research of whoever built it.
 */
public final class WandAutomation {
    static final String CORE = "AutomationCore", OWNER = "Owner";
    /**
     * Per thread, so a wand action on one thread never changes the identity read on another.
     */
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    private WandAutomation() {}

    public static boolean installed(ItemStack wand) {
        return wand.m_41782_() && wand.m_41783_().m_128441_(CORE);
    }

    /** The installed core, or the empty stack. */
    public static ItemStack core(ItemStack wand) {
        // Built anew from the saved tag on every call.
        return installed(wand) ? ItemStack.m_41712_(wand.m_41783_().m_128469_(CORE)) : ItemStack.f_41583_;
    }

    /** A wand without a core works for anyone; with one, only for automation. */
    public static boolean allowed(ItemStack wand, Player player) {
        // A null player is not a fake player, so a wand with a core refuses it.
        return !installed(wand) || player instanceof FakePlayer;
    }

    /** Opens a scope for one wand action; scopes nest and close in reverse order. */
    public static Scope open(ItemStack wand, Player player) {
        // Every open must be closed on the same thread, best with try-with-resources; an unclosed
        // scope stays current for that thread.
        Scope scope = new Scope(wand, player, CURRENT.get());
        CURRENT.set(scope);
        return scope;
    }

    /**
     * The identity whose knowledge stands for this player: the core's owner while an automated
     * wand acts for them, otherwise the player.
     */
    public static UUID readIdentity(UUID player) {
        Scope scope = CURRENT.get();
        // Only the innermost scope counts, and only for its own player; any other identity is
        // returned unchanged.
        if (scope == null || scope.player == null || !player.equals(scope.player.m_20148_())) return player;
        var core = core(scope.wand);
        // With no core, or a core without an owner, the player's own identity stands.
        return core.m_41782_() && core.m_41783_().m_128403_(OWNER) ? core.m_41783_().m_128342_(OWNER) : player;
    }

    public static final class Scope implements AutoCloseable {
        private final ItemStack wand;
        private final Player player;
        private final Scope outer;

        private Scope(ItemStack wand, Player player, Scope outer) {
            this.wand = wand;
            this.player = player;
            this.outer = outer;
        }

        @Override
        public void close() {
            // The outermost scope removes the thread's entry instead of leaving it set. Closing
            // scopes out of order restores the wrong one.
            if (outer == null) CURRENT.remove();
            else CURRENT.set(outer);
        }
    }
}
