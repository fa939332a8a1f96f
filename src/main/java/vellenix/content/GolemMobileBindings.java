package vellenix.content;

import net.minecraft.server.level.ServerLevel;

import thaumcraft.api.golems.GolemLocations;

/** A golem is bound to a moving structure while its home anchor can be found in its level. */
public final class GolemMobileBindings {
    private GolemMobileBindings() {}

    public static boolean refresh(GolemEntity golem) {
        // This is always false on the client. On the server it is true only while the home anchor
        // still resolves in this level.
        return golem.m_9236_() instanceof ServerLevel level && golem.state().homeAnchor() != null
                && GolemLocations.resolve(level, golem.state().homeAnchor()) != null;
    }
}
