/*
 * A golem goal that harvests mature crops near its home, one timed break after another. The
 * eligibility check scans a box around home for mature crops and plans a route. Each tick it
 * checks that the target block has not changed, walks within reach, and counts down a break delay
 * while showing swings, sounds and crack progress. When the countdown ends it harvests the crop
 * and moves on. `delay` at −1 means no break is in progress, and the crack overlay is cleared
 * whenever the target changes or the goal stops.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;

public class GolemHarvestGoal extends Goal {
    private final GolemWorkHost host;
    private final int radius;
    private final GolemTaskRoute route;
    private BlockPos target;
    private BlockState expected;
    private int ticks;
    /**
     * −1 means idle. A value of 0 or more means a break is counting down, which also blocks new
     * scans.
     */
    private int delay = -1;
    private int maxDelay = 1;
    private int step = 1;

    public GolemHarvestGoal(GolemWorkHost host) {
        this.host = host;
        route = new GolemTaskRoute(host);
        // The scan radius is a quarter of the range, rounded up. A range of 10 gives 3, so the
        // scan covers a 7 × 7 area over 7 layers.
        radius = (int) Math.ceil(host.configuration().range() / 4f);
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * Records the block state seen at selection, so any later change to the block cancels the
     * break.
     */
    private void select(BlockPos position) {
        target = position;
        expected = host.mob().m_9236_().m_8055_(position);
    }

    @Override
    public boolean m_8036_() {
        // Scans only when no break is running, on work-delay ticks, and once navigation has
        // finished.
        if (!host.workEnabled() || !(host.mob().m_9236_() instanceof ServerLevel level) || delay >= 0
                || host.mob().f_19797_ % Math.max(1, host.workDelay()) != 0 || !host.mob().m_21573_().m_26571_())
            return false;
        var home = host.home();
        var stops = new ArrayList<BlockPos>();
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++)
                for (int y = -3; y <= 3; y++) {
                    var position = home.m_7918_(x, y, z);
                    if (level.m_46805_(position) && GolemCropHarvest.mature(level, position))
                        stops.add(position);
                }
        if (!route.plan(stops))
            return false;
        select(route.target());
        return true;
    }

    @Override
    public void m_8056_() {
        ticks = 1_200;
        route.start();
    }

    @Override
    public boolean m_8045_() {
        return host.workEnabled() && !route.empty() && ticks > 0;
    }

    private void next() {
        // Clears this golem's crack overlay on the old target before moving on.
        if (target != null)
            host.mob().m_9236_().m_6801_(host.mob().m_19879_(), target, -1);
        delay = -1;
        route.advance();
        target = route.target();
        if (target != null)
            select(target);
    }

    @Override
    public void m_8037_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || target == null)
            return;
        ticks--;
        // Skips the target if it is unloaded, differs from the recorded state, or is no longer
        // mature.
        if (!level.m_46805_(target) || !level.m_8055_(target).equals(expected)
                || !GolemCropHarvest.mature(level, target)) {
            next();
            return;
        }
        host.mob().m_21563_()
                .m_24950_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5, 30, 30);
        // While out of reach it waits for navigation, and skips the target once navigation
        // finishes without reaching it.
        if (!GolemWorkRange.reaches(host, target)) {
            if (host.mob().m_21573_().m_26571_())
                next();
            return;
        }
        if (delay < 0) {
            // The break time is (20 − strength × 2) times the block's destroy progress, with a
            // minimum of 10 ticks. `step` spreads about six swings across that time. For 10 ticks,
            // 10 / 6 rounds to 2, so step is 10 / 2 = 5. The minimum of 10 keeps the rounded
            // divisor at 2 or more.
            delay = maxDelay = (int) Math.max(10f,
                    (20 - host.configuration().strength() * 2f) * expected.m_60800_(level, target));
            step = delay / Math.round(delay / 6f);
        }
        if (delay <= 0)
            return;
        // On every step tick before the end, and only while the golem stands still, it swings and
        // plays the block's sound. It also sets crack stage 9 × elapsed fraction: with maxDelay 10
        // and delay 5, stage 4.
        if (--delay > 0 && delay % step == 0
                && host.mob().m_21573_().m_26571_()) {
            host.action();
            var sound = expected.getSoundType(level, target, host.mob());
            level.m_5594_(null, target, sound.m_56775_(), SoundSource.BLOCKS,
                    (sound.m_56773_() + 0.7f) / 8f, sound.m_56774_() * 0.5f);
            level.m_6801_(host.mob().m_19879_(), target,
                    (int) (9f * (1 - (float) delay / maxDelay)));
        }
        if (delay != 0)
            return;
        ticks = 1_200;
        GolemCropHarvest.harvest(host, target, expected);
        // Counts progress only when harvesting actually changed the block.
        if (!level.m_8055_(target).equals(expected))
            host.transport().progress();
        next();
    }

    @Override
    public void m_8041_() {
        // Stopping clears the crack overlay and the break state, so a later start begins fresh.
        if (target != null)
            host.mob().m_9236_().m_6801_(host.mob().m_19879_(), target, -1);
        delay = -1;
        route.clear();
        host.mob().m_21573_().m_26573_();
    }
}
