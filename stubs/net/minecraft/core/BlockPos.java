// Stand-in for the game's BlockPos: a block's position, packed into a long as the game packs it
// (26 bits of x, 26 of z, 12 of y).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** of: unpacks asLong */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** asLong */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (long) m_123342_() & 0xFFFL;
    }

    /** containing: the block the point lies in */
    public static BlockPos m_274446_(Position position) {
        return new BlockPos((int) Math.floor(position.m_7096_()), (int) Math.floor(position.m_7098_()), (int) Math.floor(position.m_7094_()));
    }

    /** containing: the block the point lies in */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** betweenClosed: every position in the box the two corners span, x fastest */
    public static Iterable<BlockPos> m_121940_(BlockPos first, BlockPos second) {
        int minX = Math.min(first.m_123341_(), second.m_123341_()), maxX = Math.max(first.m_123341_(), second.m_123341_());
        int minY = Math.min(first.m_123342_(), second.m_123342_()), maxY = Math.max(first.m_123342_(), second.m_123342_());
        int minZ = Math.min(first.m_123343_(), second.m_123343_()), maxZ = Math.max(first.m_123343_(), second.m_123343_());
        List<BlockPos> positions = new ArrayList<>();
        for (int z = minZ; z <= maxZ; z++) {
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    // Each position is a new immutable one here; the game reuses one mutable
                    // position moved each step, so positions kept there need immutable().
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }

    /** atY: the same column at another height */
    public BlockPos m_175288_(int y) {
        return new BlockPos(m_123341_(), y, m_123343_());
    }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** offset by a vector */
    public BlockPos m_121955_(Vec3i offset) {
        return m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
    }

    /** above */
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    /** above(n) */
    public BlockPos m_6630_(int distance) {
        return m_7918_(0, distance, 0);
    }

    /** below */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** relative(direction, n): n steps toward the side */
    public BlockPos m_5484_(Direction direction, int distance) {
        return m_7918_(direction.m_122429_() * distance, direction.m_122430_() * distance,
                direction.m_122431_() * distance);
    }

    /** below(n) */
    public BlockPos m_6625_(int distance) {
        return m_7918_(0, -distance, 0);
    }

    /** east(n) */
    public BlockPos m_122030_(int distance) {
        return m_7918_(distance, 0, 0);
    }

    /** south(n): toward +z */
    public BlockPos m_122020_(int distance) {
        return m_7918_(0, 0, distance);
    }

    /** east */
    public BlockPos m_122029_() {
        return m_7918_(1, 0, 0);
    }

    /** west */
    public BlockPos m_122024_() {
        return m_7918_(-1, 0, 0);
    }

    /** west(n) */
    public BlockPos m_122025_(int distance) {
        return m_7918_(-distance, 0, 0);
    }

    /** relative: the neighbour on that side */
    public BlockPos m_121945_(Direction side) {
        return m_7918_(side.m_122429_(), side.m_122430_(), side.m_122431_());
    }

    /** immutable: positions here are never mutable, so the same one */
    public BlockPos m_7949_() {
        return this;
    }

    /** getCenter */
    public Vec3 m_252807_() {
        return new Vec3(m_123341_() + 0.5D, m_123342_() + 0.5D, m_123343_() + 0.5D);
    }

    /** A position that moves in place; immutable copies are taken where one is kept. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** move: shifts the position in place */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            moveTo(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
            return this;
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
