package thaumcraft.api.golems;

import vellenix.content.GolemWorkHost;

/** Marks the golem on whose behalf a fake player is acting, so add-ons hooked into the use can tell. */
public final class GolemInteraction {
    /**
     * Per thread, so an interaction running on one thread is not visible on another.
     */
    private static final ThreadLocal<GolemWorkHost> CURRENT = new ThreadLocal<>();

    private GolemInteraction() {}

    public interface Scope extends AutoCloseable {
        /**
         * Narrowed to throw nothing, so try-with-resources needs no catch.
         */
        @Override void close();
    }

    /** The golem whose interaction is running on this thread, or null. */
    public static GolemWorkHost current() { return CURRENT.get(); }

    /** Enters the golem's interaction until the returned scope closes; scopes nest. */
    public static Scope enter(GolemWorkHost host) {
        // The outer golem is captured here so that closing a nested scope brings it back.
        GolemWorkHost previous = CURRENT.get();
        CURRENT.set(host);
        return () -> {
            // Scopes must close innermost first for this restore to be correct. The outermost
            // close removes the value rather than storing null.
            if (previous == null) CURRENT.remove(); else CURRENT.set(previous);
        };
    }
}
