/*
 * Draws a wavy, purple-tinted beam from a cleric's ritual home block to a point above the cleric.
 * The beam is built from straight segments, and each segment is drawn as two crossed quads. The
 * segment count grows with the distance and the client link-quality setting, and a quality of 0
 * turns the beam off. The beam extends over the first 10 values of f_19797_, and its texture
 * scrolls with the system clock.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import vellenix.config.TCConfig;
import vellenix.content.CultistClericEntity;

class CultistRitualBeam {
	private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/misc/wispy.png");

	static void render(CultistClericEntity cleric, float bob, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
		int quality = TCConfig.CLIENT.golemLinkQuality();
		if (quality == 0) return;
		Vec3 position = new Vec3(Mth.m_14139_(partialTick, cleric.f_19790_, cleric.m_20185_()), Mth.m_14139_(partialTick, cleric.f_19791_, cleric.m_20186_()), Mth.m_14139_(partialTick, cleric.f_19792_, cleric.m_20189_()));
		Vec3 origin = Vec3.m_82528_(cleric.ritualHome()).m_82520_(.5, 1.5, .5);
		Vec3 end = position.m_82520_(0, cleric.m_20192_() * 1.2D + bob, 0);
		Vec3 delta = end.m_82546_(origin);
		float distance = (float) delta.m_82553_();
		// A distance of 7.6 rounds to 8, so quality 2 gives 8 segments and quality 3 gives 12. A
		// non-finite distance is caught by the check below.
		float segments = Math.round(distance) * (quality / 2F);
		if (segments <= 0F || !Float.isFinite(segments)) return;
		segments = Math.min(8192F, segments);
		// Only part of the beam is drawn until f_19797_ reaches 10. At 5 with 8 segments, 4
		// segments are drawn.
		int visible = (int) (segments * Math.min(cleric.f_19797_, 10) / 10F);
		// The long division happens before the conversion to float, so time moves in whole steps
		// of 30 ms.
		float time = System.nanoTime() / 30000000L;
		VertexConsumer vertex = TCRenderTypes.buffer(buffer, TCRenderTypes.worldTranslucent(TEXTURE));
		// The points are taken relative to the cleric's position, because the pose is already
		// placed at the entity. At progress 1 a point lands at end minus position, plus the
		// offset.
		Vec3 start = origin.m_82546_(position);
		Vec3 previous = start;
		float previousV = distance + time * .03F;
		for (int i = 1; i <= visible; i++) {
			float progress = i / segments;
			// The envelope is 0 at both ends and 1 at the middle, which pins the beam ends while
			// the middle sways. With 8 segments, i=2 gives 1 - 2/4 = 0.5.
			float envelope = 1F - Math.abs(i - segments / 2F) / (segments / 2F);
			// Taking time modulo Short.MAX_VALUE keeps the subtracted term below 32767/5, however
			// long the clock has run.
			float phase = distance * (1F - progress) * quality / 2F - time % Short.MAX_VALUE / 5F;
			Vec3 offset = new Vec3(Mth.m_14031_((float) (cleric.m_20189_() % 16D + phase) / 4F), Mth.m_14031_((float) (cleric.m_20185_() % 16D + phase) / 3F), Mth.m_14031_((float) (cleric.m_20186_() % 16D + phase) / 2F)).m_82490_(.5F * envelope);
			Vec3 point = start.m_82549_(delta.m_82549_(offset).m_82490_(progress));
			float v = (1F - progress) * distance + time * .03F;
			// The two crossed quads, one widened along Y and one along X, keep the beam visible
			// from any side.
			for (Vec3 right : new Vec3[] { new Vec3(0, .25, 0), new Vec3(.25, 0, 0) }) {
				vertex(vertex, pose, previous.m_82546_(right), previousV, 1F, light);
				vertex(vertex, pose, previous.m_82549_(right), previousV, 0F, light);
				vertex(vertex, pose, point.m_82549_(right), v, 0F, light);
				vertex(vertex, pose, point.m_82546_(right), v, 1F, light);
			}
			previous = point;
			previousV = v;
		}
	}

	/**
	 * Every vertex gets the same faint purple colour at 0.8 alpha. The caller's u runs along the
	 * beam and its v runs across it.
	 */
	private static void vertex(VertexConsumer vertex, PoseStack pose, Vec3 point, float u, float v, int light) {
		vertex.m_252986_(pose.m_85850_().m_252922_(), (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
			.m_85950_(1F / 15F, 0, 1F / 15F, .8F)
			.m_7421_(u, v)
			.m_85969_(light)
			.m_5752_();
	}

	private CultistRitualBeam() {}
}
