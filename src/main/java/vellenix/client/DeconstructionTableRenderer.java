/*
 * Draws the deconstruction table: its base model plus a small Thaumometer model set on top. The
 * table() helper is shared by the block renderer and by a lazily created item renderer. When
 * m_7983_ returns false, slot 0 is shown floating and spinning through a wrapper that cuts vertex
 * alpha to three quarters. A pending aspect is drawn as a flat, spinning, coloured rune just above
 * the surface.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.content.DeconstructionTableBlockEntity;

import thaumcraft.api.client.ClientAspectViews;

public class DeconstructionTableRenderer implements BlockEntityRenderer<DeconstructionTableBlockEntity> {
	private static final ResourceLocation TABLE = ResourceLocation.parse("thaumcraft:textures/models/decontable.png");
	private static BlockEntityWithoutLevelRenderer itemRenderer;

	public DeconstructionTableRenderer(BlockEntityRendererProvider.Context context) {}

	/**
	 * The push and pop keep the Thaumometer's translate, rotate and scale steps away from the
	 * caller's pose. The scales combine to 0.8 × 5/16 = 0.25.
	 */
	private static void table(PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
		ArcaneWorkbenchRenderer.renderTable(pose, buffer, light, overlay, TABLE);
		pose.m_85836_();
		pose.m_85837_(.5, 1, .5);
		pose.m_85841_(.8F, .8F, .8F);
		pose.m_252781_(Axis.f_252436_.m_252977_(-90F));
		pose.m_85841_(5F / 16F, 5F / 16F, 5F / 16F);
		ThaumometerRenderer.instance().renderModel(pose, buffer, light, overlay, false);
		pose.m_85849_();
	}

	@SuppressWarnings("null")
	@Override
	public void m_6922_(DeconstructionTableBlockEntity table, float partialTick, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
		table(pose, buffer, light, overlay);
		Minecraft mc = Minecraft.m_91087_();
		// With no value from m_91288_, time stays 0, so the item and rune are drawn still instead
		// of failing.
		float time = mc.m_91288_() == null ? 0F : mc.m_91288_().f_19797_ + partialTick;
		if (!table.m_7983_()) {
			pose.m_85836_();
			// The inner term runs from 0 to 0.4, so the item bobs between heights of about 1.25
			// and 1.289.
			pose.m_85837_(.5, 1.15 + Math.sin(Math.sin(time / 14F) * .2 + .2) * .1 + .1, .5);
			pose.m_252781_(Axis.f_252436_.m_252977_(time % 360F));
			if (table.m_8020_(0).m_41720_() instanceof BlockItem) pose.m_85841_(2F, 2F, 2F);
			// Every buffer the item renderer asks for is switched to the deconstructionItem type
			// and wrapped in AlphaVertex, so the item draws as a translucent ghost.
			MultiBufferSource ghost = type -> new AlphaVertex(TCRenderTypes.buffer(buffer, TCRenderTypes.deconstructionItem(type)));
			mc.m_91291_().m_269128_(table.m_8020_(0).m_255036_(1), ItemDisplayContext.GROUND, light, overlay, pose, ghost, table.m_58904_(), 0);
			pose.m_85849_();
		}
		Aspect aspect = table.pending();
		if (aspect != null) {
			pose.m_85836_();
			pose.m_85837_(.5, 1.081, .5);
			pose.m_252781_(Axis.f_252529_.m_252977_(90F));
			pose.m_252781_(Axis.f_252403_.m_252977_(time % 360F));
			int color = ClientAspectViews.view(aspect).color();
			// The packed aspect colour is split into channels the same way as elsewhere. The rune
			// is 0.192 in size, at 0.8 alpha.
			ClientFocusEffects.quad(TCRenderTypes.buffer(buffer, TCRenderTypes.runes(ClientAspectViews.view(aspect).texture())), pose.m_85850_().m_252922_(), .192F, 0, 0, 1, 1, ((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F, .8F, light);
			pose.m_85849_();
		}
	}

	/**
	 * The item renderer is built on the first call and reused afterwards. It ignores the stack and
	 * context and draws only the table model.
	 */
	public static BlockEntityWithoutLevelRenderer itemRenderer() {
		if (itemRenderer == null) itemRenderer = new BlockEntityWithoutLevelRenderer(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()) {
			@Override
			public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
				table(pose, buffer, light, overlay);
			}
		};
		return itemRenderer;
	}

	/**
	 * Every call is forwarded unchanged, except the two colour methods, which scale alpha by 3/4
	 * in integer math: 255 becomes 191. Returning this instead of the delegate keeps chained calls
	 * on the wrapper, so the later colour calls in a chain still get reduced.
	 */
	private record AlphaVertex(VertexConsumer delegate) implements VertexConsumer {
		@SuppressWarnings("null")
		@Override
		public VertexConsumer m_5483_(double x, double y, double z) {
			delegate.m_5483_(x, y, z);
			return this;
		}

		@SuppressWarnings("null")
		@Override
		public VertexConsumer m_6122_(int r, int g, int b, int a) {
			delegate.m_6122_(r, g, b, a * 3 / 4);
			return this;
		}

		@SuppressWarnings("null")
		@Override
		public VertexConsumer m_7421_(float u, float v) {
			delegate.m_7421_(u, v);
			return this;
		}

		@SuppressWarnings("null")
		@Override
		public VertexConsumer m_7122_(int u, int v) {
			delegate.m_7122_(u, v);
			return this;
		}

		@SuppressWarnings("null")
		@Override
		public VertexConsumer m_7120_(int u, int v) {
			delegate.m_7120_(u, v);
			return this;
		}

		@SuppressWarnings("null")
		@Override
		public VertexConsumer m_5601_(float x, float y, float z) {
			delegate.m_5601_(x, y, z);
			return this;
		}

		@SuppressWarnings("null")
		@Override
		public void m_5752_() {
			delegate.m_5752_();
		}

		@SuppressWarnings("null")
		@Override
		public void m_7404_(int r, int g, int b, int a) {
			delegate.m_7404_(r, g, b, a * 3 / 4);
		}

		@SuppressWarnings("null")
		@Override
		public void m_141991_() {
			delegate.m_141991_();
		}
	}
}
