/*
 * Draws an orb entity as a pulsing, camera-facing quad cut from a particle sheet, at a fixed light
 * of 220 rather than the packed light passed in.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import vellenix.content.GolemOrbEntity;

public class GolemOrbRenderer extends EntityRenderer<GolemOrbEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");

    public GolemOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(GolemOrbEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(GolemOrbEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // The tick count cycles u through six 1/8-wide columns, starting at column 1; for example,
        // tick 7 gives (1 + 1)/8 = 0.25. The row is 0.75 for red orbs and 0.875 otherwise.
        float u = (1 + entity.f_19797_ % 6) / 8.0F;
        float v = entity.red() ? 0.75F : 0.875F;
        // Scale swings between 1.0 and 1.4 with the tick count.
        float scale = 1.2F + Mth.m_14031_(entity.f_19797_ / 5.0F) * 0.2F;
        ClientFocusEffects.quad(
            TCRenderTypes.buffer(buffer, TCRenderTypes.softParticles(TEXTURE)), poseStack.m_85850_().m_252922_(),
            0.5F * scale, u, v, u + 0.125F, v + 0.125F, 1.0F, 1.0F, 1.0F, 0.8F, 220
        );
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }
}
