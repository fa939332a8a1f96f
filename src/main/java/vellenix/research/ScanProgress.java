/*
 * Tracks a continuous scan of one target across game ticks. begin records the target's continuity,
 * the dimension and the start tick. Each observe call must come on the same tick or the next one,
 * in the same dimension, with an equal continuity and a target that can still be tracked.
 * Otherwise tracking is cancelled and reported as INTERRUPTED. Once duration ticks have passed
 * since the start, observe reports COMPLETED and returns to idle.
 */
package vellenix.research;

import java.util.Objects;

public class ScanProgress {
    public static final int DURATION = 20;
    /**
     * With DURATION 20, USE_DURATION is 25 and COMPLETE_REMAINING is 5.
     */
    public static final int USE_DURATION = DURATION + 5;
    public static final int COMPLETE_REMAINING = USE_DURATION - DURATION;

    public enum State { IDLE, TRACKING, INTERRUPTED, COMPLETED }

    private final int duration;
    private final vellenix.research.ResearchRules research;
    /**
     * null means idle, and active() depends on this field alone.
     */
    private ScanTarget.Continuity initial;
    private String dimension;
    private long started;
    private long observed;

    public ScanProgress() {
        this(DURATION);
    }

    public ScanProgress(int duration) {
        this(duration, null);
    }

    /**
     * research may be null, in which case canTrack ignores the target's clue.
     */
    public ScanProgress(int duration, vellenix.research.ResearchRules research) {
        if (duration < 1) throw new IllegalArgumentException("Invalid scan duration");
        this.duration = duration;
        this.research = research;
    }

    public boolean active() {
        return initial != null;
    }

    public void cancel() {
        initial = null;
    }

    public State begin(long tick, String dimension, ScanTarget target,
            PlayerKnowledge knowledge) {
        // Any earlier scan is cancelled even when the new target is rejected.
        cancel();
        if (target == null
                || !target.canTrack(knowledge, PlayerKnowledge.ScanMode.THAUMOMETER, research)) {
            return State.IDLE;
        }
        this.dimension = Objects.requireNonNull(dimension);
        initial = target.continuity();
        observed = tick;
        started = tick;
        return State.TRACKING;
    }

    public State observe(long tick, String dimension, ScanTarget target,
            PlayerKnowledge knowledge) {
        if (!active()) return State.IDLE;
        // A repeated tick is allowed, but a gap of more than one tick interrupts. For example,
        // observed at 10 and called at 12 gives INTERRUPTED.
        if (tick < observed || tick - observed > 1
                || !this.dimension.equals(dimension) || target == null
                || !initial.equals(target.continuity())
                || !target.canTrack(knowledge, PlayerKnowledge.ScanMode.THAUMOMETER, research)) {
            cancel();
            return State.INTERRUPTED;
        }
        observed = tick;
        // With duration 20 and a start at tick 100, tick 119 still returns TRACKING and tick 120
        // returns COMPLETED.
        if (tick - started < duration) return State.TRACKING;
        cancel();
        return State.COMPLETED;
    }
}
