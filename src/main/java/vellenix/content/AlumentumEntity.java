/*
 * A thrown projectile that explodes where it lands. The owner constructor starts it just below the
 * owner's eye height, shifted sideways by the owner's yaw, copies the owner's yaw and pitch, and
 * sends it along the owner's look vector. On impact the server makes one explosion of strength
 * 1.66 at the projectile, then removes it. Client ticks only draw effects.
 */
package vellenix.content;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import vellenix.client.FocusProjectileEffects;

public class AlumentumEntity extends ThrowableProjectile {
    public AlumentumEntity(EntityType<? extends AlumentumEntity> type, Level level) {
        super((EntityType) type, level);
    }

    public AlumentumEntity(Level level, LivingEntity owner) {
        this((EntityType) TCEntities.ALUMENTUM.get(), level);
        this.m_5602_(owner);
        // Yaw is in degrees and 0.017453292 is pi/180, so the cos and sin below give a 0.16-block
        // offset to the side of the owner's centre.
        float yaw = owner.m_146908_() * 0.017453292F;
        this.m_6034_(owner.m_20185_() - (double) Mth.m_14089_(yaw) * 0.16, owner.m_20188_() - 0.1, owner.m_20189_() - (double) Mth.m_14031_(yaw) * 0.16);
        this.m_146922_(owner.m_146908_());
        this.m_146926_(owner.m_146909_());
        Vec3 look = owner.m_20154_();
        this.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 0.75F, 1.0F);
    }

    protected void m_8097_() {
    }

    protected float m_7139_() {
        return 0.03F;
    }

    protected void m_6532_(HitResult hit) {
        // Impact does nothing on the client side, so only the server creates the explosion.
        if (m_9236_().f_46443_ || m_213877_()) {
            return;
        }
        // The game rule picks between BLOCK and NONE interaction, so with the rule off the
        // explosion leaves blocks intact.
        boolean destroy = m_9236_().m_46469_().m_46207_(GameRules.f_46132_);
        m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), 1.66F, false, destroy ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE);
        m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            FocusProjectileEffects.alumentum(this);
        }
    }

    /**
     * Forge's spawning packet lets clients create this modded entity type.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
