// Stand-in for Forge's LivingDeathEvent: a living entity is about to die; canceling it keeps it from dying.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingDeathEvent extends LivingEvent {
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
