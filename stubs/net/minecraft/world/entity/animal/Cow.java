// Stand-in for the game's Cow: a plain animal; here it only needs health and to take hurt.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        // A cow has 10 health, and starts with all of it.
        m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(10.0D);
        m_21153_(m_21233_());
    }
}
