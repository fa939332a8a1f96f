package vellenix.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import vellenix.content.CrucibleBlockEntity;
import vellenix.content.CrucibleContents;

/**
 * The crucible's client-side effects: its boiling surface, and splashes when it is formed or fed;
 * and the suds of sanity soap, another alchemical wash.
 */
public final class CrucibleEffects {
    // The liquid sits between the 5-pixel floor and the 13.6-pixel rim.
    private static final double FLOOR = 5 / 16.0, RIM = 13.6 / 16.0;

    private CrucibleEffects() {
    }

    /** While boiling with water, a splash rises now and then somewhere on the surface. */
    public static void tick(CrucibleBlockEntity crucible) {
        Level level = crucible.m_58904_();
        CrucibleContents contents = crucible.contents();
        // There is a one-in-three chance each tick. There is none without a level, without boiling
        // or with no water.
        if (level == null || !contents.boiling() || contents.water() <= 0 || level.f_46441_.m_188503_(3) != 0) return;
        splash(level, crucible.m_58899_(), surface(contents), 1);
    }

    /** Block event 1: the crucible was just formed. Event 2: items went in, the parameter being the splash size. */
    public static void event(CrucibleBlockEntity crucible, int id, int parameter) {
        Level level = crucible.m_58904_();
        if (level == null) return;
        // Event 1 gives 20 splashes at the rim. Anything else gives max(1, parameter) × 4, so a
        // parameter of 0 or less still gives 4, and 3 gives 12.
        int count = id == 1 ? 20 : Math.max(1, parameter) * 4;
        splash(level, crucible.m_58899_(), id == 1 ? RIM : surface(crucible.contents()), count);
    }

    /** One bubble of the crucible's kind, trailing an item that flies out of it. */
    public static void elementalBubble(Level level, double x, double y, double z) {
        level.m_7106_(ParticleTypes.f_123795_, x, y, z, 0, 0, 0);
    }

    /** Sanity soap: suds around a washing player, and a burst of them when the wash is done. */
    public static void soap(Player player, boolean finished) {
        Level level = player.m_9236_();
        RandomSource random = level.f_46441_;
        // A finished wash bursts 20 suds; otherwise one per call.
        for (int i = finished ? 20 : 1; i > 0; i--) {
            // Suds spread ±0.4 around the player, from the feet up to the top of the player's
            // height.
            level.m_7106_(ParticleTypes.f_123795_, player.m_20185_() + (random.m_188501_() - 0.5) * 0.8,
                    player.m_20186_() + random.m_188501_() * player.m_20206_(), player.m_20189_() + (random.m_188501_() - 0.5) * 0.8, 0, 0.02, 0);
        }
    }

    private static double surface(CrucibleContents contents) {
        // The level is clamped so overfilled contents stay at the rim, and no water sits at the
        // floor. Half capacity gives 5/16 + 8.6/32 ≈ 0.581, about 9.3 pixels.
        return FLOOR + (RIM - FLOOR) * Math.min(1, contents.water() / (double) CrucibleContents.CAPACITY);
    }

    private static void splash(Level level, BlockPos pos, double height, int count) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            // Inside the 2-pixel walls, so nothing appears in the stone.
            level.m_7106_(ParticleTypes.f_123769_, pos.m_123341_() + 0.15 + random.m_188501_() * 0.7,
                    pos.m_123342_() + height, pos.m_123343_() + 0.15 + random.m_188501_() * 0.7, 0, 0.05, 0);
        }
    }
}
