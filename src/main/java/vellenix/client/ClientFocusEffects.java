package vellenix.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Client-side effects of focus and tool magic. */
public final class ClientFocusEffects {
    private ClientFocusEffects() {
    }

    /** The spark trail a following item leaves, one spark a tick. */
    public static void followingSparkle(Level level, Vec3 point, int effect) {
        level.m_7106_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 0, 0, 0);
    }

    /** Sparks on the face of a mirror that items just passed through. */
    public static void mirrorTransfer(Level level, BlockPos pos, Direction facing) {
        for (int i = 0; i < 6; i++) {
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5 - facing.m_122429_() * 0.4 + (level.f_46441_.m_188501_() - 0.5) * 0.8,
                    pos.m_123342_() + 0.5 - facing.m_122430_() * 0.4 + (level.f_46441_.m_188501_() - 0.5) * 0.8,
                    pos.m_123343_() + 0.5 - facing.m_122431_() * 0.4 + (level.f_46441_.m_188501_() - 0.5) * 0.8,
                    facing.m_122429_() * 0.05, facing.m_122430_() * 0.05, facing.m_122431_() * 0.05);
        }
    }
}
