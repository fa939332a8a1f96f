// Stand-in for the game's WalkNodeEvaluator: a walking mob steps to the four sides, up one block or
// down a few, onto a floor or into water, never into a block it cannot pass; closed doors only if it
// may open them.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;

public class WalkNodeEvaluator extends NodeEvaluator {
    @Override
    public Node m_7171_() {
        BlockPos at = f_77313_.m_20183_();
        Node node = m_5676_(at.m_123341_(), at.m_123342_(), at.m_123343_());
        node.f_77282_ = m_8086_(f_77312_, node.f_77271_, node.f_77272_, node.f_77273_);
        node.f_77281_ = f_77313_.m_21439_(node.f_77282_);
        return node;
    }

    @Override
    public int m_6065_(Node[] neighbors, Node current) {
        int count = 0;
        // Only the four sides and a fixed drop of three blocks are tried here. The game also steps
        // diagonally and uses the mob's own fall distance.
        for (Direction side : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            int x = current.f_77271_ + side.m_122429_(), z = current.f_77273_ + side.m_122431_();
            for (int dy : new int[]{0, 1, -1, -2, -3}) {
                Node node = step(x, current.f_77272_ + dy, z);
                if (node != null) {
                    neighbors[count++] = node;
                    break;
                }
                // A wall ahead is climbed only by its one-block step; a gap is dropped into.
                if (dy == 0 && solid(x, current.f_77272_, z) && solid(x, current.f_77272_ + 1, z)) break;
            }
        }
        return count;
    }

    private Node step(int x, int y, int z) {
        BlockPathTypes type = m_8086_(f_77312_, x, y, z);
        if (type == BlockPathTypes.DOOR_WOOD_CLOSED && m_77357_()) type = BlockPathTypes.DOOR_OPEN;
        float malus = type == BlockPathTypes.DOOR_OPEN && !m_77357_() ? -1 : f_77313_.m_21439_(type);
        if (type == BlockPathTypes.BLOCKED || type == BlockPathTypes.OPEN || malus < 0) return null;
        Node node = m_5676_(x, y, z);
        node.f_77282_ = type;
        node.f_77281_ = Math.max(node.f_77281_, malus);
        return node;
    }

    private boolean solid(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        return !f_77312_.m_8055_(pos).m_60812_(f_77312_, pos).m_83281_();
    }

    @Override
    public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        var state = level.m_8055_(pos);
        if (state.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock)
            return state.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52727_) ? BlockPathTypes.DOOR_OPEN : BlockPathTypes.DOOR_WOOD_CLOSED;
        // A door above is the upper half of a doorway, not a ceiling.
        if (solid(x, y, z) || solid(x, y + 1, z)
                && !(level.m_8055_(pos.m_7494_()).m_60734_() instanceof net.minecraft.world.level.block.DoorBlock))
            return BlockPathTypes.BLOCKED;
        if (level.m_8055_(pos).m_60819_().m_205070_(FluidTags.f_13131_)) return BlockPathTypes.WATER;
        return solid(x, y - 1, z) ? BlockPathTypes.WALKABLE : BlockPathTypes.OPEN;
    }
}
