// Stand-in for the game's PathNavigation: where a mob was sent. Sent to a point or an entity, the way
// is straight (followed as the entity moves); sent along a path that the path finder made, the mob
// walks it node by node. The move control does the walking. It is done once the mob arrives within
// half a block sideways, or is stopped, or made no headway for five seconds.
package net.minecraft.world.entity.ai.navigation;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    /** mob */
    protected final Mob f_26494_;
    /** level */
    protected final Level f_26495_;
    /** path */
    protected Path f_26496_;
    /** speedModifier */
    protected double f_26497_;
    /** hasDelayedRecomputation */
    protected boolean f_26506_;
    /** timeLastRecompute */
    protected long f_26507_;
    /** nodeEvaluator */
    protected NodeEvaluator f_26508_;
    private final PathFinder pathFinder;
    private Vec3 destination;
    private Entity following;
    private Vec3 lastStuckCheck = Vec3.f_82478_;
    private int stuckTicks;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
        this.pathFinder = m_5532_((int) Math.floor(mob.m_21133_(Attributes.f_22277_) * 16.0D));
    }

    /** createPathFinder */
    protected abstract PathFinder m_5532_(int maxVisitedNodes);

    /** moveTo: a point, at the speed modifier; true as the way is always straight */
    public boolean m_26519_(double x, double y, double z, double speed) {
        // The game searches a path here and returns false when it finds none.
        f_26496_ = null;
        following = null;
        destination = new Vec3(x, y, z);
        f_26497_ = speed;
        return true;
    }

    /** moveTo: an entity, followed as it moves */
    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        following = entity;
        return true;
    }

    /** createPath: to the block, ending within accuracy blocks of it; null if the search finds nothing */
    public Path m_7864_(BlockPos pos, int accuracy) {
        float range = (float) f_26494_.m_21133_(Attributes.f_22277_);
        BlockPos at = f_26494_.m_20183_();
        int radius = (int) range + 8;
        var region = new PathNavigationRegion(f_26495_, at.m_7918_(-radius, -radius, -radius), at.m_7918_(radius, radius, radius));
        Path path = pathFinder.m_77427_(region, f_26494_, Set.of(pos), range, accuracy, 1.0F);
        return path == null || path.m_77398_() == 0 ? null : path;
    }

    /** moveTo: along the path; false for no path */
    public boolean m_26536_(Path path, double speed) {
        destination = null;
        following = null;
        f_26496_ = path;
        f_26497_ = speed;
        stuckTicks = 0;
        lastStuckCheck = f_26494_.m_20182_();
        return path != null;
    }

    /** getPath */
    public Path m_26570_() {
        return f_26496_;
    }

    /** setSpeedModifier */
    public void m_26517_(double speed) {
        f_26497_ = speed;
    }

    /** isDone */
    public boolean m_26571_() {
        return destination == null && (f_26496_ == null || f_26496_.m_77392_());
    }

    /** stop */
    public void m_26573_() {
        destination = null;
        following = null;
        f_26496_ = null;
    }

    /** recomputePath: the path is searched again, at most once every 20 ticks */
    public void m_26569_() {
        if (f_26496_ == null) return;
        if (f_26495_.m_46467_() - f_26507_ > 20L) {
            BlockPos target = f_26496_.m_77406_();
            f_26496_ = null;
            // This uses accuracy 0; the game reuses the accuracy the path was first asked with.
            f_26496_ = m_7864_(target, 0);
            f_26507_ = f_26495_.m_46467_();
            f_26506_ = false;
        } else {
            f_26506_ = true;
        }
    }

    /** getTempMobPos */
    protected Vec3 m_7475_() {
        return f_26494_.m_20182_();
    }

    /** followThePath: the next node is passed once the mob stands within half a block of it */
    protected void m_7636_() {
        Vec3 position = m_7475_();
        Vec3 next = f_26496_.m_77380_(f_26494_);
        // The reach is a fixed half block; in the game it grows with the mob's width.
        if (Math.abs(position.f_82479_ - next.f_82479_) < 0.5D && Math.abs(position.f_82481_ - next.f_82481_) < 0.5D
                && Math.abs(position.f_82480_ - next.f_82480_) < 1.0D) {
            f_26496_.m_77374_();
        }
        m_6481_(position);
    }

    /** doStuckDetection: a mob that moved less than a block in 100 ticks gives the way up */
    protected void m_6481_(Vec3 position) {
        if (++stuckTicks < 100) return;
        // The threshold is a fixed one block; the game's scales with the mob's speed.
        if (position.m_82557_(lastStuckCheck) < 1.0D) m_26573_();
        stuckTicks = 0;
        lastStuckCheck = position;
    }

    /** tick: sends the move control on toward the destination or the next node, and ends the way on arrival */
    public void m_7638_() {
        if (f_26506_) {
            m_26569_();
        }
        if (f_26496_ != null) {
            if (!f_26496_.m_77392_()) {
                m_7636_();
            }
            if (f_26496_ != null && !f_26496_.m_77392_()) {
                Vec3 next = f_26496_.m_77380_(f_26494_);
                f_26494_.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, f_26497_);
            }
            return;
        }
        if (destination == null) {
            return;
        }
        if (following != null) {
            destination = following.m_20182_();
        }
        double dx = destination.f_82479_ - f_26494_.m_20185_();
        double dz = destination.f_82481_ - f_26494_.m_20189_();
        if (dx * dx + dz * dz < 0.25D) {
            m_26573_();
            return;
        }
        f_26494_.m_21566_().m_6849_(destination.f_82479_, destination.f_82480_, destination.f_82481_, f_26497_);
    }
}
