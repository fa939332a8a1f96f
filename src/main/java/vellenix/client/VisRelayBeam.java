package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import vellenix.content.ShardType;
import vellenix.content.VisRelayBlockEntity;

/**
 * The beam from a relay's crystal to the one it draws from: a flat band, tinted like the relay's
 * attunement, whose texture runs along it with time.
 */
public final class VisRelayBeam {
    private static final ResourceLocation BEAM = ResourceLocation.parse("thaumcraft:textures/misc/beam.png");
    private static final float WIDTH = 0.05F;

    private VisRelayBeam() {
    }

    /** The pose stands at the relay's block corner; nothing is drawn while the relay is unlinked. */
    public static void render(VisRelayBlockEntity relay, float ticks, PoseStack pose, MultiBufferSource buffers) {
        // Null while the relay has no parent to draw from.
        Vec3 parent = relay.displayedParentPoint();
        if (parent == null) return;
        Vec3 origin = Vec3.m_82528_(relay.m_58899_());
        // Both ends are made relative to the block corner, where the pose already stands.
        Vec3 from = relay.beamPoint().m_82546_(origin), to = parent.m_82546_(origin);
        Vec3 along = to.m_82546_(from);
        // A beam of near-zero length has no direction to normalise, so nothing is drawn.
        if (along.m_82556_() < 1.0E-6) return;
        // The band lies across the beam; a vertical beam turns its band about the x axis instead.
        Vec3 side = along.m_82537_(Math.abs(along.m_82541_().f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
                .m_82541_().m_82490_(WIDTH);
        int attunement = relay.attunement();
        // An attunement outside the shard types draws white.
        int rgb = attunement >= 0 && attunement < ShardType.values().length ? ShardType.values()[attunement].tint() : 0xFFFFFF;
        float red = (rgb >> 16 & 255) / 255F, green = (rgb >> 8 & 255) / 255F, blue = (rgb & 255) / 255F;
        // The texture scrolls one full repeat every 20 ticks, and v spans the beam's length, so it
        // repeats once per block: a 3-block beam runs v from shift to shift + 3.
        float shift = ticks / 20F % 1F, length = (float) along.m_82553_();
        VertexConsumer out = TCRenderTypes.buffer(buffers, TCRenderTypes.runes(BEAM));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        vertex(out, matrix, from.m_82549_(side), red, green, blue, 0, shift);
        vertex(out, matrix, from.m_82546_(side), red, green, blue, 1, shift);
        vertex(out, matrix, to.m_82546_(side), red, green, blue, 1, shift + length);
        vertex(out, matrix, to.m_82549_(side), red, green, blue, 0, shift + length);
    }

    private static void vertex(VertexConsumer out, Matrix4f matrix, Vec3 at, float red, float green, float blue,
            float u, float v) {
        // Alpha 0.8 at full block and sky light, so the beam shows at the same brightness wherever
        // it is.
        out.m_252986_(matrix, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_).m_85950_(red, green, blue, 0.8F)
                .m_7421_(u, v).m_85969_(0xF000F0).m_5752_();
    }
}
