/*
 * Renders the mind spider as a faint ghostly spider with a separate full-colour eyes pass, and
 * draws it only for a matching viewer. m_7392_ decides whether to draw and stores an opacity in a
 * field. The replacement body model reads that field back when it draws, so the field must be set
 * before the super call. The added layer copies the main model's state into a second spider model,
 * animates it for the same entity, and draws it with the eyes texture.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import vellenix.content.MindSpiderEntity;

public class MindSpiderRenderer extends MobRenderer<MindSpiderEntity, SpiderModel<MindSpiderEntity>> {
    private static final ResourceLocation BODY = ResourceLocation.parse("thaumcraft:textures/models/taint_spider.png");
    private static final RenderType EYES = RenderType.m_110488_(
        ResourceLocation.parse("thaumcraft:textures/models/taint_spider_eyes.png"));
    /**
     * Written on every m_7392_ call and read by the replacement body model. One renderer serves
     * every mind spider, so it always holds the value for the entity drawn last.
     */
    private float opacity;

    public MindSpiderRenderer(EntityRendererProvider.Context context) {
        super(context, new SpiderModel<>(context.m_174023_(ModelLayers.f_171245_)), 0f);
        // Replaces the model passed to super with one whose m_7695_ discards the incoming alpha
        // and uses opacity instead.
        this.f_115290_ = new SpiderModel<>(context.m_174023_(ModelLayers.f_171245_)) {
            @Override
            public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                                float red, float green, float blue, float alpha) {
                super.m_7695_(pose, buffer, light, overlay, red, green, blue, opacity);
            }
        };
        // A separate plain model, so the eyes pass keeps the alpha of 1 it passes in and is not
        // faded by the opacity override.
        SpiderModel<MindSpiderEntity> eyes = new SpiderModel<>(context.m_174023_(ModelLayers.f_171245_));
        this.m_115326_(new RenderLayer<>(this) {
            @Override
            public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light,
                                MindSpiderEntity entity, float animation, float walk, float partial,
                                float age, float yRot, float xRot) {
                // Copies the main model's state first, then prepares and animates the copy for
                // this entity, so the eyes line up with the body.
                this.m_117386_().m_102624_(eyes);
                eyes.m_6839_(entity, animation, walk, partial);
                eyes.m_6973_(entity, animation, walk, age, yRot, xRot);
                // Uses a fixed packed light value and white with full alpha instead of the
                // entity's own light.
                eyes.m_7695_(pose, TCRenderTypes.buffer(buffer, EYES),
                    61680, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            }
        });
    }

    @Override
    public void m_7392_(MindSpiderEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffer, int light) {
        Entity viewer = Minecraft.m_91087_().m_91288_();
        // An empty viewer string lets anyone see the spider. Otherwise it must equal the camera
        // entity's name string. With no camera entity and a non-empty viewer, nothing is drawn.
        if (entity.viewer().isEmpty() || (viewer != null && entity.viewer().equals(viewer.m_7755_().getString()))) {
            // Fades in with the tick count and is capped at 0.1. For example, tick 5 gives 0.05,
            // and from tick 10 onward it stays at 0.1.
            this.opacity = Math.min(0.1f, entity.f_19797_ / 100f);
            super.m_7392_(entity, yaw, partial, pose, buffer, light);
        }
    }

    @Override
    protected RenderType m_7225_(MindSpiderEntity entity, boolean visible, boolean translucent, boolean outline) {
        // Ignores the visible, translucent and outline flags and always uses the ghost-model type
        // over the body texture.
        return TCRenderTypes.ghostModel(BODY);
    }

    @Override
    protected void m_7546_(MindSpiderEntity entity, PoseStack pose, float partial) {
        // Shrinks the model to 30% on every axis.
        pose.m_85841_(0.3f, 0.3f, 0.3f);
    }

    @Override
    protected float m_6441_(MindSpiderEntity entity) {
        return 180f;
    }

    @Override
    public ResourceLocation m_5478_(MindSpiderEntity entity) {
        return BODY;
    }
}
