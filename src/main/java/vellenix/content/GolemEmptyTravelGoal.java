/*
 * Chooses where a carrying golem walks to unload: the nearest marked inventory with room for any
 * colour the carried stack matches, within the configured range and not the home inventory. In
 * sorting mode the inventory must also already hold the item on one of its marked faces. When no
 * inventory qualifies and the goal is not sorting, markers in range that have no inventory are
 * used instead, which are the same kind of spot GolemEmptyDropGoal throws to.
 */
package vellenix.content;

import java.util.Comparator;
import java.util.LinkedHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class GolemEmptyTravelGoal extends GolemMoveToGoal {
    private final boolean sorting;

    public GolemEmptyTravelGoal(GolemWorkHost host) {
        this(host, false);
    }

    public GolemEmptyTravelGoal(GolemWorkHost host, boolean sorting) {
        super(host);
        this.sorting = sorting;
    }

    @Override
    protected BlockPos destination() {
        if (!(f_25598_.m_9236_() instanceof ServerLevel level) || host.carried().m_41619_()) return null;
        var colors = host.filters().matchingColors(host.carried(), host.configuration());
        // A LinkedHashSet drops positions that were found through several colours.
        var targets = new LinkedHashSet<BlockPos>();
        for (byte color : colors) targets.addAll(GolemMarkedInventories.withRoom(host, host.carried(), color));
        double range = host.configuration().range();
        // Range is compared as squared distance to the block centre, so a range of 16 allows up to
        // 256.
        targets.removeIf(pos -> GolemInventoryViews.same(level, pos, host.homeInventory()) || f_25598_.m_20182_().m_82557_(Vec3.m_82512_(pos)) > range * range ||
            (sorting && colors.stream().flatMap(color -> host.markers().faces(pos, level.m_46472_().m_135782_(), color).stream())
                .noneMatch(side -> !GolemItemTransfer.extract(GolemInventoryViews.single(level, pos, side), host.carried(), 1, host.configuration(), false).m_41619_())));
        // When not sorting and no inventory has room, fall back to matching markers in range
        // that have no inventory at all.
        if (targets.isEmpty() && !sorting) for (byte color : colors) for (var marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
            var pos = marker.pos();
            if ((color != -1 && marker.color() != color) || pos.equals(host.homeInventory()) || GolemInventoryViews.exists(level, pos) || f_25598_.m_20182_().m_82557_(Vec3.m_82512_(pos)) > range * range) continue;
            targets.add(pos);
        }
        // Null when no target is left.
        return targets.stream().min(Comparator.comparingDouble(pos -> f_25598_.m_20182_().m_82557_(Vec3.m_82512_(pos)))).orElse(null);
    }
}
