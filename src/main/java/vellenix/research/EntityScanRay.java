package vellenix.research;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Pure target selection for entity scans. The long trace is only a mark; AABB intersection decides.
 */
public class EntityScanRay {
    private EntityScanRay() {}

    public record Candidate<T>(
            T entity,
            AABB bounds,
            float border,
            float feetDistance,
            boolean visible) {}

    /**
     * Picks the candidate whose expanded bounds the segment from eye to endPoint reaches nearest.
     * Returns empty when none qualify.
     */
    public static <T> Optional<T> select(Vec3 eye, Vec3 endPoint, List<Candidate<T>> candidates) {
        T selected = null;
        double selectedDistance = Double.POSITIVE_INFINITY;

        for (Candidate<T> candidate : candidates) {
            // Ignore a target whose feet are too close or that is not visible.
            if (candidate.feetDistance() < 0.5F || !candidate.visible()) {
                continue;
            }

            // Borders below 0.8 are raised to 0.8.
            AABB expanded = candidate.bounds().m_82400_(Math.max(0.8F, candidate.border()));
            // This candidate wins at once at distance zero and ends the loop, even over an
            // earlier, nearer hit.
            if (expanded.m_82390_(eye)) {
                selected = candidate.entity();
                selectedDistance = 0.0;
                break;
            }
            Optional<Vec3> hit = expanded.m_82371_(eye, endPoint);
            if (hit.isEmpty()) {
                continue;
            }
            double distance = eye.m_82554_(hit.get());
            // Strict comparison: on equal distance the earlier candidate wins.
            if (distance < selectedDistance) {
                selected = candidate.entity();
                selectedDistance = distance;
            }
        }

        return Optional.ofNullable(selected);
    }
}
