/*
 * Picks the nearest marked inventory that holds one of the host's missing items and records that
 * item as watched for the take step. Gives no target while something is carried.
 */
package vellenix.content;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class GolemFillTravelGoal extends GolemMoveToGoal {
    public GolemFillTravelGoal(GolemWorkHost host) {
        super(host);
    }

    @Override
    protected BlockPos destination() {
        if (!host.carried().m_41619_() || host.filters().isEmpty())
            return null;
        List<ItemStack> missing = host.missingItems();
        if (missing == null)
            return null;
        BlockPos best = null;
        double distance = Double.MAX_VALUE;
        double range = host.configuration().range();
        var found = ItemStack.f_41583_;
        for (var offer : missing) {
            var candidates = new LinkedHashSet<BlockPos>();
            for (byte color : host.filters().matchingColors(offer, host.configuration()))
                candidates.addAll(GolemMarkedInventories.withGoods(host, offer, color));
            for (var pos : candidates) {
                // Squared distance from the mob. The home inventory, points beyond the squared
                // range and ties with the current best are skipped, so the first nearest candidate
                // wins.
                double value = f_25598_.m_20182_().m_82557_(Vec3.m_82512_(pos));
                if (f_25598_.m_9236_() instanceof ServerLevel level
                        && GolemInventoryViews.same(level, pos, host.homeInventory())
                        || value > range * range || value >= distance)
                    continue;
                best = pos;
                distance = value;
                found = offer;
            }
        }
        // Runs even when nothing was found, leaving a copy of the empty stack as watched.
        host.watched(found.m_41777_());
        return best;
    }
}
