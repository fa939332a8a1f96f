// Stand-in for the game's NodeEvaluator: tells a path search where a mob can step from a node.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.PathNavigationRegion;

public abstract class NodeEvaluator {
    /** level */
    protected PathNavigationRegion f_77312_;
    /** mob */
    protected Mob f_77313_;
    private final Map<Long, Node> nodes = new HashMap<>();
    private boolean canOpenDoors;

    /** prepare: for one search */
    public void m_6028_(PathNavigationRegion level, Mob mob) {
        f_77312_ = level;
        f_77313_ = mob;
        nodes.clear();
    }

    /** done */
    public void m_6802_() {
        f_77312_ = null;
        f_77313_ = null;
    }

    /** getNode: the one node of the search at a block */
    protected Node m_5676_(int x, int y, int z) {
        return nodes.computeIfAbsent(new net.minecraft.core.BlockPos(x, y, z).m_121878_(), key -> new Node(x, y, z));
    }

    /** setCanOpenDoors */
    public void m_77351_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    /** canOpenDoors */
    public boolean m_77357_() {
        return canOpenDoors;
    }

    /** getStart */
    public abstract Node m_7171_();

    /** getNeighbors: fills the array, gives how many */
    public abstract int m_6065_(Node[] neighbors, Node current);

    /** getBlockPathType */
    public abstract BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z);
}
