/*
 * Chooses where a golem should deliver the essentia it carries. It uses only markers in the
 * current dimension whose color passes the host filter and that lie within the configured range of
 * home. Reservoirs, transports and generic storages that accept a simulated unit become direct
 * targets. Jar markers instead seed a flood fill through face-adjacent jars, which stops at
 * positions carrying only non-matching markers. Jars are ranked by tier and the best tier present
 * is added, then the target closest to home wins, with void jars pushed back.
 */
package vellenix.content;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.aspects.IEssentiaStorage;

public class GolemEssentiaTargets {
    private GolemEssentiaTargets() {
    }

    /**
     * Map key for visited jars: position 3, 64, -2 gives "3:64:-2".
     */
    private static String key(BlockPos pos) {
        return pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_();
    }

    /**
     * Squared distance, compared against a squared range so no root is taken.
     */
    private static double distance(GolemWorkHost host, BlockPos pos) {
        return Vec3.m_82512_(pos).m_82557_(Vec3.m_82528_(host.home()));
    }

    public static BlockPos find(GolemWorkHost host) {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)
                || host.essentia() == null || host.essentiaAmount() <= 0)
            return null;
        var starts = new ArrayList<BlockPos>();
        var direct = new ArrayList<BlockPos>();
        float range = host.configuration().range();
        // Squared to match distance: range 16 becomes 256.
        range *= range;
        for (var marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
            if (!GolemEssentiaFilters.matches(host, host.essentia(), marker.color()))
                continue;
            var pos = marker.pos();
            if (!level.m_46805_(pos) || distance(host, pos) > range)
                continue;
            BlockEntity entity = level.m_7702_(pos);
            if (entity instanceof EssentiaJarBlockEntity) {
                starts.add(pos);
                continue;
            }
            // A reservoir is tested on its own facing, not on the marker's face.
            if (entity instanceof EssentiaReservoirBlockEntity reservoir
                    && accepts(host, reservoir, reservoir.facing())) {
                direct.add(pos);
                continue;
            }
            if (entity instanceof EssentiaTransport transport
                    && accepts(host, transport, marker.face())) {
                direct.add(pos);
                continue;
            }
            if (!(entity instanceof EssentiaTransport)) {
                IEssentiaStorage storage = GolemEssentiaAccess.at(level, pos, marker.face(), true);
                if (storage != null && storage.insert(host.essentia(), 1, true) > 0)
                    direct.add(pos);
            }
        }
        var visited = new HashMap<String, EssentiaJarBlockEntity>();
        var blocked = new HashSet<BlockPos>();
        for (var marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
            // A position is blocked only if some marker there fails the filter and none passes,
            // since all removals run after all additions.
            if (!GolemEssentiaFilters.matches(host, host.essentia(), marker.color()))
                blocked.add(marker.pos());
        }
        for (var marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
            if (GolemEssentiaFilters.matches(host, host.essentia(), marker.color()))
                blocked.remove(marker.pos());
        }
        // Depth-first search on a stack. visited is shared across starts, so a jar reached from
        // two markers is recorded once.
        for (var start : starts) {
            var queue = new ArrayDeque<BlockPos>();
            queue.push(start);
            while (!queue.isEmpty()) {
                var pos = queue.pop();
                if (blocked.contains(pos) || visited.containsKey(key(pos))
                        || distance(host, pos) > range || !level.m_46805_(pos))
                    continue;
                if (!(level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar))
                    continue;
                visited.put(key(pos), jar);
                for (int index = 5; index >= 0; --index)
                    queue.push(pos.m_121945_(Direction.m_122376_(index)));
            }
        }
        // Jars of each tier join direct before the emptiness check. As a result, tier-0 jars
        // compete with marker targets, while later tiers are consulted only when nothing has been
        // found so far. Tier -1 jars are never added.
        for (int tier = 0; tier < 7; ++tier) {
            for (var jar : visited.values()) {
                if (tier(host, jar) == tier)
                    direct.add(jar.m_58899_());
            }
            if (!direct.isEmpty())
                break;
        }
        BlockPos result = null;
        double best = Double.MAX_VALUE;
        for (var pos : direct) {
            double distance = distance(host, pos);
            // Void jars get the squared range added to their distance. With 256, a void jar at 10
            // scores 266 and loses to a plain target at 200. Ties keep the earlier entry.
            if (level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar && jar.voidJar())
                distance += range;
            if (distance < best) {
                best = distance;
                result = pos;
            }
        }
        return result;
    }

    public static boolean accepts(GolemWorkHost host, EssentiaTransport transport, Direction face) {
        // Requires input on the face, a suction type that is null or equal to the carried aspect,
        // and, for storages, acceptance of a simulated single unit.
        return transport.canInput(face)
                && (transport.suctionType(face) == null || transport.suctionType(face).equals(host.essentia()))
                && (!(transport instanceof IEssentiaStorage storage) || storage.insert(host.essentia(), 1, true) > 0);
    }

    private static int tier(GolemWorkHost host, EssentiaJarBlockEntity jar) {
        // A lower tier is preferred. Filtered jars: 0 is partly filled with the carried aspect, 1
        // is empty, 2 is a full void jar of that aspect. Unfiltered jars: 3 is partly filled and
        // matching, 4 is empty and non-void, 5 is a matching void jar at any fill, 6 is an empty
        // void jar. Anything else, such as a full non-void matching jar, is -1.
        if (!jar.accepts(host.essentia()))
            return -1;
        boolean match = host.essentia().equals(jar.aspect());
        boolean empty = jar.aspect() == null || jar.amount() == 0;
        if (jar.filter() != null) {
            if (match && jar.amount() > 0 && jar.amount() < jar.capacity())
                return 0;
            if (empty)
                return 1;
            if (match && jar.amount() >= jar.capacity() && jar.voidJar())
                return 2;
            return -1;
        }
        if (match && jar.amount() > 0 && jar.amount() < jar.capacity())
            return 3;
        if (empty && !jar.voidJar())
            return 4;
        if (match && jar.voidJar())
            return 5;
        if (empty && jar.voidJar())
            return 6;
        return -1;
    }
}
