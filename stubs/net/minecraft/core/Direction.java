// Stand-in for the game's Direction: the six sides and the three axes.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    /** getStepX */
    public int m_122429_() {
        return this == EAST ? 1 : this == WEST ? -1 : 0;
    }

    /** getStepY */
    public int m_122430_() {
        return this == UP ? 1 : this == DOWN ? -1 : 0;
    }

    /** getStepZ */
    public int m_122431_() {
        return this == SOUTH ? 1 : this == NORTH ? -1 : 0;
    }

    /** getNormal */
    public Vec3i m_122436_() {
        return new Vec3i(m_122429_(), m_122430_(), m_122431_());
    }

    /** toYRot: south 0, west 90, north 180, east 270; up and down 0 */
    public float m_122435_() {
        return this == WEST ? 90.0F : this == NORTH ? 180.0F : this == EAST ? 270.0F : 0.0F;
    }

    /** getAxisDirection */
    public AxisDirection m_122421_() {
        return m_122429_() + m_122430_() + m_122431_() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }

    /** getAxis */
    public Axis m_122434_() {
        return switch (this) {
            case DOWN, UP -> Axis.Y;
            case NORTH, SOUTH -> Axis.Z;
            case WEST, EAST -> Axis.X;
        };
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise: the horizontal side a quarter turn clockwise, seen from above */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No clockwise side of " + this);
        };
    }

    /** get3DDataValue: down 0, up 1, north 2, south 3, west 4, east 5 */
    public int m_122411_() {
        return ordinal();
    }

    /** from2DDataValue: south 0, west 1, north 2, east 3, the index taken modulo four */
    public static Direction m_122407_(int index) {
        // Negative indexes wrap by floorMod here, so -1 gives east; the game takes abs(index % 4),
        // so -1 gives west.
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.floorMod(index, 4)];
    }

    /** from3DDataValue: the index taken modulo six */
    public static Direction m_122376_(int index) {
        // Likewise -1 gives east here, where the game's abs(index % 6) gives up.
        return values()[Math.floorMod(index, 6)];
    }

    /** getNearest: the side whose step lies closest to the vector (down for a zero vector) */
    public static Direction m_122366_(double x, double y, double z) {
        // A zero vector gives down here; the game gives north.
        Direction nearest = DOWN;
        double best = Double.NEGATIVE_INFINITY;
        for (Direction side : values()) {
            double dot = x * side.m_122429_() + y * side.m_122430_() + z * side.m_122431_();
            if (dot > best) {
                best = dot;
                nearest = side;
            }
        }
        return nearest;
    }

    /** fromYRot: the horizontal side a yaw faces; 0 is south, 90 west */
    public static Direction m_122364_(double yaw) {
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[Math.floorMod((int) Math.floor(yaw / 90.0D + 0.5D), 4)];
    }

    /** getSerializedName: "down", "north", ... */
    @Override
    public String m_7912_() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The four horizontal sides (and the two vertical ones), in the game's order. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        /** getSerializedName: "x", "y" or "z" */
        @Override
        public String m_7912_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
