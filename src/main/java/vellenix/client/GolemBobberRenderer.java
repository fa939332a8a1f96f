/*
 * Draws a bobber entity as one camera-facing textured quad and, when the entity reports a fisher,
 * a sagging 17-vertex line from the bobber to a point beside that fisher. Both ends are
 * interpolated between the previous and current tick by the partial tick, so the line stays
 * attached between ticks. The quad is drawn in its own pushed pose. The line is drawn in the
 * entity-relative pose the renderer receives, so it uses offsets from the bobber rather than world
 * coordinates.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import vellenix.content.GolemBobberEntity;

public class GolemBobberRenderer extends EntityRenderer<GolemBobberEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("minecraft:textures/entity/fishing_hook.png");

    public GolemBobberRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(GolemBobberEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(GolemBobberEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Rotating by the camera orientation turns the quad to face the viewer.
        poseStack.m_252781_(this.f_114476_.m_253208_());
        RenderType renderType = TCRenderTypes.sharpTranslucent(TEXTURE);
        ClientFocusEffects.quad(
            TCRenderTypes.buffer(buffer, renderType), poseStack.m_85850_().m_252922_(), 0.25F,
            0.0F, 0.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F,
            packedLight
        );
        poseStack.m_85849_();
        LivingEntity fisher = entity.fisher();
        if (fisher != null) {
            // Body yaw is interpolated and turned into radians. Its sine and cosine then place the
            // start point 0.25 to the side of the fisher and 0.7 forward, 0.4 below eye height.
            float rotation = Mth.m_14179_(partialTick, fisher.f_20884_, fisher.f_20883_) * (float) (Math.PI / 180.0);
            double sine = Mth.m_14031_(rotation);
            double cosine = Mth.m_14089_(rotation);
            double startX = Mth.m_14139_(partialTick, fisher.f_19854_, fisher.m_20185_()) - cosine * 0.25
                - sine * 0.7;
            double startY = Mth.m_14139_(partialTick, fisher.f_19855_, fisher.m_20186_()) + fisher.m_20192_()
                - 0.4;
            double startZ = Mth.m_14139_(partialTick, fisher.f_19856_, fisher.m_20189_())
                - sine * 0.25 + cosine * 0.7;
            float dx = (float) (startX - Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()));
            // The extra 0.25 cancels the 0.25 added to every line vertex. The last vertex then
            // lands exactly on the start point, while the first sits 0.25 above the bobber.
            float dy = (float) (startY - Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) - 0.25);
            float dz = (float) (startZ - Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
            VertexConsumer line = TCRenderTypes.buffer(buffer, RenderType.m_269399_(1.0));
            for (int index = 0; index <= 16; ++index) {
                float progress = index / 16.0F;
                // Height follows dy·(p²+p)/2 instead of dy·p, which makes the line sag. At p = 0.5
                // it covers 0.375 of the drop instead of 0.5, while p = 0 and p = 1 stay on the
                // endpoints.
                line.m_252986_(poseStack.m_85850_().m_252922_(), dx * progress,
                    dy * (progress * progress + progress) * 0.5F + 0.25F, dz * progress)
                    .m_6122_(0, 0, 0, 255)
                    .m_5752_();
            }
        }
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }
}
