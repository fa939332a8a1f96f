package vellenix.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** Ordered infusion: the pedestals form a ring read clockwise around the matrix. */
public final class InfusionOrder {
    private InfusionOrder() {
    }

    /**
     * True when some rotation of the required ring matches the actual ring slot by slot. Sizes
     * must agree; two empty rings match.
     */
    public static boolean cyclicMatches(List<InfusionIngredient> required, List<ItemStack> actual,
                                        BiPredicate<InfusionIngredient, ItemStack> matches) {
        int size = required.size();
        if (size != actual.size()) {
            return false;
        }
        if (size == 0) {
            return true;
        }
        // Each shift tries one rotation. Required [A,B,C] matches actual [C,A,B] at shift 1, where
        // required[0]=A meets actual[1]=A.
        for (int shift = 0; shift < size; shift++) {
            boolean all = true;
            // Stops at the first slot that fails to match.
            for (int i = 0; all && i < size; i++) {
                all = matches.test(required.get(i), actual.get((i + shift) % size));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts pedestals clockwise seen from above, starting due north of the matrix (negative z)
     * and turning east. Pedestals at the same bearing go nearest first, then lowest first, so the
     * order never depends on the scan order.
     */
    public static List<BlockPos> clockwise(BlockPos matrix, List<BlockPos> pedestals) {
        var sorted = new ArrayList<>(pedestals);
        sorted.sort(Comparator.<BlockPos>comparingDouble(pos -> bearing(matrix, pos))
                .thenComparingLong(pos -> horizontalDistance(matrix, pos))
                .thenComparingInt(BlockPos::m_123342_));
        // The caller gets an unmodifiable list.
        return List.copyOf(sorted);
    }

    private static double bearing(BlockPos matrix, BlockPos pos) {
        // atan2(dx, -dz) gives 0 for north (dz<0), π/2 for east and -π/2 for west, which becomes
        // 3π/2. A pedestal directly below the matrix gives atan2(0, -0.0) = π, so it sorts with
        // due south.
        double angle = Math.atan2(pos.m_123341_() - matrix.m_123341_(),
                -(double) (pos.m_123343_() - matrix.m_123343_()));
        return angle < 0 ? angle + Math.PI * 2 : angle;
    }

    private static long horizontalDistance(BlockPos matrix, BlockPos pos) {
        // Longs keep the squares from overflowing int.
        long dx = pos.m_123341_() - matrix.m_123341_();
        long dz = pos.m_123343_() - matrix.m_123343_();
        return dx * dx + dz * dz;
    }
}
