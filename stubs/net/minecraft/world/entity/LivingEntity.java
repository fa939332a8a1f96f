// Stand-in for the game's LivingEntity: written from this mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** isBaby */
    public boolean m_6162_() {
        return false;
    }
}
