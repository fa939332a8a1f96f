/*
 * Implements a thrown bottle projectile that taints what it hits. On impact it applies a flux
 * taint effect to nearby living entities, turns scattered columns around the hit point into the
 * tainted-land biome and places taint fibres where the ground allows. The shooter constructor
 * places and aims the bottle from the shooter's head. The hit handler runs once and does its world
 * work on the server, then broadcasts an entity event so clients play the burst effects before the
 * entity is discarded. The entity's own random source drives the scatter and can be reseeded
 * before impact.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

import vellenix.client.TaintBottleEffects;

public class TaintBottleEntity extends ThrowableItemProjectile {
    /**
     * Event id shared by the server broadcast in the hit handler and the client check in the event
     * handler, so both must keep the same value.
     */
    private static final byte IMPACT_EVENT = 3;

    /**
     * Set on the first hit so any later hit does nothing; it is not saved with the entity.
     */
    private boolean impacted;

    public TaintBottleEntity(EntityType<? extends TaintBottleEntity> type, Level level) {
        super(type, level);
    }

    public TaintBottleEntity(Level level, LivingEntity shooter) {
        this(TCEntities.TAINT_BOTTLE.get(), level);
        m_5602_(shooter);

        // Converts the shooter's angles from degrees to radians for the trig calls below.
        float yaw = shooter.m_146908_() * 0.017453292F;
        float pitch = shooter.m_146909_() * 0.017453292F;
        // Starts just below eye height and 0.16 blocks to the side along the yaw, so the bottle
        // leaves from beside the view.
        m_6034_(shooter.m_20185_() - Mth.m_14089_(yaw) * 0.16,
                shooter.m_20188_() - 0.1,
                shooter.m_20189_() - Mth.m_14031_(yaw) * 0.16);
        m_146922_(shooter.m_146908_());
        m_146926_(shooter.m_146909_());

        // The direction vector comes from yaw and pitch, with the pitch shifted by a fixed angle.
        // It is passed with speed 0.5, inaccuracy 1.0 and this entity's random source.
        EldritchProjectileLaunch.shoot(this, f_19796_,
                -Mth.m_14031_(yaw) * Mth.m_14089_(pitch),
                -Mth.m_14031_(pitch - 0.34906584f),
                Mth.m_14089_(yaw) * Mth.m_14089_(pitch),
                0.5f, 1.0f);
    }

    /**
     * Reseeding the entity random makes the impact scatter repeatable for a given seed, but only
     * if called before impact.
     */
    void seedImpact(long seed) {
        f_19796_.m_188584_(seed);
    }

    @Override
    protected Item m_7881_() {
        return TCItems.TAINT_BOTTLE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05f;
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return target.m_6087_()
                && !target.m_5833_()
                && (target != m_19749_() || tickCount() >= 5);
    }

    private int tickCount() {
        return f_19797_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The guard stops a second hit, or a hit on an already removed entity, from repeating the
        // effects.
        if (impacted || m_213877_()) return;
        impacted = true;

        // Clients stop here after marking the impact. All world changes happen on the server.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        // The box is the impact point grown by 5 in each direction, a cube 10 blocks wide.
        for (LivingEntity living : serverLevel.m_45976_(LivingEntity.class, new AABB(m_20182_(), m_20182_()).m_82400_(5.0))) {
            if (!(living instanceof TaintedMob) && !living.m_21222_()) {
                // The effect lasts 100 ticks at amplifier 0 and is neither ambient nor hidden.
                // Tainted mobs and entities that pass the inherited check are skipped.
                living.m_7292_(new MobEffectInstance(TCEffects.FLUX_TAINT.get(), 100, 0, false, true));
            }
        }

        int impactX = m_20183_().m_123341_();
        int impactY = m_20183_().m_123342_();
        int impactZ = m_20183_().m_123343_();
        // Scatter taint around the impact point, turning untainted columns into tainted land
        for (int i = 0; i < 10; ++i) {
            // Each offset is (a - b) * 5 with a and b in [0, 1), truncated toward zero, so it
            // falls in -4..4. For example, a = 0.9 and b = 0.1 give 4.0, hence +4. All ten targets
            // stay at the impact height.
            BlockPos target = new BlockPos(impactX + (int) ((f_19796_.m_188501_() - f_19796_.m_188501_()) * 5),
                    impactY,
                    impactZ + (int) ((f_19796_.m_188501_() - f_19796_.m_188501_()) * 5));
            // The level's coin flip skips each candidate half the time, and unloaded positions are
            // never touched.
            if (!serverLevel.f_46441_.m_188499_() || !serverLevel.m_46805_(target)) continue;
            // Columns already tainted, and columns whose biome change fails, get no fibres.
            if (serverLevel.m_7062_().m_204216_(target).m_203565_(TCBiomes.TAINTED_LAND)) continue;
            if (!WorldBiomeChanges.changeColumn(serverLevel, target, TCBiomes.TAINTED_LAND)) continue;

            // Fibres need the block below to pass the state check at its position and the target
            // block to be replaceable.
            BlockState below = serverLevel.m_8055_(target.m_7495_());
            if (!below.m_60796_(serverLevel, target.m_7495_())
                    || !serverLevel.m_8055_(target).m_247087_()) continue;

            TaintFibreBlock block = TCArcane.TAINT_FIBRES.get();
            // The fibre state is built from the default state by the fibre block's face helper for
            // this position.
            serverLevel.m_7731_(target, TaintFibreBlock.faces(block.m_49966_(), serverLevel, target), 3);
        }

        // Broadcast before discarding so clients still hold the entity when they handle the event.
        serverLevel.m_7605_(this, IMPACT_EVENT);
        m_146870_();
    }

    @Override
    public void m_7822_(byte event) {
        if (event == IMPACT_EVENT) {
            TaintBottleEffects.burst(this);
        } else {
            super.m_7822_(event);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawning packet so clients create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
