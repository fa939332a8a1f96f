/*
 * Spreads the magical forest biome around a node. tick picks a random column within 7 blocks on x
 * and z at the node's height and passes it to convert. convert returns false for the two excluded
 * dimensions, unloaded positions, targets failing m_6857_().m_61937_, and biomes that are already
 * magical forest. It converts only tainted land or targets beside a MagicalLogBlock node, and
 * returns the result of WorldBiomeChanges.changeNodeBiome.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

class PureNodeBiomeConversion {
	private PureNodeBiomeConversion() {
	}

	static void tick(ServerLevel level, BlockPos node) {
		if (level.m_46472_().equals(Level.f_46429_) || level.m_46472_().equals(Level.f_46430_))
			return;
		RandomSource random = level.f_46441_;
		// Each offset is the difference of two 0 to 7 draws, so it runs from -7 to 7 and leans
		// toward 0.
		BlockPos target = node.m_7918_(random.m_188503_(8) - random.m_188503_(8), 0, random.m_188503_(8)
				- random.m_188503_(8));
		convert(level, node, target);
	}

	static boolean convert(ServerLevel level, BlockPos node, BlockPos target) {
		if (level.m_46472_().equals(Level.f_46429_) || level.m_46472_().equals(Level.f_46430_)
				|| !level.m_46805_(node) || !level.m_46805_(target) || !level.m_6857_().m_61937_(target))
			return false;
		Holder<Biome> biome = level.m_7062_().m_204216_(target);
		// Already-converted targets stop here, so repeated ticks don't redo work.
		if (biome.m_203565_(TCBiomes.MAGICAL_FOREST) || biome.m_203656_(TCBiomes.MAGICAL_FORESTS))
			return false;
		if (biome.m_203565_(TCBiomes.TAINTED_LAND)
				|| level.m_8055_(node).m_60734_() instanceof MagicalLogBlock)
			return WorldBiomeChanges.changeNodeBiome(level, node, target, TCBiomes.MAGICAL_FOREST);
		return false;
	}
}
