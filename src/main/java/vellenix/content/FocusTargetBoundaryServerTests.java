/*
 * Game test for the boundaries of FocusTargeting.pointed. A fake player stands at a fixed spot
 * with both look angles at zero; one cow is placed on the player and another three blocks along z.
 * The checks cover the eye-inside-box win at distance zero, the filter, the minimum distance and
 * the end of the ray. The chunk is forced first, and a finally block removes the cows and releases
 * the chunk only if this test forced it.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class FocusTargetBoundaryServerTests {

	@GameTest(template = "wand_test_empty", timeoutTicks = 100)
	public static void focusTargetingPreservesLegacyZeroDistanceSentinel(GameTestHelper helper) {
		ServerLevel level = helper.m_177100_();
		BlockPos relative = new BlockPos(3, 12, 3);
		BlockPos base = helper.m_177449_(relative);
		FakePlayer owner = new FakePlayer(
				level, new GameProfile(UUID.randomUUID(), "TargetBounds"));
		owner.m_20219_(Vec3.m_82539_(base));
		// The cow offsets and the query expansion below all run along positive z, matching the
		// look set by these two zero angles.
		owner.m_146922_(0.0F);
		owner.m_146926_(0.0F);

		int chunkX = base.m_123341_() >> 4;
		int chunkZ = base.m_123343_() >> 4;
		// true only when this test newly forced the chunk
		boolean forced = level.m_8602_(chunkX, chunkZ, true);

		// The checks run after a 20-tick delay.
		helper.m_177306_(20L, () -> {
			List<Entity> spawned = new ArrayList<>();
			try {
				Cow overlap = EntityType.f_20557_.m_20615_(level);
				overlap.m_20219_(owner.m_20182_());
				level.m_7967_(overlap);
				spawned.add(overlap);
				Cow farther = EntityType.f_20557_.m_20615_(level);
				farther.m_20219_(owner.m_20182_().m_82520_(0.0D, 0.0D, 3.0D));
				level.m_7967_(farther);
				spawned.add(farther);

				// This query confirms that overlap comes before farther in the entity list, so the
				// first check also covers iteration order.
				List<Entity> candidates = level.m_45933_(
						owner,
						owner.m_20191_()
								.m_82363_(0.0D, 0.0D, 20.0D)
								.m_82400_(1.1D));
				helper.m_246336_(
						candidates.indexOf(overlap) >= 0
								&& candidates.indexOf(overlap) < candidates.indexOf(farther),
						"Fixture supplies overlap then farther target in actual query order");
				// 0.8 is the smallest padding pointed applies, so this asserts that the eye starts
				// inside the box pointed will test.
				AABB first = overlap.m_20191_().m_82400_(0.8D);
				helper.m_246336_(
						first.m_82390_(owner.m_146892_()),
						"Eye starts inside first padded target");

				// With the eye inside overlap's padded box, pointed takes overlap at distance zero
				// and stops scanning.
				helper.m_246336_(
						FocusTargeting.pointed(owner, 0.0D, 20.0D, 1.1D) == overlap,
						"Zero-distance target remains the nearest");
				// Excluding farther leaves overlap's zero-distance win unchanged.
				helper.m_246336_(
						FocusTargeting.pointed(
								owner, 0.0D, 20.0D, 1.1D, entity -> entity != farther) == overlap,
						"Filter still returns overlap when later target excluded");
				// Overlap is removed with the same call the cleanup uses, leaving only farther,
				// three blocks away, which is under the minimum of 4.
				overlap.m_146870_();
				helper.m_246336_(
						FocusTargeting.pointed(owner, 4.0D, 20.0D, 1.1D) == null,
						"Minimum range rejects nearer target");

				// At 22 blocks along z the cow lies past the 20-block ray, so pointed finds
				// nothing.
				farther.m_20219_(owner.m_20182_().m_82520_(0.0D, 0.0D, 22.0D));
				helper.m_246336_(
						FocusTargeting.pointed(owner, 0.0D, 20.0D, 1.1D) == null,
						"Padded target beyond twenty-block ray is excluded");
				farther.m_20219_(owner.m_20182_().m_82520_(0.0D, 0.0D, 19.0D));
				helper.m_246336_(
						FocusTargeting.pointed(owner, 0.0D, 20.0D, 1.1D) == farther,
						"Target within twenty-block ray remains selectable");

				VelleNix.LOGGER.info(
						"PASS focusTargetingPreservesLegacyZeroDistanceSentinel: "
						+ "overlapping replacement, filter, minimum and ray-range boundaries");
				// The finally block runs after the success call too, so cleanup happens whether
				// the checks pass or fail.
				helper.m_177412_();
			} finally {
				spawned.forEach(Entity::m_146870_);
				// Releases the chunk only if this test forced it, leaving a chunk that was already
				// forced as it was.
				if (forced) level.m_8602_(chunkX, chunkZ, false);
			}
		});
	}
}
