// Stand-in for the game's Mob: a living entity with a mind of its own; here only the baby flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean baby;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** setBaby */
    public void m_6863_(boolean baby) {
        this.baby = baby;
    }

    @Override
    public boolean m_6162_() {
        return baby;
    }

    /**
     * checkMobSpawnRules: a spawner may place a mob anywhere; otherwise it needs a block under it
     * (every block of the host stands in for a sturdy top face).
     */
    public static boolean m_217057_(EntityType<? extends Mob> type, net.minecraft.world.level.LevelAccessor level, MobSpawnType reason,
            net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        return reason == MobSpawnType.SPAWNER || !level.m_8055_(pos.m_7495_()).m_60795_();
    }

    private boolean noAi;

    /** setNoAi: the host runs no AI either way; the flag is kept */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** isNoAi */
    public boolean m_21525_() {
        return noAi;
    }
}
