/*
 * A world-generation feature that places a few small stone-like boulders per chunk. place() picks
 * columns from the chunk's corner plus a random offset and starts at the surface height there.
 * boulder() sinks to the first of five supporting block types, then stamps three small rounded
 * masses, shifting the center between masses. The shorter overloads supply a default block and a
 * predicate that allows every position.
 */
package vellenix.content;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class ForestMossFeature extends Feature<NoneFeatureConfiguration> {

	public ForestMossFeature() {
		super(NoneFeatureConfiguration.f_67815_);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		ChunkPos chunk = new ChunkPos(context.m_159777_());
		int count = random.m_188503_(3);
		boolean changed = false;
		for (int i = 0; i < count; ++i) {
			// Columns are offset 8 from the chunk's minimum corner, so boulders can reach into
			// neighbouring chunks.
			int x = chunk.m_45604_() + random.m_188503_(16) + 8;
			int z = chunk.m_45605_() + random.m_188503_(16) + 8;
			changed |= boulder(level, new BlockPos(x, LegacySurfaceHeight.at(level, x, z), z), random);
		}
		return changed;
	}

	static boolean boulder(WorldGenLevel level, BlockPos origin, RandomSource random) {
		return boulder(level, origin, random, Blocks.f_50079_.m_49966_());
	}

	static boolean boulder(WorldGenLevel level, BlockPos origin, RandomSource random, BlockState output) {
		return boulder(level, origin, random, output, pos -> true);
	}

	static boolean boulder(WorldGenLevel level, BlockPos origin, RandomSource random, BlockState output,
			Predicate<BlockPos> allowed) {
		BlockPos center = origin;
		// The descent stops 3 blocks above the level's minimum height.
		int bottom = level.m_141937_() + 3;
		while (center.m_123342_() > bottom) {
			// Gives up, placing nothing, as soon as the position below fails the level's m_46805_
			// check.
			if (!level.m_46805_(center.m_7495_())) return false;
			BlockState below = level.m_8055_(center.m_7495_());
			if (below.m_60713_(Blocks.f_50440_) || below.m_60713_(Blocks.f_50493_) ||
					below.m_60713_(Blocks.f_50546_) || below.m_60713_(Blocks.f_50599_) ||
					below.m_60713_(Blocks.f_50069_)) break;
			center = center.m_7495_();
		}
		// Reaching the floor means no supporting block was found, so nothing is placed.
		if (center.m_123342_() <= bottom) return false;

		boolean changed = false;
		for (int mass = 0; mass < 3; ++mass) {
			int radiusX = random.m_188503_(2);
			int radiusY = random.m_188503_(2);
			int radiusZ = random.m_188503_(2);
			// Radii 1, 0 and 1 give radius 0.666 + 0.5 = 1.166, about 1.36 squared. The corners
			// (±1, 0, ±1), at distance 2, are skipped, leaving a plus shape.
			float radius = (radiusX + radiusY + radiusZ) * 0.333F + 0.5F;
			for (int x = -radiusX; x <= radiusX; ++x)
				for (int z = -radiusZ; z <= radiusZ; ++z)
					for (int y = -radiusY; y <= radiusY; ++y) {
						if (x * x + z * z + y * y > radius * radius) continue;
						BlockPos target = center.m_7918_(x, y, z);
						// Positions that fail the level's two checks or the caller's predicate are
						// skipped; each write passes flag 4 to DecorationWrites.set.
						if (!level.m_151570_(target) &&
								level.m_46805_(target) && allowed.test(target))
							changed |= DecorationWrites.set(level, target, output, 4);
					}
			// Each new mass moves up to one block on x and z and stays level or drops one block.
			int dx = random.m_188503_(3) - 1;
			int dz = random.m_188503_(3) - 1;
			int dy = -random.m_188503_(2);
			center = center.m_7918_(dx, dy, dz);
		}
		return changed;
	}
}
