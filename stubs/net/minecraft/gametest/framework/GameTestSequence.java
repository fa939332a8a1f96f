// Stand-in for the game's GameTestSequence: steps of a game test run in order, as many in one tick as
// are ready; a step that waits is tried again each tick until its assertion holds.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

public class GameTestSequence {
    private final GameTestHelper helper;
    private final List<Runnable> events = new ArrayList<>();
    /** The helper's tick at which the last step finished, which idling counts from. */
    private long lastTick;

    GameTestSequence(GameTestHelper helper, long tick) {
        this.helper = helper;
        this.lastTick = tick;
    }

    /** thenWaitUntil: the assertion is tried each tick until it holds */
    public GameTestSequence m_177552_(Runnable assertion) {
        events.add(assertion);
        return this;
    }

    /** thenExecute: runs once; a failed assertion fails the test */
    public GameTestSequence m_177562_(Runnable task) {
        events.add(() -> {
            try {
                task.run();
            } catch (GameTestAssertException error) {
                helper.fail(error);
            }
        });
        return this;
    }

    /** thenSucceed: the test passes once the steps before have run */
    public void m_177543_() {
        events.add(helper::m_177412_);
    }

    /** thenIdle: waits the ticks after the last step */
    public GameTestSequence m_177544_(int ticks) {
        events.add(() -> {
            if (helper.tickCount() < lastTick + ticks) {
                throw new GameTestAssertException("Idling");
            }
        });
        return this;
    }

    /** Runs the steps that are ready this tick; a waiting step stops the run until the next tick. */
    void tick(long tick) {
        while (!events.isEmpty() && !helper.done()) {
            try {
                events.get(0).run();
            } catch (GameTestAssertException waiting) {
                return;
            }
            events.remove(0);
            lastTick = tick;
        }
    }
}
