/*
 * Draws a cultist cleric by handing its ritual beam to CultistRitualBeam with a bob offset that
 * moves with time, then letting the base entity renderer finish.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import vellenix.content.CultistClericEntity;

/** Draws the beam a cultist cleric channels from the ritual it tends, its hands bobbing as it chants. */
public class CultistClericRenderer extends EntityRenderer<CultistClericEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/models/cultist.png");

    public CultistClericRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(CultistClericEntity cleric) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(CultistClericEntity cleric, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        if (cleric.m_21536_()) {
            // The bob is a wave of the tick count plus partial tick, slowed tenfold, then scaled
            // by 0.1, so the offset swings smoothly between frames rather than jumping each tick.
            CultistRitualBeam.render(cleric, Mth.m_14031_((cleric.f_19797_ + partialTick) / 10.0F) * 0.1F, partialTick, pose, buffer, light);
        }
        // The base renderer runs whether or not the beam was drawn.
        super.m_7392_(cleric, yaw, partialTick, pose, buffer, light);
    }
}
