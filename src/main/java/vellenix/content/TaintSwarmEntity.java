/*
 * A hostile flying swarm that lasts a fixed number of ticks, steers each server step toward the
 * nearest player within 16 blocks, and on contact with a player deals its attack damage and, if
 * that damage lands, adds flux taint.
 */
package vellenix.content;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A swarm the taint hive lets loose: it flies at the nearest player within 16 blocks, stings with
 * flux taint on contact, and thins out after 30 seconds.
 */
public class TaintSwarmEntity extends Monster implements TaintedMob {
    /**
     * In ticks: 600 at the game's 20 ticks per second is the 30 seconds the swarm lasts.
     */
    private static final int LIFETIME = 600;

    public TaintSwarmEntity(EntityType<? extends TaintSwarmEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 8.0).m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    protected void m_8024_() {
        if (f_19797_ > LIFETIME) {
            m_146870_();
            return;
        }
        Player target = m_9236_().m_45924_(m_20185_(), m_20186_(), m_20189_(), 16.0, true);
        if (target == null) {
            m_20256_(m_20184_().m_82490_(0.9));
            return;
        }
        Vec3 toward = target.m_146892_().m_82546_(m_20182_());
        // Keeps 80% of the old velocity and adds 0.1 along the unit direction, so the speed
        // settles near 0.1 / (1 - 0.8) = 0.5 blocks per tick; the length check skips the pull when
        // there is no direction to steer in.
        if (toward.m_82556_() > 1.0E-7) m_20256_(m_20184_().m_82490_(0.8).m_82549_(toward.m_82541_().m_82490_(0.1)));
    }

    @Override
    public void m_6123_(Player player) {
        if (!m_9236_().f_46443_ && m_6084_() && player.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_))) {
            player.m_7292_(new MobEffectInstance(TCEffects.FLUX_TAINT.get(), 100, 0, false, true));
        }
    }
}
