package vellenix.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** The hostile fire bat; where it may spawn naturally is FireBatSpawning's business. */
public class FireBatEntity extends Monster {
    public FireBatEntity(EntityType<? extends FireBatEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        // The plain monster defaults, unchanged.
        return Monster.m_33035_();
    }
}
