// Stand-in for Curios' CurioChangeEvent: the stack in one of a living entity's curio slots changed.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

public class CurioChangeEvent extends LivingEvent {
    /**
     * Carries only the wearer, unlike Curios, which also gives the slot type, index and both
     * stacks.
     */
    public CurioChangeEvent(LivingEntity entity) {
        super(entity);
    }
}
