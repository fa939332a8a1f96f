package vellenix.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import vellenix.network.FocusEffectPacket;

/** Client-side effects of focus and tool magic. */
public final class ClientFocusEffects {
    private ClientFocusEffects() {
    }

    /** The spark trail a following item leaves, one spark a tick. */
    public static void followingSparkle(Level level, Vec3 point, int effect) {
        level.m_7106_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 0, 0, 0);
    }

    /**
     * Draws an effect the server sent, in the level the player is in: sparks spread by its size
     * along the line from its start to its end.
     */
    public static void play(FocusEffectPacket effect) {
        Level level = Minecraft.m_91087_().f_91073_;
        // No level exists before joining a world. An effect from another dimension is dropped,
        // since its points would land at the wrong places here.
        if (level == null || !level.m_46472_().m_135782_().equals(effect.dimension())) return;
        // Mists puff; the rest spark.
        var particle = effect.kind() == FocusEffectPacket.Kind.MIST_SHORT || effect.kind() == FocusEffectPacket.Kind.WARP_RELIEF
                ? ParticleTypes.f_123769_ : ParticleTypes.f_123810_;
        // The line is cut into eighths. The loop runs i = 0..8, giving nine points with both ends
        // included: from (0,0,0) to (8,0,0) steps by (1,0,0).
        Vec3 step = effect.to().m_82546_(effect.from()).m_82490_(1 / 8D);
        for (int i = 0; i <= 8; i++) {
            Vec3 at = effect.from().m_82549_(step.m_82490_(i));
            // Each coordinate is jittered by (rand - 0.5) * size, so sparks fall within ±size/2 of
            // the line; a size of 1 gives ±0.5.
            level.m_7106_(particle, at.f_82479_ + (level.f_46441_.m_188501_() - 0.5) * effect.size(),
                    at.f_82480_ + (level.f_46441_.m_188501_() - 0.5) * effect.size(),
                    at.f_82481_ + (level.f_46441_.m_188501_() - 0.5) * effect.size(), 0, 0, 0);
        }
    }

    /** Sparks on the face of a mirror that items just passed through. */
    public static void mirrorTransfer(Level level, BlockPos pos, Direction facing) {
        for (int i = 0; i < 6; i++) {
            // Six sparks start 0.4 back from the block centre against the facing, so 0.1 inside
            // the opposite face, spread ±0.4 on each axis. They drift toward the facing at 0.05 a
            // tick.
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5 - facing.m_122429_() * 0.4 + (level.f_46441_.m_188501_() - 0.5) * 0.8,
                    pos.m_123342_() + 0.5 - facing.m_122430_() * 0.4 + (level.f_46441_.m_188501_() - 0.5) * 0.8,
                    pos.m_123343_() + 0.5 - facing.m_122431_() * 0.4 + (level.f_46441_.m_188501_() - 0.5) * 0.8,
                    facing.m_122429_() * 0.05, facing.m_122430_() * 0.05, facing.m_122431_() * 0.05);
        }
    }

    /**
     * One square of half-width size, centred on the pose origin in its x-y plane, so a pose turned to
     * the camera gives a billboard; u0..u1 and v0..v1 pick its cell of the texture.
     */
    public static void quad(VertexConsumer out, Matrix4f pose, float size, float u0, float v0, float u1, float v1,
                            float red, float green, float blue, float alpha, int light) {
        // u0 lands on +x and v0 on +y, so the texture cell is mirrored in x against the pose. The
        // four corners go round in turn so they form one quad.
        out.m_252986_(pose, -size, -size, 0).m_85950_(red, green, blue, alpha).m_7421_(u1, v1).m_85969_(light).m_5752_();
        out.m_252986_(pose, -size, size, 0).m_85950_(red, green, blue, alpha).m_7421_(u1, v0).m_85969_(light).m_5752_();
        out.m_252986_(pose, size, size, 0).m_85950_(red, green, blue, alpha).m_7421_(u0, v0).m_85969_(light).m_5752_();
        out.m_252986_(pose, size, -size, 0).m_85950_(red, green, blue, alpha).m_7421_(u0, v1).m_85969_(light).m_5752_();
    }
}
