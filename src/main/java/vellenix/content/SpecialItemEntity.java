package vellenix.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

/**
 * An item entity put into the world by a device rather than dropped by a player. Devices that
 * take in loose items (the crucible) skip it, so their own output is not taken back in.
 */
public class SpecialItemEntity extends ItemEntity {
    public SpecialItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        // No behaviour of its own. The class itself is the mark devices test for.
        super(type, level);
    }
}
