package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;

/** World effects start from the stage's view pose on a stack of their own, so they never disturb it. */
final class WorldEffectPose {
    private WorldEffectPose() {
    }

    static PoseStack copy(PoseStack view) {
        PoseStack copy = new PoseStack();
        // Only the position matrix is copied; the normal matrix stays at the new stack's default.
        copy.m_85850_().m_252922_().set(view.m_85850_().m_252922_());
        return copy;
    }
}
