// Stand-in for the game's Path: the nodes from a mob to where it was sent, walked one after another.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int next;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    /** advance */
    public void m_77374_() {
        next++;
    }

    /** isDone */
    public boolean m_77392_() {
        return next >= nodes.size();
    }

    /** getEndNode */
    public Node m_77395_() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    /** getNode */
    public Node m_77375_(int index) {
        return nodes.get(index);
    }

    /** getNodeCount */
    public int m_77398_() {
        return nodes.size();
    }

    /** getNextNodeIndex */
    public int m_77399_() {
        return next;
    }

    /** getNextEntityPos: the middle of the next node's floor */
    public Vec3 m_77380_(Entity entity) {
        // The entity is ignored; the game's offset grows with the mob's width.
        Node node = nodes.get(next);
        return new Vec3(node.f_77271_ + 0.5D, node.f_77272_, node.f_77273_ + 0.5D);
    }

    /** getTarget */
    public BlockPos m_77406_() {
        return target;
    }

    /** canReach: whether the last node is where the mob was sent */
    public boolean m_77403_() {
        return reached;
    }
}
