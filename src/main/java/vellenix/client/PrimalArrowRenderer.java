/*
 * Draws a primal arrow as quads, a two-sided back plate and four shaft planes, plus a
 * camera-facing glow quad tinted by the arrow's element. Both fade together after the arrow has
 * lain on the ground for a while. The glow steps through a 4-by-4 sprite sheet, one frame per
 * tick, before the base renderer runs.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import vellenix.content.PrimalArrowEntity;
import vellenix.content.ShardType;

public class PrimalArrowRenderer extends EntityRenderer<PrimalArrowEntity> {
    private static final ResourceLocation ARROW = ResourceLocation.parse("minecraft:textures/entity/projectiles/arrow.png");
    private static final ResourceLocation GLOW = ResourceLocation.parse("thaumcraft:textures/misc/wisp.png");

    public PrimalArrowRenderer(EntityRendererProvider.Context context) { super(context); }
    @Override public ResourceLocation m_5478_(PrimalArrowEntity arrow) { return ARROW; }

    @Override
    public void m_7392_(PrimalArrowEntity arrow, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Alpha is 1 up to 1100 ground ticks and falls linearly to 0 at 1200; at 1150 it is 0.5.
        float alpha = 1.0F - Mth.m_14036_((arrow.groundTicks() - 1100) / 100.0F, 0.0F, 1.0F);
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, arrow.f_19859_, arrow.m_146908_()) - 90.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTick, arrow.f_19860_, arrow.m_146909_())));
        // The wobble applies only while the remaining shake time minus the partial tick is
        // positive.
        float shake = arrow.f_36706_ - partialTick;
        if (shake > 0.0F) pose.m_252781_(Axis.f_252403_.m_252977_(-Mth.m_14031_(shake * 3.0F) * shake));
        pose.m_252781_(Axis.f_252529_.m_252977_(45.0F));
        // Later coordinates are multiplied by 0.05625 and shifted -4 along x.
        pose.m_85841_(0.05625F, 0.05625F, 0.05625F);
        pose.m_252880_(-4.0F, 0.0F, 0.0F);
        VertexConsumer quads = TCRenderTypes.buffer(buffers, TCRenderTypes.lens(ARROW));
        for (int side = 0; side < 2; ++side)
            for (int v = 0; v < 4; ++v) {
                // The second pass reverses the vertex order while the UVs follow v, so the back
                // plate shows from both sides.
                int quadVertex = side == 0 ? v : 3 - v;
                float y = quadVertex < 2 ? -2.0F : 2.0F;
                float z = quadVertex == 0 || quadVertex == 3 ? -2.0F : 2.0F;
                float u = v == 0 || v == 3 ? 0.0F : 0.15625F;
                float q = v < 2 ? 0.15625F : 0.3125F;
                vertex(quads, pose, -7.0F, y, z, u, q, alpha, light);
            }
        // Each plane turns another 90 degrees about the same axis as the 45-degree turn above,
        // leaving the four planes 90 degrees apart.
        for (int wedge = 0; wedge < 4; ++wedge) {
            pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
            for (int v = 0; v < 4; ++v) {
                float x = v == 0 || v == 3 ? -8.0F : 8.0F;
                float y = v < 2 ? -2.0F : 2.0F;
                float u = v == 0 || v == 3 ? 0.0F : 0.5F;
                float q = v < 2 ? 0.0F : 0.15625F;
                vertex(quads, pose, x, y, 0.0F, u, q, alpha, light);
            }
        }
        pose.m_85849_();
        // A fresh pose keeps the glow free of the arrow's rotations and scale.
        pose.m_85836_();
        pose.m_252781_(f_114476_.m_253208_());
        // element indexes ShardType.values(); the packed tint splits into channels, so 0xFF8000
        // gives 1, about 0.5 and 0.
        int rgb = ShardType.values()[arrow.element()].tint();
        // Column is frame % 4 and row frame / 4; frame 6 samples u 0.5, v 0.25, with a size just
        // under a quarter so sampling stays inside the cell.
        int frame = arrow.f_19797_ % 16;
        float u = (frame % 4) / 4.0F, v = (frame / 4) / 4.0F;
        // Element 5 uses the soft particle type, every other element the runes type.
        VertexConsumer particles = TCRenderTypes.buffer(buffers, arrow.element() == 5 ? TCRenderTypes.softParticle(GLOW) : TCRenderTypes.runes(GLOW));
        ClientFocusEffects.quad(particles, pose.m_85850_().m_252922_(), 0.5F, u, v, u + 0.249375F, v + 0.249375F,
                (rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F, alpha, 240);
        pose.m_85849_();
        super.m_7392_(arrow, yaw, partialTick, pose, buffers, light);
    }

    private static void vertex(VertexConsumer buffer, PoseStack pose, float x, float y, float z,
                               float u, float v, float alpha, int light) {
        buffer.m_252986_(pose.m_85850_().m_252922_(), x, y, z).m_85950_(1F, 1F, 1F, alpha).m_7421_(u, v)
                .m_85969_(light).m_5752_();
    }
}
