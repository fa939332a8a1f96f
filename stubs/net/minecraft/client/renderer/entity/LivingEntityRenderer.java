// Stand-in for the game's LivingEntityRenderer: draws a living entity's model, turned and scaled, in
// the render type the renderer picks, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Unlike the game, the pose gets no body rotation, no (-1, -1, 1) flip and no downward
        // shift here.
        m_7546_(entity, pose, partialTick);
        float age = entity.f_19797_ + partialTick;
        f_115290_.m_6839_(entity, 0.0F, 0.0F, partialTick);
        // Limb swing and head yaw are always zero here, where the game passes the walk animation
        // and the head's turn.
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, entity.m_146909_());
        RenderType type = m_7225_(entity, true, false, false);
        if (type != null) {
            f_115290_.m_7695_(pose, buffers.m_6299_(type), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, age, 0.0F, entity.m_146909_());
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    /** getRenderType: the model's texture, drawn solid */
    protected RenderType m_7225_(T entity, boolean visible, boolean translucent, boolean outline) {
        return RenderType.m_110446_(m_5478_(entity));
    }

    /** scale: a plain entity is drawn at its size */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }

    /** getFlipDegrees: how far a dying entity tips over */
    protected float m_6441_(T entity) {
        return 90.0F;
    }
}
