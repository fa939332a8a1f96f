/*
 * Plans a chain of paths that visits a set of block positions in greedy nearest-first order, then
 * feeds them to the mob's navigation one at a time. plan fills the leg queue, start hands the head
 * leg's path to navigation, and advance drops the head and starts the next. Every change is
 * published to a GolemEntity host as the list of remaining paths.
 */
package vellenix.content;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Path;

public final class GolemTaskRoute {
    public record Leg(BlockPos destination, Path path) {}

    private final GolemWorkHost host;
    private final ArrayDeque<Leg> legs = new ArrayDeque<>();

    public GolemTaskRoute(GolemWorkHost host) { this.host = host; }

    public boolean plan(Collection<BlockPos> destinations) { return this.plan(destinations, 1); }

    public boolean plan(Collection<BlockPos> destinations, int minimumSteps) {
        this.legs.clear();
        // Planning needs GolemDoorNavigation.planFrom; with any other navigator the queue stays
        // empty and false is returned.
        if (!(this.host.mob().m_21573_() instanceof GolemDoorNavigation navigation)) return false;
        // Duplicates are dropped while keeping the caller's order, so each position is tried at
        // most once.
        ArrayList<BlockPos> remaining = new ArrayList<>(new LinkedHashSet<>(destinations));
        BlockPos cursor = this.host.mob().m_20183_();
        int totalNodes = 0;
        // The loop stops at 64 legs, 1024 total path nodes or 128 picked destinations. The attempt
        // counter is tested last, so it counts every iteration that actually runs, including ones
        // whose destination is skipped.
        for (int selectionAttempts = 0; !remaining.isEmpty() && this.legs.size() < 64 && totalNodes < 1024
                && selectionAttempts++ < 128;) {
            BlockPos origin = cursor;
            BlockPos destination = remaining.stream().min(Comparator.comparingDouble(origin::m_123331_)).orElseThrow();
            remaining.remove(destination);
            if (!this.host.mob().m_9236_().m_46805_(destination)) continue;
            Path path = navigation.planFrom(cursor, destination, minimumSteps);
            if (path == null || !path.m_77403_() || path.m_77398_() == 0) continue;
            this.legs.add(new Leg(destination.m_7949_(), path));
            totalNodes += path.m_77398_();
            // The next nearest destination is measured from where this path ends rather than from
            // the requested destination, so a partial path shifts the order of later legs.
            cursor = path.m_77395_().m_77288_();
        }
        return !this.legs.isEmpty();
    }

    public boolean empty() { return this.legs.isEmpty(); }

    public BlockPos target() { return this.legs.isEmpty() ? null : this.legs.peek().destination(); }

    public void start() {
        if (!this.legs.isEmpty()) {
            this.host.mob().m_21573_().m_26536_(this.legs.peek().path(),
                    this.host.navigationSpeed());
        }
        this.publish();
    }

    public void advance() {
        if (!this.legs.isEmpty()) this.legs.remove();
        this.start();
    }

    public void clear() {
        this.legs.clear();
        this.publish();
    }

    private void publish() {
        if (this.host instanceof GolemEntity entity) entity.taskRoute(this.legs.stream().map(Leg::path).toList());
    }
}
