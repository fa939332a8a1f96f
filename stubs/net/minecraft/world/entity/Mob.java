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
