// Stand-in for the game's FeatureConfiguration: what configures one placement of a feature.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
