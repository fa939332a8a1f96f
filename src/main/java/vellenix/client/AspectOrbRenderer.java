/*
 * Renders an aspect orb entity as one coloured, animated particle quad that shrinks as the orb
 * ages.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import vellenix.content.AspectOrbEntity;

public class AspectOrbRenderer extends EntityRenderer<AspectOrbEntity> {
    private static final ResourceLocation PARTICLES = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");

    public AspectOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.1f;
        f_114478_ = 0.5f;
    }

    @Override
    public ResourceLocation m_5478_(AspectOrbEntity entity) {
        return PARTICLES;
    }

    @Override
    public void m_7392_(AspectOrbEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        pose.m_85836_();
        // Applies the rotation taken from f_114476_ before the quad is built.
        pose.m_252781_(f_114476_.m_253208_());
        // The 0.3f multiply comes first, so the division is in float; a fresh orb is 0.4 and one
        // at maxAge is 0.1, e.g. age 10 of 20 gives 0.25.
        float scale = 0.1f + 0.3f * (entity.maxAge() - entity.age()) / entity.maxAge();
        pose.m_85841_(scale, scale, scale);
        // Advances one of 16 frames every 25 ms of wall-clock time, independent of game ticks.
        int frame = (int) (System.nanoTime() / 25_000_000 % 16);
        float u0 = frame / 16f;
        float u1 = (frame + 1) / 16f;
        int color = entity.aspect().color();
        // Keeps the bits masked by 16711680 and raises the low byte by 120, capped at 240: 64
        // becomes 184, 200 becomes 240.
        int light = packedLight & 16711680 | Math.min(240, (packedLight & 255) + 120);
        // A blendFactor() of 771 picks the orb type; any other value uses the runes type.
        VertexConsumer out = TCRenderTypes.buffer(buffer, entity.aspect().blendFactor() == 771 ? TCRenderTypes.orb(PARTICLES) : TCRenderTypes.runes(PARTICLES));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        int r = color >> 16 & 255; int g = color >> 8 & 255; int b = color & 255;
        out.m_252986_(matrix, -0.5f, -0.25f, 0).m_6122_(r, g, b, 128).m_7421_(u0, 0.5625f).m_85969_(light).m_5752_();
        out.m_252986_(matrix, 0.5f, -0.25f, 0).m_6122_(r, g, b, 128).m_7421_(u1, 0.5625f).m_85969_(light).m_5752_();
        out.m_252986_(matrix, 0.5f, 0.75f, 0).m_6122_(r, g, b, 128).m_7421_(u1, 0.5f).m_85969_(light).m_5752_();
        out.m_252986_(matrix, -0.5f, 0.75f, 0).m_6122_(r, g, b, 128).m_7421_(u0, 0.5f).m_85969_(light).m_5752_();
        pose.m_85849_();
        // Called after the pop so the superclass sees the unmodified pose.
        super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
    }
}
