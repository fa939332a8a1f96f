// Stand-in for the game's GoalSelector: a mob's goals by priority (lower runs first). Each tick it
// stops the running goals that cannot go on, starts the goals that can whose flags no running goal of
// the same or higher priority holds (interrupting lower ones that hold them), then ticks the running.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        // A goal added twice is kept twice here; the game keeps one.
        goals.add(new WrappedGoal(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
    }

    /** removeGoal: stopped first if it runs */
    public void m_25363_(Goal goal) {
        goals.removeIf(entry -> {
            if (entry.m_26015_() != goal) {
                return false;
            }
            if (entry.m_7620_()) {
                entry.m_8041_();
            }
            return true;
        });
    }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() {
        return new LinkedHashSet<>(goals);
    }

    /** tick */
    public void m_25373_() {
        // A goal may change the goals while it runs (a golem reinstalling its tasks), so each pass
        // walks a copy and skips what was removed meanwhile.
        for (WrappedGoal entry : List.copyOf(goals)) {
            if (goals.contains(entry) && entry.m_7620_() && !entry.m_8045_()) {
                entry.m_8041_();
            }
        }
        for (WrappedGoal entry : List.copyOf(goals)) {
            if (goals.contains(entry) && !entry.m_7620_() && free(entry) && entry.m_8036_()) {
                for (WrappedGoal other : List.copyOf(goals)) {
                    if (other.m_7620_() && other != entry && shares(entry, other)) {
                        other.m_8041_();
                    }
                }
                entry.m_8056_();
            }
        }
        for (WrappedGoal entry : List.copyOf(goals)) {
            if (goals.contains(entry) && entry.m_7620_()) {
                entry.m_8037_();
            }
        }
    }

    /** Whether no running goal that holds one of the entry's flags outranks it or refuses to give way. */
    private boolean free(WrappedGoal entry) {
        for (WrappedGoal other : goals) {
            if (other.m_7620_() && shares(entry, other) && (other.m_26012_() <= entry.m_26012_() || !other.m_6767_())) {
                return false;
            }
        }
        return true;
    }

    private static boolean shares(WrappedGoal a, WrappedGoal b) {
        for (Goal.Flag flag : a.m_7684_()) {
            if (b.m_7684_().contains(flag)) {
                return true;
            }
        }
        return false;
    }
}
