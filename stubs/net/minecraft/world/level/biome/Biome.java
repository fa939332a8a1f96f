// Stand-in for the game's Biome: the type its registry holds, with its generation settings: the placed
// features it decorates a new chunk with, by decoration step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Biome {
    /** The game's eleven decoration steps, from raw generation to top layer modification. */
    public static final int STEPS = 11;

    private final List<List<PlacedFeature>> features = new ArrayList<>();

    public Biome() {
        for (int step = 0; step < STEPS; step++) {
            features.add(new ArrayList<>());
        }
    }

    /** The placed features of each step, in the order the generation pass runs them; the lists are live. */
    public List<List<PlacedFeature>> features() {
        return features;
    }
}
