// Stand-in for the game's Zombie: a monster that can be a baby (the flag is Mob's here).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /** isInvertedHealAndHarm: zombies are undead */
    @Override
    public boolean m_21222_() {
        return true;
    }
}
