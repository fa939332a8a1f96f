// Stand-in for the game's PathFinder: a plain shortest-way search over the steps the evaluator
// allows, each step costing its length plus its malus, bounded by the node budget and the range.
// Without a way to the target it gives the way to the node closest to it.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

public class PathFinder {
    private final NodeEvaluator evaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator evaluator, int maxVisitedNodes) {
        this.evaluator = evaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    /** findPath: to the nearest of the targets, reached within accuracy blocks (Manhattan) */
    public Path m_77427_(PathNavigationRegion region, Mob mob, Set<BlockPos> targets, float maxRange, int accuracy, float depth) {
        evaluator.m_6028_(region, mob);
        try {
            Node start = evaluator.m_7171_();
            // Unlike the game's PathFinder, which searches toward all the targets at once, this
            // stub picks only the target nearest the start (by squared distance) and searches for
            // that one alone.
            BlockPos target = targets.stream().min(Comparator.comparingDouble(pos -> pos.m_123331_(start.m_77288_()))).orElse(null);
            if (target == null) return null;
            Map<Node, Float> cost = new HashMap<>();
            Map<Node, Node> cameFrom = new HashMap<>();
            Set<Node> closed = new HashSet<>();
            PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(node -> cost.get(node) + distance(node, target)));
            cost.put(start, 0F);
            open.add(start);
            Node best = start;
            Node[] neighbors = new Node[32];
            int budget = (int) (maxVisitedNodes * depth);
            while (!open.isEmpty() && closed.size() < budget) {
                Node node = open.poll();
                if (!closed.add(node)) continue;
                if (distance(node, target) < distance(best, target)) best = node;
                if (node.m_77288_().m_123333_(target) <= accuracy) {
                    best = node;
                    break;
                }
                int count = evaluator.m_6065_(neighbors, node);
                for (int i = 0; i < count; i++) {
                    Node next = neighbors[i];
                    // Here the range bounds the straight-line distance from the start, where the
                    // game's PathFinder bounds the distance walked along the path.
                    if (closed.contains(next) || next.m_77288_().m_123331_(start.m_77288_()) > maxRange * maxRange) continue;
                    float through = cost.get(node) + node.m_77293_(next) + next.f_77281_;
                    if (through < cost.getOrDefault(next, Float.MAX_VALUE)) {
                        cost.put(next, through);
                        cameFrom.put(next, node);
                        open.remove(next);
                        open.add(next);
                    }
                }
            }
            ArrayList<Node> nodes = new ArrayList<>();
            for (Node node = best; node != null; node = cameFrom.get(node)) nodes.add(node);
            Collections.reverse(nodes);
            return new Path(nodes, target, best.m_77288_().m_123333_(target) <= accuracy);
        } finally {
            evaluator.m_6802_();
        }
    }

    private static double distance(Node node, BlockPos target) {
        double dx = node.f_77271_ - target.m_123341_(), dy = node.f_77272_ - target.m_123342_(), dz = node.f_77273_ - target.m_123343_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
