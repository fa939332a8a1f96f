// Stand-in for the game's RandomSource: a seeded random number source.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
    /** create: seeded from the clock */
    static RandomSource m_216327_() {
        // The seed here is nanoTime alone; the game mixes a unique-seed counter in first.
        return m_216335_(System.nanoTime());
    }

    /** create: a fixed seed */
    static RandomSource m_216335_(long seed) {
        return new LegacyRandomSource(seed);
    }

    /** nextInt(bound): 0 inclusive to bound exclusive */
    int m_188503_(int bound);

    /** nextFloat: 0 to 1 */
    float m_188501_();

    /** nextBoolean */
    default boolean m_188499_() {
        return m_188503_(2) == 1;
    }

    /** nextLong */
    long m_188505_();

    /** nextDouble: 0 to 1, from the top 53 bits of the next long */
    default double m_188500_() {
        return (m_188505_() >>> 11) * 0x1.0p-53;
    }

    /** setSeed: restarts the sequence from this seed */
    void m_188584_(long seed);

    /** nextGaussian */
    double m_188583_();

    /** triangle: around the mode, at most the deviation away, nearer values likelier */
    default double m_216328_(double mode, double deviation) {
        return mode + deviation * (m_188501_() - m_188501_());
    }
}
