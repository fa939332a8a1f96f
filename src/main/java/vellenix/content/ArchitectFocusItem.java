package vellenix.content;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A focus that, with the architect upgrade, works on an area of matching blocks around the one
 * clicked instead of on that block alone. The area spreads along the axes the wand's area key
 * leaves on: across the clicked face, and through it too for a focus that works on a volume.
 */
public abstract class ArchitectFocusItem extends WandFocusItem {
    private static final String AREA = "architect_area";

    /** How far the area reaches from the clicked block along each axis. */
    public abstract int maximumArea(ItemStack focus);

    /** True when the area also runs through the clicked face, not only across it. */
    public abstract boolean volume();

    /** Whether the block at pos joins the area that started at origin. */
    protected abstract boolean eligible(Level level, BlockPos origin, BlockPos pos, Player player);

    /** True while the wand's focus carries the architect upgrade. */
    public boolean architect(ItemStack wand) {
        ItemStack focus = attached(wand);
        return !focus.m_41619_() && upgradeLevel(focus, FocusUpgrade.ARCHITECT.id) > 0;
    }

    /**
     * The area key's setting on the wand: 0 spreads along every axis the focus may use; 1 to 3
     * keep only the X, Y or Z axis.
     */
    public static int area(ItemStack wand) {
        // floorMod maps any stored value into 0 to 3, so -1 reads as 3.
        return wand.m_41782_() ? Math.floorMod(wand.m_41783_().m_128451_(AREA), 4) : 0;
    }

    /** The area key turns the wand to the next setting. */
    public static void cycle(ItemStack wand) {
        // After 3 comes 0.
        wand.m_41784_().m_128405_(AREA, (area(wand) + 1) % 4);
    }

    /** Whether the area spreads along the axis when the given face is clicked. */
    public boolean showAxis(ItemStack wand, Direction face, Direction.Axis axis) {
        // A focus that isn't a volume never spreads along the clicked face's own axis, whatever
        // the setting.
        if (!volume() && axis == face.m_122434_()) return false;
        int area = area(wand);
        // Settings 1 to 3 index the axis values X, Y and Z in order. A setting on the face's own
        // axis therefore leaves a face-only focus with just the origin.
        return area == 0 || Direction.Axis.values()[area - 1] == axis;
    }

    /**
     * The connected eligible blocks reached from origin along the shown axes, no further than
     * maximumArea along any axis; origin comes first.
     */
    public Set<BlockPos> blocks(ItemStack wand, Level level, BlockPos origin, Direction face, Player player) {
        Set<BlockPos> found = new LinkedHashSet<>();
        // An ineligible origin gives an empty set, not a set holding only origin.
        if (!eligible(level, origin, origin, player)) return found;
        // Reach is checked per axis from origin, so a reach of 2 keeps the area inside a box 5
        // blocks wide.
        int reach = maximumArea(attached(wand));
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        found.add(origin);
        open.add(origin);
        // Breadth-first, so the set lists blocks in order of steps from origin.
        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            for (Direction direction : Direction.values()) {
                if (!showAxis(wand, face, direction.m_122434_())) continue;
                BlockPos next = pos.m_121945_(direction);
                if (Math.abs(next.m_123341_() - origin.m_123341_()) > reach
                        || Math.abs(next.m_123342_() - origin.m_123342_()) > reach
                        || Math.abs(next.m_123343_() - origin.m_123343_()) > reach
                        || found.contains(next) || !level.m_46805_(next) || !eligible(level, origin, next, player)) continue;
                found.add(next);
                open.add(next);
            }
        }
        return found;
    }
}
