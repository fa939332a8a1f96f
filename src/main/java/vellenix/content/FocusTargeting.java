/*
 * Finds what an entity is aiming at. visible() casts a block ray from the eye, ignoring fluids and
 * treating only blocks that collide as obstacles. pointed() scans entities in a padded box swept
 * along the look vector, skips those that fail its checks, and returns the one whose padded box
 * the ray enters first, or null if there is none.
 */
package vellenix.content;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.wands.WandActors;

public class FocusTargeting {

	private FocusTargeting() {}

	public static boolean visible(Entity source, Vec3 destination) {
		BlockHitResult block = source.m_9236_().m_45547_(new ClipContext(
				source.m_146892_(), destination, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, source));
		// Returns true only when the ray reaches the destination without touching a block.
		return block.m_6662_() == HitResult.Type.MISS;
	}

	public static Entity pointed(Entity source, double minimum, double range, double padding) {
		return pointed(source, minimum, range, padding, entity -> true);
	}

	public static Entity pointed(Entity source, double minimum, double range, double padding,
			Predicate<Entity> filter) {
		Vec3 eye = source.m_146892_();
		Vec3 ray = source.m_20154_().m_82490_(range);
		Vec3 end = eye.m_82549_(ray);
		Entity nearest = null;
		double distance = Double.POSITIVE_INFINITY;
		for (Entity entity : source.m_9236_().m_45933_(
				source, source.m_20191_().m_82369_(ray).m_82400_(padding))) {
			// When the source resolves to a different wielder, that wielder and any entity it
			// reports as allied are skipped.
			Entity wielder = WandActors.resolve(source);
			if (wielder != source && (entity == wielder || wielder.m_7307_(entity)) || !filter.test(entity) || !entity.m_6087_() ||
					source.m_20270_(entity) < minimum || !visible(source, entity.m_146892_()))
				continue;
			// Each box is padded by at least 0.8, or more if the entity's own padding value is
			// larger.
			AABB box = entity.m_20191_().m_82400_(Math.max(0.8D, entity.m_6143_()));
			Optional<Vec3> hit = box.m_82371_(eye, end);
			// an eye already inside the padded box wins at distance zero
			if (box.m_82390_(eye)) {
				distance = 0.0D;
				nearest = entity;
				break;
			} else if (hit.isEmpty()) continue;
			// The distance runs from the eye to the entry point. A strict comparison keeps the
			// entity found first when distances are equal.
			double candidate = eye.m_82554_(hit.get());
			if (candidate < distance) {
				distance = candidate;
				nearest = entity;
			}
		}
		return nearest;
	}
}
