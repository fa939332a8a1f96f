// Stand-in for Forge's LivingEquipmentChangeEvent: a living entity's armour or held item changed.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
    /**
     * Takes no slot or stacks, unlike Forge's.
     */
    public LivingEquipmentChangeEvent(LivingEntity entity) {
        super(entity);
    }
}
