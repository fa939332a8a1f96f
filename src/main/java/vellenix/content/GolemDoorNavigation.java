/*
 * Ground navigation for golems that lets them pass doors and fence gates, treats GolemPathHazards
 * blocks as blocked, and charges more for nodes that are not over preferred-path blocks. One
 * evaluator, built in m_5532_, serves both normal pathing and planFrom. planFrom sets plannedStart
 * so that the start-node override begins the search at any block instead of at the mob.
 * Axis-aligned golems get only straight neighbours and a tighter rule for reaching each node. Path
 * rebuilds are held to one every 20 ticks.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import thaumcraft.api.golems.GolemPathHazards;

public class GolemDoorNavigation extends GroundPathNavigation {
    /**
     * Search start while planFrom runs; null otherwise, which gives the default start node.
     */
    private BlockPos plannedStart;
    private PathFinder routeFinder;

    /**
     * Plans a path from any start without moving the mob. The region reaches ceil(range) + 8
     * blocks from start on each axis, where range is the mob's attribute value: 16 gives 24 each
     * way, a cube 49 blocks wide. It needs routeFinder, which only m_5532_ assigns.
     */
    public Path planFrom(BlockPos start, BlockPos destination, int accuracy) {
        float range = (float)f_26494_.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_);
        int radius = (int)Math.ceil(range) + 8;
        var region = new net.minecraft.world.level.PathNavigationRegion(f_26495_, start.m_7918_(-radius, -radius, -radius), start.m_7918_(radius, radius, radius));
        BlockPos previousStart = plannedStart;
        try {
            // Held only during the search; finally restores the earlier value, so an exception or
            // a nested call leaves no stale start.
            plannedStart = start;
            return routeFinder.m_77427_(region, f_26494_, java.util.Set.of(destination), range, accuracy, 1f);
        } finally {
            plannedStart = previousStart;
        }
    }

    public static final TagKey<Block> AVOID = BlockTags.create(ResourceLocation.parse("thaumcraft:golem_path_hazards"));
    /**
     * Nodes that are not standing on a block with this tag get a cost of at least 2.
     */
    public static final TagKey<Block> PREFERRED = BlockTags.create(ResourceLocation.parse("thaumcraft:golem_preferred_paths"));
    public GolemDoorNavigation(Mob mob, Level level) {
        super(mob, level);
        m_26477_(true);    // openDoors
        m_148214_(true);    // passDoors
        m_7008_(true);    // canFloat
    }

    @Override
    public void m_26569_() {
        if (f_26496_ == null) return;
        // Inside the 20-tick window only the pending flag is raised, and the old path stays.
        if (f_26495_.m_46467_() - f_26507_ <= 20L) {
            f_26506_ = true;
            return;
        }
        // Rebuild the path to the same target, at most once every 20 ticks.
        var destination = f_26496_.m_77406_();
        // Distance from the old path's final node to its target, rounded up, when the path passes
        // the m_77403_ check and has a final node; otherwise 0.
        int accuracy = f_26496_.m_77403_() && f_26496_.m_77395_() != null
            ? (int)Math.ceil(f_26496_.m_77395_().m_77288_().m_123333_(destination))
            : 0;
        // Cleared first, so a failed rebuild leaves no path rather than the stale one.
        f_26496_ = null;
        var replacement = m_7864_(destination, accuracy);
        if (replacement != null) m_26536_(replacement, f_26497_);
        // Reset even when no path was found, so failed rebuilds also wait 20 ticks.
        f_26507_ = f_26495_.m_46467_();
        f_26506_ = false;
    }

    public static boolean usable(BlockState state) {
        // Doors pass on the door check alone; a gate must both carry the f_13055_ tag and be a
        // FenceGateBlock.
        return DoorBlock.m_52817_(state) || state.m_204336_(net.minecraft.tags.BlockTags.f_13055_) && state.m_60734_() instanceof net.minecraft.world.level.block.FenceGateBlock;
    }

    @Override
    protected PathFinder m_5532_(int nodes) {
        f_26508_ = new WalkNodeEvaluator() {
            @Override
            public Node m_7171_() {
                if (plannedStart == null) return super.m_7171_();
                var node = m_5676_(plannedStart.m_123341_(), plannedStart.m_123342_(), plannedStart.m_123343_());
                node.f_77282_ = m_8086_(f_77312_, node.f_77271_, node.f_77272_, node.f_77273_);
                node.f_77281_ = f_77313_.m_21439_(node.f_77282_);
                return node;
            }

            @Override
            public int m_6065_(Node[] neighbors, Node current) {
                int count = super.m_6065_(neighbors, current);
                int kept = 0;
                boolean aligned = f_77313_ instanceof GolemEntity golem && golem.configuration().axisAligned();
                for (int i = 0; i < count; i++) {
                    var node = neighbors[i];
                    // Axis-aligned golems skip steps where x and z both change, so of eight
                    // candidates the four diagonals go. Kept nodes are packed to the front of the
                    // array and the returned count shrinks to match.
                    if (aligned && node.f_77271_ != current.f_77271_ && node.f_77273_ != current.f_77273_) continue;
                    // Costlier nodes keep their cost, while a cost of 0 becomes 2.
                    if (!f_77312_.m_8055_(new BlockPos(node.f_77271_, node.f_77272_ - 1, node.f_77273_)).m_204336_(PREFERRED))
                        node.f_77281_ = Math.max(node.f_77281_, 2f);
                    neighbors[kept++] = node;
                }
                return kept;
            }

            @Override
            public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
                var pos = new BlockPos(x, y, z);
                var state = level.m_8055_(pos);
                // A hazard at the block or directly beneath it blocks the node.
                if (GolemPathHazards.contains(state) || GolemPathHazards.contains(level.m_8055_(pos.m_7495_())))
                    return BlockPathTypes.BLOCKED;
                if (usable(state)) {
                    // Any usable block that is not open is classed as a closed wooden door.
                    return state.m_61143_(BlockStateProperties.f_61446_) ? BlockPathTypes.DOOR_OPEN : BlockPathTypes.DOOR_WOOD_CLOSED;
                }
                return super.m_8086_(level, x, y, z);
            }
        };
        routeFinder = new PathFinder(f_26508_, nodes);
        return routeFinder;
    }

    @Override
    protected void m_7636_() {
        if (!(f_26494_ instanceof GolemEntity golem) || !golem.configuration().axisAligned()) {
            super.m_7636_();
            return;
        }
        // Axis-aligned golems advance to the next node only once they are close to it on both
        // horizontal axes and within one block vertically.
        var position = m_7475_();
        if (f_26496_ != null && !f_26496_.m_77392_()) {
            var next = f_26496_.m_77380_(f_26494_);
            // Example: x 10.45 against a node at 10.5 gives 0.05 and passes; 10.3 gives 0.2 and
            // fails, so the golem keeps steering at that node.
            if (Math.abs(f_26494_.m_20185_() - next.f_82479_) < 0.12 && Math.abs(f_26494_.m_20189_() - next.f_82481_) < 0.12 && Math.abs(f_26494_.m_20186_() - next.f_82480_) < 1) {
                f_26496_.m_77374_();
            }
        }
        m_6481_(position);
    }
}
