/*
 * Remembers when aura node positions were last observed, per dimension, and reports whether any
 * remembered position in the given dimension lies inside the viewer's sight cone; stale entries
 * are dropped on each query.
 */
package vellenix.content;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class SinisterNodeMemory {
    private record Location(ResourceLocation dimension, BlockPos pos) {
    }

    private final Map<Location, Long> seen = new HashMap<>();

    public void observe(ResourceLocation dimension, BlockPos pos, long now) {
        // Keys use an immutable copy of the position; observing the same spot again refreshes its
        // time.
        this.seen.put(new Location(dimension, pos.m_7949_()), now);
    }

    public int size() {
        return this.seen.size();
    }

    public boolean active(ResourceLocation dimension, Vec3 eye, Vec3 look, long now) {
        // Forget nodes last observed more than 10000 time units ago.
        seen.entrySet().removeIf(e -> e.getValue() < now - 10_000L);
        // Pruning covers every dimension; at now 15000, entries older than 5000 are dropped.
        boolean inSight = false;
        for (Map.Entry<Location, Long> entry : seen.entrySet()) {
            if (!entry.getKey().dimension().equals(dimension)) {
                continue;
            }
            if (inCone(eye, look, entry.getKey().pos().m_252807_())) {
                inSight = true;
                break;
            }
        }
        return inSight;
    }

    public static boolean inCone(Vec3 eye, Vec3 look, Vec3 target) {
        // The target must lie within 0.33 rad of the look direction and
        // closer than 256 times the look vector's length.
        Vec3 toward = target.m_82546_(eye);
        double distance = toward.m_82553_();
        double range = look.m_82553_() * 256.0D;
        if (distance == 0.0D || range == 0.0D) return false;
        // forward is toward's projection onto look, so forward/distance is the cosine of the angle
        // between them.
        double forward = toward.m_82526_(look.m_82490_(256.0D)) / range;
        return forward / distance > Math.cos(0.33000001311302185D) && forward < range;
    }
}
