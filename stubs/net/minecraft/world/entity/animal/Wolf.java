// Stand-in for the game's Wolf: a tamable animal; an untamed wolf has 8 health.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(8.0D);
        m_21153_(m_21233_());
    }
}
