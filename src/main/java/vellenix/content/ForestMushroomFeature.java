/*
 * A world-generation feature that scatters rare huge mushrooms. It walks a 4-by-4 grid of columns
 * spaced four blocks apart with a random jitter, and each column rarely tries grow() at surface
 * height. grow() requires a loaded 7-by-7 area and places one of two configured tree features
 * chosen at random.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class ForestMushroomFeature extends Feature<NoneFeatureConfiguration> {

	public ForestMushroomFeature() {
		super(NoneFeatureConfiguration.f_67815_);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		ChunkPos chunk = new ChunkPos(context.m_159777_());
		boolean changed = false;
		for (int gridX = 0; gridX < 4; ++gridX)
			for (int gridZ = 0; gridZ < 4; ++gridZ) {
				// gridX 0 gives x = minimum x + 9 plus jitter; gridX 3 gives minimum x + 21 plus
				// jitter, which lies in the next chunk.
				int x = chunk.m_45604_() + gridX * 4 + 9 + random.m_188503_(3);
				int z = chunk.m_45605_() + gridZ * 4 + 9 + random.m_188503_(3);
				int y = LegacySurfaceHeight.at(level, x, z);
				// A column grows only when its draw with bound 40 comes out zero.
				if (random.m_188503_(40) == 0)
					changed |= grow(level, new BlockPos(x, y, z), random);
			}
		return changed;
	}

	static boolean grow(WorldGenLevel level, BlockPos base, RandomSource random) {
		// Every position in the 7-by-7 square around the base must pass m_46805_, or nothing is
		// placed.
		for (BlockPos probe : BlockPos.m_121940_(base.m_7918_(-3, 0, -3), base.m_7918_(3, 0, 3)))
			if (!level.m_46805_(probe)) return false;
		ResourceKey<ConfiguredFeature<?, ?>> key = random.m_188499_()
				? TreeFeatures.f_195122_ : TreeFeatures.f_195121_;
		// The chosen key is looked up in the level's configured-feature registry.
		ConfiguredFeature<?, ?> feature = level.m_9598_()
				.m_175515_(Registries.f_256911_).m_246971_(key).m_203334_();
		// Returns the placement result of the configured feature, so false means it placed
		// nothing.
		return feature.m_224953_(level, level.m_6018_().m_7726_().m_8481_(), random, base);
	}
}
