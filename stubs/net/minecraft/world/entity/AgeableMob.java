// Stand-in for the game's AgeableMob: a mob that can have young.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's, this keeps no age or breeding timer.
 */
public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** getBreedOffspring: the young this mob has with its partner */
    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);
}
