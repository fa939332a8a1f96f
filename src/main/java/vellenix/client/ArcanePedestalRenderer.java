package vellenix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Client effects of the arcane pedestal: the sparkles it shows when an item is thrown off it
 * (block event 11) or an infusion result lands on it (event 12). Sparkles are kept here, apart
 * from the vanilla particle engine; each rises from its start and its place at a game tick is
 * worked out from its age.
 */
public final class ArcanePedestalRenderer {
    private static final List<Sparkle> SPARKLES = new ArrayList<>();
    private static Level current;

    private ArcanePedestalRenderer() {
    }

    /** A sparkle: start, drift per tick, the game tick it was made and how long it lives. */
    public record Sparkle(Vec3 start, Vec3 drift, long born, int life) {
        public boolean alive(long now) {
            // Inclusive: a sparkle made at tick 100 with life 10 is still alive at tick 110 and
            // gone at 111.
            return now - born <= life;
        }

        public Vec3 at(long now) {
            // Age is held to 0..life. A clock that jumps back leaves the sparkle at its start, and
            // a late read stops it at its end.
            long age = Math.max(0, Math.min(life, now - born));
            return new Vec3(start.f_82479_ + drift.f_82479_ * age, start.f_82480_ + drift.f_82480_ * age,
                    start.f_82481_ + drift.f_82481_ * age);
        }
    }

    /** A burst over the pedestal: 6 sparkles, or 20 for a finished infusion. */
    public static void sparkles(Level level, BlockPos pos, boolean finished) {
        if (level == null || !level.f_46443_) {
            return;
        }
        // A new level starts a fresh list, since ticks from the old level's clock do not match
        // this one.
        if (current != level) {
            SPARKLES.clear();
            current = level;
        }
        long now = level.m_46467_();
        // Dead sparkles are pruned before adding, so the 512 cap counts only live ones.
        SPARKLES.removeIf(sparkle -> !sparkle.alive(now));
        var random = level.f_46441_;
        for (int i = 0, count = finished ? 20 : 6; i < count; i++) {
            var start = new Vec3(pos.m_123341_() + .2 + random.m_188501_() * .6, pos.m_123342_() + 1.0,
                    pos.m_123343_() + .2 + random.m_188501_() * .6);
            var drift = new Vec3((random.m_188501_() - .5) * .02, .02 + random.m_188501_() * .03,
                    (random.m_188501_() - .5) * .02);
            // At 512 the oldest, first in the list, gives way.
            if (SPARKLES.size() >= 512) {
                SPARKLES.remove(0);
            }
            SPARKLES.add(new Sparkle(start, drift, now, 10 + random.m_188503_(10)));
        }
    }

    /** The sparkles still alive at the current level's game time. */
    public static List<Sparkle> active() {
        if (current == null) {
            return List.of();
        }
        long now = current.m_46467_();
        SPARKLES.removeIf(sparkle -> !sparkle.alive(now));
        // A copy, so the caller can iterate while later bursts change the list.
        return List.copyOf(SPARKLES);
    }
}
