package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Where the elemental shovel works: a 3x3 plane. Orientation 0 lies across the clicked face; 1 and
 * 2 stand the plane on the other two axes, the first of them picked by the player's facing.
 */
public final class ElementalShovelLayout {
    private static final String ORIENTATION = "orientation";
    private static final int ORIENTATIONS = 3;

    private ElementalShovelLayout() {
    }

    public static int orientation(ItemStack stack) {
        // floorMod brings any stored number into 0 to 2, even a negative one: -1 gives 2. A stack
        // without a tag is 0.
        return stack.m_41782_() ? Math.floorMod(stack.m_41783_().m_128451_(ORIENTATION), ORIENTATIONS) : 0;
    }

    /** The area key turns the plane to the next orientation. */
    public static void cycle(ItemStack stack) {
        // Steps through 0, 1, 2, then back to 0.
        stack.m_41784_().m_128405_(ORIENTATION, (orientation(stack) + 1) % ORIENTATIONS);
    }

    /** The nine cells of the plane through centre. */
    public static List<BlockPos> plane(BlockPos center, Direction face, int orientation, float yaw) {
        Direction.Axis faceAxis = face.m_122434_();
        // The horizontal axis the player faces, taken from the yaw.
        Direction.Axis facing = Direction.m_122364_(yaw).m_122434_();
        // Across a vertical face, the first turn lays the plane flat; across the top or bottom it
        // stands the plane square to where the player looks.
        Direction.Axis turned = faceAxis == Direction.Axis.Y ? facing : Direction.Axis.Y;
        // floorMod again, so an out-of-range orientation from a caller still maps to one of the
        // three.
        Direction.Axis normal = switch (Math.floorMod(orientation, ORIENTATIONS)) {
            case 1 -> turned;
            case 2 -> remaining(faceAxis, turned);
            default -> faceAxis;
        };
        List<BlockPos> cells = new ArrayList<>(9);
        // a and b walk the two axes other than the normal, giving nine cells, the centre included.
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                cells.add(switch (normal) {
                    case X -> center.m_7918_(0, a, b);
                    case Y -> center.m_7918_(a, 0, b);
                    case Z -> center.m_7918_(a, b, 0);
                });
            }
        }
        return cells;
    }

    /** The empty cells of the plane in front of the clicked face. */
    public static List<BlockPos> placement(Level level, BlockPos origin, Direction face, int orientation, float yaw) {
        List<BlockPos> cells = new ArrayList<>();
        // The plane is centred on the cell in front of the face, not on the clicked block.
        for (BlockPos pos : plane(origin.m_121945_(face), face, orientation, yaw)) {
            // Cells outside the build height, or not empty, are left out.
            if (!level.m_151570_(pos) && level.m_46859_(pos)) {
                cells.add(pos);
            }
        }
        return cells;
    }

    private static Direction.Axis remaining(Direction.Axis first, Direction.Axis second) {
        for (Direction.Axis axis : Direction.Axis.values()) {
            if (axis != first && axis != second) {
                return axis;
            }
        }
        // Reached only when both given axes are the same; then the first comes back.
        return first;
    }
}
