package vellenix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import vellenix.content.EssentiaSources;
import vellenix.content.InfusionMatrixBlockEntity;

/**
 * Client motes drawn into a working infusion matrix: essentia from jars in the aspect's colour,
 * components from their pedestals and experience from drained players. Motes are kept here, apart
 * from the vanilla particle engine; each flies a straight line and its place at a game tick is
 * worked out from its age, so nothing has to step them.
 */
public final class InfusionIntakeEffects {
    /**
     * In the order added, so index 0 is always the oldest mote.
     */
    private static final List<Mote> MOTES = new ArrayList<>();
    private static Level current;

    private InfusionIntakeEffects() {
    }

    /**
     * from, to, colour (RGB), size, whether it is an item (white, larger) rather than essentia,
     * the game tick it was made and how many ticks it flies.
     */
    public record Mote(Vec3 from, Vec3 to, int color, float scale, boolean item, long born, int life) {
        public boolean alive(long now) {
            // Alive through tick born + life inclusive, so a mote is shown on life + 1 ticks.
            return now - born <= life;
        }

        /** Where the mote is at the given tick, clamped to the ends of its path. */
        public Vec3 at(long now) {
            // Clamping holds a mote at its start before it is born and at its target once its life
            // is over.
            double t = Math.max(0.0, Math.min(1.0, (now - born) / (double) life));
            return new Vec3(from.f_82479_ + (to.f_82479_ - from.f_82479_) * t,
                    from.f_82480_ + (to.f_82480_ - from.f_82480_) * t,
                    from.f_82481_ + (to.f_82481_ - from.f_82481_) * t);
        }
    }

    /** Called every client tick by each matrix; adds motes from its live sources. */
    public static void emit(InfusionMatrixBlockEntity matrix) {
        Level level = matrix.m_58904_();
        if (level == null || !level.f_46443_) {
            return;
        }
        prepare(level);
        var pos = matrix.m_58899_();
        Vec3 target = new Vec3(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5);
        for (var source : matrix.sources()) {
            // Essentia streams every other tick on average and items or experience every fourth,
            // so a long craft does not flood the list.
            if (level.f_46441_.m_188503_(source.essentia() ? 2 : 4) != 0) {
                // A skipped source just waits for a later tick. No mote is queued for it.
                continue;
            }
            Vec3 from = null;
            // An entityId of 0 marks a source with no entity, which starts from its block position
            // instead.
            if (source.entityId() != 0) {
                // Entity sources are players drained of experience, who stand within 10 blocks.
                Player entity = level.m_45976_(Player.class, new AABB(pos).m_82400_(10.0)).stream()
                        .filter(player -> player.m_19879_() == source.entityId()).findFirst().orElse(null);
                // A player who is gone or out of range yields no mote this tick. The block
                // position is not used in its place.
                if (entity == null) {
                    continue;
                }
                Vec3 at = entity.m_20182_();
                // Starts half of m_20206_ above the entity's position.
                from = new Vec3(at.f_82479_, at.f_82480_ + entity.m_20206_() / 2, at.f_82481_);
            }
            if (from == null) {
                var start = source.position();
                // Essentia leaves from where its source shows it (a jar's contents); items from just above their pedestal.
                from = source.essentia() ? EssentiaSources.visualOrigin(level, start)
                        : new Vec3(start.m_123341_() + .5, start.m_123342_() + 1.2, start.m_123343_() + .5);
            }
            // Only essentia takes its source's colour. Items and experience fly white and are
            // drawn 1.5 times larger.
            add(level, from, target, source.essentia() ? source.color() : 0xFFFFFF, 1.0F, !source.essentia());
        }
    }

    /** A mote asked for by another mod's effect packet; dropped while no level is shown. */
    public static void external(Vec3 from, Vec3 to, int color, float scale, boolean item) {
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        prepare(level);
        add(level, from, to, color, scale, item);
    }

    /** The motes still flying at the current level's game time. */
    public static List<Mote> motes() {
        if (current == null) {
            return List.of();
        }
        long now = current.m_46467_();
        // Expired motes are pruned whenever the list is read, not only when one is added.
        MOTES.removeIf(mote -> !mote.alive(now));
        // Returns a copy, so callers can iterate while motes are being added.
        return List.copyOf(MOTES);
    }

    private static void prepare(Level level) {
        // Motes belong to one level; they are dropped when the client changes level.
        if (current != level) {
            MOTES.clear();
            current = level;
        }
    }

    private static void add(Level level, Vec3 from, Vec3 to, int color, float scale, boolean item) {
        long now = level.m_46467_();
        MOTES.removeIf(mote -> !mote.alive(now));
        // About four blocks a second: a jar six blocks away takes some 30 ticks, never below 5.
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int life = Math.max(5, (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 5));
        // The list is capped at 2048 motes by dropping the oldest first.
        if (MOTES.size() >= 2048) {
            MOTES.remove(0);
        }
        // Only the RGB bits of the colour are kept. Any alpha byte is dropped.
        MOTES.add(new Mote(from, to, color & 0xFFFFFF, item ? scale * 1.5F : scale, item, now, life));
    }
}
