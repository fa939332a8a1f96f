package vellenix.content;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The dart a golem with the dart launcher (decoration R) fires; it cannot be picked up. */
public class GolemDartEntity extends AbstractArrow {
    public GolemDartEntity(EntityType<? extends GolemDartEntity> type, Level level) {
        super(type, level);
    }

    /** Fires at the target's chest, a little above the straight line to make up for the drop. */
    public static void fire(GolemEntity golem, LivingEntity target) {
        var dart = new GolemDartEntity(TCEntities.GOLEM_DART.get(), golem.m_9236_());
        dart.m_5602_(golem);
        dart.m_6034_(golem.m_20185_(), golem.m_20188_() - 0.1, golem.m_20189_());
        double dx = target.m_20185_() - golem.m_20185_();
        // Aims at the target's mid-height from the dart's start height.
        double dy = target.m_20227_(0.5) - dart.m_20186_();
        double dz = target.m_20189_() - golem.m_20189_();
        // The aim is raised by a fifth of the horizontal distance, 2 blocks at 10 away, with speed
        // 1.6 and inaccuracy 4.
        dart.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6F, 4.0F);
        // Each strength point adds half a heart to the dart's base damage.
        dart.m_36781_(1.0 + golem.configuration().strength() * 0.5);
        // Pitch falls at random between 1/1.2 and 1/0.8.
        golem.m_5496_(SoundEvents.f_11687_, 1.0F, 1.0F / (golem.m_217043_().m_188501_() * 0.4F + 0.8F));
        golem.m_9236_().m_7967_(dart);
    }

    @Override
    protected ItemStack m_7941_() {
        // Empty, so there is nothing to pick up.
        return ItemStack.f_41583_;
    }
}
