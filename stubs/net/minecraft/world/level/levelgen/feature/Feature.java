// Stand-in for the game's Feature: one kind of world decoration, placed by the generation pass of the
// host's chunk source wherever a biome's placed features name it.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    /** The configuration this feature reads from a configured feature's "config". */
    public Codec<FC> codec() {
        return configuredCodec;
    }

    /** place: true where something was placed */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
