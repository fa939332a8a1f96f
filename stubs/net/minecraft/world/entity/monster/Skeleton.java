// Stand-in for the game's Skeleton: an undead monster.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    /** isInvertedHealAndHarm: skeletons are undead */
    @Override
    public boolean m_21222_() {
        return true;
    }
}
