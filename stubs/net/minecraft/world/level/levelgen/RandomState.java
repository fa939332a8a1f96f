// Stand-in for the game's RandomState: the noises of a level's generation; the host's is its climate sampler.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    /** sampler */
    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
