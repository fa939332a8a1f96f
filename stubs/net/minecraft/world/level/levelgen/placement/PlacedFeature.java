// Stand-in for the game's PlacedFeature: a configured feature and the modifiers that place it.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PlacedFeature {
    private final ConfiguredFeature<?, ?> feature;
    private final List<PlacementModifier> placement;

    public PlacedFeature(ConfiguredFeature<?, ?> feature, List<PlacementModifier> placement) {
        this.feature = feature;
        this.placement = List.copyOf(placement);
    }

    /** place: the modifiers in order turn the origin into positions; the feature runs at each. True if any placed. */
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier modifier : placement) {
            positions = positions.flatMap(pos -> modifier.positions(level, random, pos));
        }
        boolean placed = false;
        for (BlockPos pos : positions.toList()) {
            placed |= feature.m_224953_(level, generator, random, pos);
        }
        return placed;
    }
}
