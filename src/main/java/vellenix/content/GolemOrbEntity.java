/*
 * A thrown orb that a golem fires; a synced flag marks red orbs. On the server, hitting any entity
 * but its owner deals 3 damage and sets it alight if red, and any hit removes the orb.
 */
package vellenix.content;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A golem's magic orb: red ones burn what they strike, the others only hurt it. */
public class GolemOrbEntity extends ThrowableProjectile {
    /**
     * Synced so clients can tell a red orb from the others.
     */
    private static final EntityDataAccessor<Boolean> RED = SynchedEntityData.m_135353_(GolemOrbEntity.class, EntityDataSerializers.f_135035_);

    public GolemOrbEntity(EntityType<? extends GolemOrbEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(RED, false);
    }

    public boolean red() { return f_19804_.m_135370_(RED); }
    public void red(boolean value) { f_19804_.m_135381_(RED, value); }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Only the server resolves hits, and an orb already removed does nothing more.
        if (m_9236_().f_46443_ || m_213877_()) return;
        // An orb that strikes its own owner deals no damage but is still removed below.
        if (result instanceof EntityHitResult hit && hit.m_82443_() != m_19749_()) {
            hit.m_82443_().m_6469_(m_9236_().m_269111_().m_269104_(this, m_19749_()), 3.0F);
            if (red()) hit.m_82443_().m_20254_(3);
        }
        // Removed on every hit, whether entity or block.
        m_146870_();
    }
}
