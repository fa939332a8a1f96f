// Stand-in for the game's NoneFeatureConfiguration: the configuration of a feature that needs none.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    /** INSTANCE */
    public static final NoneFeatureConfiguration f_67816_ = new NoneFeatureConfiguration();
    /** CODEC: any configuration data reads as the one instance */
    public static final Codec<NoneFeatureConfiguration> f_67815_ = json -> f_67816_;
}
