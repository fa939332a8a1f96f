/*
 * Renders jar label items: wrap wraps the label's baked model in LabelModel and records the
 * unwrapped model in base, and m_108829_ draws the plain paper model, then overlays the icon of
 * the first stored aspect, tinted with its colour, on both faces. LabelModel passes transforms and
 * override selection through to the wrapped model but keeps itself as the returned model and
 * single render pass. Nothing is drawn until wrap has set base. instance lazily creates one shared
 * renderer.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.model.BakedModelWrapper;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.content.JarLabelItem;

import thaumcraft.api.client.ClientAspectViews;

public class JarLabelRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Last model given to wrap, shared by every stack and used whenever the resolved model is not
     * a LabelModel.
     */
    private static BakedModel base;
    private static JarLabelRenderer instance;

    private JarLabelRenderer() {
        // Both constructor arguments come from the running Minecraft instance.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    public static JarLabelRenderer instance() {
        if (instance == null) instance = new JarLabelRenderer();
        return instance;
    }

    /**
     * Each call replaces base with the newest model.
     */
    public static BakedModel wrap(BakedModel model) {
        base = model;
        return new LabelModel(model);
    }

    private static class LabelModel extends BakedModelWrapper<BakedModel> {
        LabelModel(BakedModel model) {
            super(model);
        }
        @Override
        public boolean m_7521_() {
            return true;
        }
        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean applyLeftHandTransform) {
            // Applies the wrapped model's transform to the pose but returns the wrapper, not the
            // wrapped model.
            originalModel.applyTransform(context, pose, applyLeftHandTransform);
            return this;
        }
        @Override
        @SuppressWarnings("deprecation")
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            return List.of(this);
        }
        @Override
        public ItemOverrides m_7343_() {
            // Delegates the choice to the wrapped model's overrides and wraps the result, so the
            // selected model stays a LabelModel; when nothing else is chosen it reuses this
            // wrapper instead of allocating.
            return new ItemOverrides() {
                @Override
                public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
                    BakedModel selected = originalModel.m_7343_().m_173464_(originalModel, stack, level, entity, seed);
                    return selected == null || selected == originalModel ? LabelModel.this : new LabelModel(selected);
                }
            };
        }
        BakedModel baseModel() {
            return originalModel;
        }
    }

    @Override
    public void m_108829_(
            ItemStack stack, ItemDisplayContext mode, PoseStack pose, MultiBufferSource buffers, int light, int overlay
    ) {
        if (base == null) return;
        var minecraft = Minecraft.m_91087_();
        var resolved = minecraft.m_91291_().m_174264_(stack, minecraft.f_91073_, null, 0);
        // Unwraps the resolved model to draw the plain paper, falling back to base.
        var paper = resolved instanceof LabelModel model ? model.baseModel() : base;
        pose.m_85836_();
        // Moves the origin to the centre of the unit cube before drawing with
        // ItemDisplayContext.NONE.
        pose.m_85837_(0.5, 0.5, 0.5);
        minecraft.m_91291_().m_115143_(
                stack, ItemDisplayContext.NONE, false, pose, buffers, light, overlay, paper
        );
        pose.m_85849_();
        // Flushes pending geometry when buffers is a BufferSource.
        if (buffers instanceof MultiBufferSource.BufferSource source) source.m_109911_();
        if (!(stack.m_41720_() instanceof JarLabelItem label)) return;
        AspectAmounts aspects = label.storedAspects(stack);
        if (aspects.isEmpty()) return;
        // Only the first aspect in the view's key order is shown.
        Aspect aspect = aspects.view().keySet().iterator().next();
        int color = ClientAspectViews.view(aspect).color();
        VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(ClientAspectViews.view(aspect).texture()));
        // Aspect icon on both sides of the label, mirrored on the back face.
        for (int face : new int[] {-1, 1}) {
            // Quads sit 0.034 either side of the mid plane (z 0.466 and 0.534) and span 0.34375 to
            // 0.71875 in x and 0.28125 to 0.65625 in y; each face's normal z is its face value.
            float z = 0.5f + face * 0.034f;
            vertex(out, pose, 0.34375f, 0.28125f, z, face < 0 ? 1f : 0f, 1f, color, light, overlay, face);
            vertex(out, pose, 0.71875f, 0.28125f, z, face < 0 ? 0f : 1f, 1f, color, light, overlay, face);
            vertex(out, pose, 0.71875f, 0.65625f, z, face < 0 ? 0f : 1f, 0f, color, light, overlay, face);
            vertex(out, pose, 0.34375f, 0.65625f, z, face < 0 ? 1f : 0f, 0f, color, light, overlay, face);
        }
        // Flushes the icon's render type right away when buffers is a BufferSource.
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.m_109912_(RenderType.m_110473_(ClientAspectViews.view(aspect).texture()));
        }
    }

    /**
     * Splits color into its red, green and blue bytes with alpha fixed at 255, e.g. 0xFF8000 gives
     * 255, 128, 0; the normal (0, 0, normal) goes through the pose's normal matrix.
     */
    private static void vertex(
            VertexConsumer out,
            PoseStack pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int color,
            int light,
            int overlay,
            int normal
    ) {
        out.m_252986_(pose.m_85850_().m_252922_(), x, y, z)
                .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, 255)
                .m_7421_(u, v)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(pose.m_85850_().m_252943_(), 0f, 0f, normal)
                .m_5752_();
    }
}
