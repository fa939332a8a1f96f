/*
 * Draws a cultist portal as a camera-facing quad that stretches, widens and flickers. Its size
 * follows three inputs: the value of f_19797_ capped at 50, two pulse counters that each add a
 * sine bump, and the gap between m_21223_ and m_21233_, which adds a wobble. The texture is a
 * strip of 16 frames, stepped every 50 ms from the system clock.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import vellenix.content.CultistPortalEntity;

public class CultistPortalRenderer extends EntityRenderer<CultistPortalEntity> {
	private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/misc/cultist_portal.png");

	public CultistPortalRenderer(EntityRendererProvider.Context context) {
		super(context);
		f_114477_ = 0.1F;
		f_114478_ = 0.5F;
	}

	@Override
	public ResourceLocation m_5478_(CultistPortalEntity entity) {
		return TEXTURE;
	}

	@Override
	public void m_7392_(CultistPortalEntity portal, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
		float length = 1.5F;
		// The alpha is capped at 50 and later divided by 50, so the width grows to a full 1.3 and
		// then stays there.
		int alpha = (int) Math.min(50F, portal.f_19797_ + partialTick);
		if (portal.f_20916_ > 0) {
			// With f_20916_ at 1, sin(0.4π) is about 0.951, so the length shrinks by about 0.238.
			// The compound assignment casts back to int, so alpha gains 5 rather than 5.7.
			double pulse = Math.sin(portal.f_20916_ * Math.PI / 2.5);
			length -= pulse / 4D;
			alpha += 6D * pulse;
		}
		if (portal.pulse() > 0) {
			double pulse = Math.sin(portal.pulse() * Math.PI / 5D);
			length += pulse / 4D;
			alpha += 12D * pulse;
		}
		float width = alpha / 50F * 1.3F;
		// While the ratio is between 0 and 1, distortion stays between 0 and 1/3. The divisors
		// below, 5-12d and 6-15d, therefore never fall below 1, and both waves are zero at full
		// ratio.
		float distortion = (1F - portal.m_21223_() / portal.m_21233_()) / 3F;
		float waveA = (float) Math.sin(portal.f_19797_ / (5F - 12F * distortion)) * distortion + distortion;
		float waveB = (float) Math.sin(portal.f_19797_ / (6F - 15F * distortion)) * distortion + distortion;
		length -= waveA / 4F;
		width -= waveB / 3F;
		float opacity = 1F - waveA;
		// The nanosecond clock is divided into 50 ms steps and wrapped to 16 frames. The frame is
		// counted down from 15 to 0, and each frame takes a 1/16-wide column of the texture.
		int frame = 15 - (int) ((System.nanoTime() / 50000000L) % 16);
		float left = frame / 16F;
		float right = left + 1F / 16F;
		VertexConsumer vertex = TCRenderTypes.buffer(buffer, TCRenderTypes.worldTranslucent(TEXTURE));
		Matrix4f matrix = pose.m_85850_().m_252922_();
		for (float[] corner : new float[][] { { -1, -1, right, 0 }, { -1, 1, right, 1 }, { 1, 1, left, 1 }, { 1, -1, left, 0 } }) {
			// Each unit corner is rotated by the quaternion from f_114476_.m_253208_() before
			// scaling. The quad is centred at half the height from m_20206_, and it is drawn at
			// fixed light 220 whatever the light argument is.
			Vector3f point = new Vector3f(corner[0], corner[1], 0).rotate(f_114476_.m_253208_());
			vertex.m_252986_(matrix, point.x * width, portal.m_20206_() / 2F + point.y * length, point.z * width)
				.m_85950_(1, 1, 1, opacity)
				.m_7421_(corner[2], corner[3])
				.m_85969_(220)
				.m_5752_();
		}
	}
}
