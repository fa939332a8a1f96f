// Stand-in for the game's GoalSelector: a mob's goals by priority (lower runs first). Each tick it
// stops the running goals that cannot go on, starts the goals that can whose flags no running goal of
// the same or higher priority holds (interrupting lower ones that hold them), then ticks the running.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /** tick */
    public void m_25373_() {
        for (Entry entry : goals) {
            if (entry.running && !entry.goal.m_8045_()) {
                entry.stop();
            }
        }
        for (Entry entry : goals) {
            if (!entry.running && free(entry) && entry.goal.m_8036_()) {
                for (Entry other : goals) {
                    if (other.running && other != entry && shares(entry, other)) {
                        other.stop();
                    }
                }
                entry.running = true;
                entry.goal.m_8056_();
            }
        }
        for (Entry entry : goals) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    /** Whether no running goal that holds one of the entry's flags outranks it or refuses to give way. */
    private boolean free(Entry entry) {
        for (Entry other : goals) {
            if (other.running && shares(entry, other) && (other.priority <= entry.priority || !other.goal.m_6767_())) {
                return false;
            }
        }
        return true;
    }

    private static boolean shares(Entry a, Entry b) {
        for (Goal.Flag flag : a.goal.m_7684_()) {
            if (b.goal.m_7684_().contains(flag)) {
                return true;
            }
        }
        return false;
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            running = false;
            goal.m_8041_();
        }
    }
}
