/*
 * A golem goal that collects dropped items around its home into the single stack it carries. The
 * eligibility check gathers nearby matching items, locks onto one item kind, and plans a route
 * through their positions. Each tick the golem walks to the current stop, takes what fits from
 * items within one block, and then advances the route. A 1200-tick timer ends the goal unless a
 * pickup resets it.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GolemGatherGoal extends Goal {
    private final GolemWorkHost host;
    private final GolemTaskRoute route;
    /**
     * The item kind this trip collects. It is empty until a kind is locked, and cleared when the
     * goal stops.
     */
    private ItemStack selected = ItemStack.f_41583_;
    private int ticks;

    public GolemGatherGoal(GolemWorkHost host) {
        this.host = host;
        route = new GolemTaskRoute(host);
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        // Asks for a tick on every game tick, so the timer counts real ticks.
        return true;
    }

    private boolean eligible(ItemEntity entity) {
        var stack = entity.m_32055_();
        // An item qualifies if it is alive, has no pickup delay, and is not empty. When filters
        // exist, they must still want some of it, using upgrade 5 as their flag. Once a kind is
        // locked, the item must also match it by item and components.
        return entity.m_6084_() && !entity.m_32063_() && !stack.m_41619_()
                && (host.filters().isEmpty()
                || host.filters().amountNeeded(stack, host.configuration().upgrades(5) > 0) > 0)
                && (selected.m_41619_() || ItemStack.m_150942_(selected, stack));
    }

    @Override
    public boolean m_8036_() {
        // Besides needing work enabled and carry space, it scans only on ticks where the tick
        // count is a multiple of the work delay, which is at least 1.
        if (!host.workEnabled() || host.carrySpace() <= 0
                || host.mob().f_19797_ % Math.max(1, host.workDelay()) != 0)
            return false;
        // Starts from what is already carried, so new pickups can stack onto it.
        selected = host.carried();
        double range = host.configuration().range();
        var home = Vec3.m_82512_(host.home());
        // The box search is narrowed to a sphere of the configured range around the center of the
        // home block.
        var entities = new ArrayList<>(host.mob().m_9236_().m_6443_(
                ItemEntity.class,
                new AABB(host.home()).m_82400_(range),
                entity -> eligible(entity) && entity.m_20182_().m_82557_(home) <= range * range));
        entities.sort(Comparator.comparingDouble(entity -> entity.m_20280_(host.mob())));
        if (entities.isEmpty())
            return false;
        // With nothing carried, the nearest item's kind becomes the locked kind for this trip.
        if (selected.m_41619_())
            selected = entities.get(0).m_32055_().m_255036_(1);
        var stops = new ArrayList<BlockPos>();
        // Filtered again because `selected` may have just been set, which drops other kinds. The
        // route keeps at most 64 stops.
        for (var entity : entities)
            if (eligible(entity) && stops.size() < 64)
                stops.add(entity.m_20183_());
        return route.plan(stops, 0);
    }

    @Override
    public boolean m_8045_() {
        return host.workEnabled() && ticks > 0 && !route.empty() && host.carrySpace() > 0;
    }

    @Override
    public void m_8056_() {
        // 1200 ticks gives 60 seconds at 20 ticks per second.
        ticks = 1_200;
        route.start();
    }

    @Override
    public void m_8041_() {
        // Clears the route, stops moving, and releases the locked kind, so the next scan can pick
        // any kind.
        route.clear();
        host.mob().m_21573_().m_26573_();
        selected = ItemStack.f_41583_;
    }

    @Override
    public void m_8037_() {
        ticks--;
        if (route.target() == null)
            return;
        var target = Vec3.m_82539_(route.target());
        host.mob().m_21563_().m_24950_(target.f_82479_, target.f_82480_, target.f_82481_, 30, 30);
        // Waits until the golem is within about 0.7 blocks of the stop (squared distance 0.5) or
        // its navigation has finished.
        if (host.mob().m_20182_().m_82557_(target) > 0.5 && !host.mob().m_21573_().m_26571_())
            return;
        for (var entity : host.mob().m_9236_().m_6443_(
                ItemEntity.class, host.mob().m_20191_().m_82400_(1), this::eligible)) {
            if (entity.m_20280_(host.mob()) > 1)
                continue;
            // Takes the least of the item's count, the free carry space, and the room left in the
            // carried stack. For example, carrying 60 of 64 with 20 space and a 10-item drop takes
            // 4.
            int amount = Math.min(entity.m_32055_().m_41613_(),
                    Math.min(host.carrySpace(), entity.m_32055_().m_41741_() - host.carried().m_41613_()));
            // A zero means the carried stack or carry space is full, so no later item can fit
            // either.
            if (amount <= 0)
                break;
            // Splits the item's stack into the picked part and a remainder copy. The item entity
            // is removed if nothing remains, or else given the remainder.
            var picked = entity.m_32055_().m_255036_(amount);
            var remaining = entity.m_32055_().m_41777_();
            remaining.m_41774_(amount);
            host.mob().m_7938_(entity, amount);
            if (remaining.m_41619_()) entity.m_146870_();
            else entity.m_32045_(remaining);
            var carried = host.carried();
            // An empty carried stack is replaced by the picked copy, while a non-empty one grows
            // by the amount taken.
            if (carried.m_41619_())
                carried = picked;
            else
                carried.m_41769_(amount);
            host.carried(carried);
            host.transport().progress();
            ticks = 1_200;
            host.mob().m_9236_().m_5594_(null, host.mob().m_20183_(), SoundEvents.f_12019_,
                    SoundSource.NEUTRAL, 0.2f, 1f);
        }
        // The route advances even when nothing was picked up, so a stop whose item is gone does
        // not block the trip.
        route.advance();
    }
}
