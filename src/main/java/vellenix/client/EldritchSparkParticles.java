package vellenix.client;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/** A bright eldritch spark of a colour and size at a point, as bold champions shed; dust is drawn opaque, so the alpha is not asked. */
public final class EldritchSparkParticles {
    private EldritchSparkParticles() {
    }

    public static void emit(Level level, double x, double y, double z, float size, float red, float green, float blue, float alpha) {
        // The given size is multiplied by five to get the dust scale. Zero speed keeps the spark
        // where it is made.
        level.m_7106_(new DustParticleOptions(new Vector3f(red, green, blue), size * 5.0F), x, y, z, 0, 0, 0);
    }
}
