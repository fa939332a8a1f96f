/*
 * Draws the liquid surface inside a crucible as one flat textured quad, darkening its colour as
 * the stored aspect total rises. The block-entity hook first hands control to
 * DeviceRendering.render, and renderDefault is offered there as a callback. When that callback
 * runs, it reads the crucible's contents once for the water level, the aspect total and the fluid
 * height. Nothing is drawn while the water level is zero or below.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import vellenix.content.CrucibleBlockEntity;
import vellenix.content.CrucibleContents;

import thaumcraft.api.client.DeviceRendering;

public class CrucibleRenderer implements BlockEntityRenderer<CrucibleBlockEntity> {
	public CrucibleRenderer(BlockEntityRendererProvider.Context context) {}

	@SuppressWarnings("null")
	@Override
	public void m_6922_(CrucibleBlockEntity crucible, float partialTick, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
		// The lambda captures every argument, so renderDefault can run from inside
		// DeviceRendering.render exactly as if it had been called directly.
		DeviceRendering.render(new DeviceRendering.Context<>(crucible, partialTick, pose, buffer, light, overlay), () -> renderDefault(crucible, partialTick, pose, buffer, light, overlay));
	}

	private void renderDefault(CrucibleBlockEntity crucible, float partialTick, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
		CrucibleContents contents = crucible.contents();
		if (contents.water() <= 0) return;
		TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(new ResourceLocation("minecraft", "block/water_still"));
		// Aspect total 40 gives 0.4, and the next line turns that into 0.5 + 0.2 = 0.7. A total of
		// 0 stays at 0 and skips the jump to 0.5, so an aspect-free crucible keeps the full base
		// tint.
		float brightness = contents.aspects().total() / 100F;
		if (brightness > 0) brightness = 0.5F + brightness / 2F;
		// Green fades fastest, blue at half that rate and red at a third. For brightness 0.7 this
		// gives red 0.767, green 0.3 and blue 0.65. A total of 300 gives brightness 2, which
		// clamps green to 0 and blue to 0.
		float red = Math.max(0F, 1F - brightness / 3F);
		float green = Math.max(0F, 1F - brightness);
		float blue = Math.max(0F, 1F - brightness / 2F);
		// This packed RGB value is split into its three bytes below, and each channel factor above
		// is multiplied by its byte divided by 255.
		int color = 0x3F76E4;
		red *= ((color >> 16) & 0xFF) / 255F;
		green *= ((color >> 8) & 0xFF) / 255F;
		blue *= (color & 0xFF) / 255F;
		VertexConsumer vertex = buffer.m_6299_(RenderType.m_110473_(InventoryMenu.f_39692_));
		// Each row holds the x and z corner (0 or 1), then the texture coordinates on the sprite's
		// 0 to 16 scale. The sprite turns those into atlas coordinates, so the quad covers the
		// whole water texture.
		for (float[] value : new float[][] { { 0, 0, 0, 0 }, { 0, 1, 0, 16 }, { 1, 1, 16, 16 }, { 1, 0, 16, 0 } }) {
			// Every corner sits at the same fluidHeight, and the normal points straight up, so the
			// surface is lit as a horizontal face.
			vertex.m_252986_(pose.m_85850_().m_252922_(), value[0], contents.fluidHeight(), value[1])
				.m_85950_(red, green, blue, 1)
				.m_7421_(sprite.m_118367_(value[2]), sprite.m_118393_(value[3]))
				.m_86008_(OverlayTexture.f_118083_)
				.m_85969_(light)
				.m_252939_(pose.m_85850_().m_252943_(), 0, 1, 0)
				.m_5752_();
		}
	}
}
