/*
 * Moves the item stored as watched from a marked inventory into the golem's carried slot. m_8036_
 * looks for a holder other than the home inventory that has a marked face in a color the filters
 * match, from which extraction with the false flag yields something. It saves that holder and
 * face. m_8056_ repeats the extraction with the true flag if the holder is within reach 4, then
 * opens it. The goal keeps running for five m_8037_ calls before m_8041_ closes the holder.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

public class GolemFillTakeGoal extends Goal {
    private final GolemWorkHost host;
    private BlockPos selected;
    private BlockPos opened;
    private Direction side;
    private int chestTicks;

    public GolemFillTakeGoal(GolemWorkHost host) {
        this.host = host;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * With toggle(0) set, takes up to the whole carry space; otherwise at most the watched count,
     * so 10 watched with 64 space gives 10.
     */
    private int amount() {
        return host.configuration().toggle(0)
                ? host.carrySpace()
                : Math.min(host.watched().m_41613_(), host.carrySpace());
    }

    @Override
    public boolean m_8036_() {
        // Cleared first so a failed search leaves no stale holder for m_8056_.
        selected = null;
        if (!host.workEnabled() || !(host.mob().m_9236_() instanceof ServerLevel level)
                || !host.carried().m_41619_() || host.watched().m_41619_() || host.filters().isEmpty())
            return false;
        for (var holder : GolemMarkedInventories.positions(host, true)) {
            if (GolemInventoryViews.same(level, holder, host.homeInventory()))
                continue;
            for (byte color : host.filters().matchingColors(host.watched(), host.configuration())) {
                for (var face : host.markers().faces(holder, level.m_46472_().m_135782_(), color)) {
                    var handler = GolemInventoryViews.single(level, holder, face);
                    if (GolemItemTransfer.extract(handler, host.watched(), amount(), host.configuration(), false).m_41619_())
                        continue;
                    selected = holder;
                    side = face;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void m_8056_() {
        // Zeroed up front so m_8045_ ends the goal after any early return.
        chestTicks = 0;
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || selected == null
                || !host.carried().m_41619_() || !GolemWorkRange.reaches(host, selected, 4))
            return;
        var handler = GolemInventoryViews.single(level, selected, side);
        var stack = GolemItemTransfer.extract(handler, host.watched(), amount(), host.configuration(), true);
        if (stack.m_41619_())
            return;
        host.mob().m_21573_().m_26573_();
        host.carried(stack);
        // Watched is emptied once the stack is carried, so m_8036_ cannot start again until a new
        // item is watched.
        host.watched(ItemStack.f_41583_);
        opened = selected;
        host.openInventory(opened);
        chestTicks = 5;
    }

    @Override
    public boolean m_8045_() {
        return host.workEnabled() && chestTicks > 0;
    }

    @Override
    public void m_8037_() {
        --chestTicks;
    }

    @Override
    public void m_8041_() {
        if (opened != null) {
            host.closeInventory(opened);
            opened = null;
        }
    }
}
