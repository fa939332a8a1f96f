// Stand-in for the game's ParticleEngine: the particles the client ticks and draws. The host registers
// no particle providers, so a particle asked for by its options is only recorded.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    private final java.util.Deque<net.minecraft.core.particles.ParticleOptions> asked = new java.util.ArrayDeque<>();

    /** createParticle: recorded (the latest 16384, the game's particle limit); with no provider no particle is made */
    public Particle m_107370_(net.minecraft.core.particles.ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        if (asked.size() == 16384) asked.removeFirst();
        asked.add(options);
        return null;
    }

    /** The options of the latest particles asked for, oldest first. */
    public List<net.minecraft.core.particles.ParticleOptions> asked() {
        return List.copyOf(asked);
    }

    /** add */
    public void m_107344_(Particle particle) {
        // Kept, but this stub never ticks or draws them, while the game's engine ticks its
        // particles every frame.
        particles.add(particle);
    }
}
