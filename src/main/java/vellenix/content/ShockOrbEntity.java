/*
 * A thrown orb that, on its first impact on the server, hurts entities in a cube around it that it
 * can see, tries to place shock field blocks on nearby surfaces, plays a burst effect and sound,
 * then removes itself. An attacker hitting it redirects it instead. Damage, area and flight age
 * persist, and loading clamps them.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import vellenix.network.FocusEffectPacket;

public class ShockOrbEntity extends ThrowableProjectile {
    private int area = 4;
    private float damage = 5.0F;

    public ShockOrbEntity(EntityType<? extends ShockOrbEntity> type, Level level) {
        super(type, level);
    }

    public ShockOrbEntity(Level level, LivingEntity shooter, int area, int damage) {
        this(level, shooter, area, (float) damage);
    }

    public ShockOrbEntity(Level level, LivingEntity shooter, int area, float damage) {
        this(TCEntities.SHOCK_ORB.get(), level);
        this.m_5602_(shooter);
        this.area = area;
        this.damage = damage;
        // The spawn point sits 0.16 blocks sideways from the shooter and 0.1 below eye height; at
        // yaw 0 the x offset is -0.16 and z is unchanged.
        float yaw = shooter.m_146908_() * ((float) Math.PI / 180.0F);
        this.m_6034_(
                shooter.m_20185_() - Mth.m_14089_(yaw) * 0.16F,
                shooter.m_20188_() - 0.1D,
                shooter.m_20189_() - Mth.m_14031_(yaw) * 0.16F
        );
        this.m_146922_(shooter.m_146908_());
        this.m_146926_(shooter.m_146909_());
        Vec3 look = shooter.m_20154_();
        this.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.5F, 1.0F);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Orbs still flying after 500 ticks are removed.
        if (this.f_19797_ > 500) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Impact runs only on the server, and only once: a removed orb ignores further hits.
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }

        if (result instanceof BlockHitResult blockHit && this.m_19749_() instanceof ServerPlayer player) {
            CopperProcessing.shock(player, player.m_21205_(), blockHit);
        }

        Vec3 hitPos = this.m_20182_();
        // The cube is centred on the orb and expanded by area on each side; an entity is hurt only
        // if the ray from the orb to its position meets no block.
        for (Entity entity : this.m_9236_().m_45933_(this, new AABB(hitPos, hitPos).m_82400_(this.area))) {
            if (this.visibleFromPosition(entity.m_20182_())) {
                entity.m_6469_(this.m_9236_().m_269111_().m_269104_(this, this.m_19749_()), this.damage);
            }
        }

        for (int attempt = 0; attempt < 20; attempt++) {
            // Each offset is the difference of two draws in 0..area-1, so for area 4 it lies in
            // -3..3 and favours the centre.
            int x = Mth.m_14107_(this.m_20185_()) + this.f_19796_.m_188503_(this.area) - this.f_19796_.m_188503_(this.area);
            int z = Mth.m_14107_(this.m_20189_()) + this.f_19796_.m_188503_(this.area) - this.f_19796_.m_188503_(this.area);
            int upper = Math.min(this.m_9236_().m_151558_() - 2, Mth.m_14107_(this.m_20186_()) + this.area);
            int lower = Math.max(this.m_9236_().m_141937_(), Mth.m_14107_(this.m_20186_()) - this.area);
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, upper, z);
            if (!this.m_9236_().m_46805_(pos)) {
                continue;
            }
            // Walks down through empty blocks to the first non-empty one or the lower bound.
            while (pos.m_123342_() > lower && this.m_9236_().m_46859_(pos)) {
                pos.m_122184_(0, -1, 0);
            }
            BlockPos above = pos.m_7494_();
            // A field needs a non-empty block with empty space above that holds no field yet and
            // is visible from the orb; a column that stays empty down to the lower bound fails the
            // first test.
            if (!this.m_9236_().m_46859_(pos)
                    && this.m_9236_().m_46859_(above)
                    && !this.m_9236_().m_8055_(above).m_60713_(TCArcane.SHOCK_FIELD.get())
                    && this.visibleFromPosition(Vec3.m_82512_(above))) {
                this.m_9236_().m_7731_(above, ((ShockFieldBlock) TCArcane.SHOCK_FIELD.get()).m_49966_(), 3);
            }
        }

        FocusEffectPacket.burst(this.m_9236_(), hitPos, 3.0F);
        // Pitch varies by up to 0.2 either side of 1.0.
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                TCSounds.SHOCK.get(),
                SoundSource.PLAYERS,
                1.0F,
                1.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F
        );
        this.m_146870_();
    }

    /**
     * A miss against block collision shapes, with fluids ignored, means nothing solid lies between
     * the orb and the target.
     */
    private boolean visibleFromPosition(Vec3 target) {
        return this.m_9236_().m_45547_(new ClipContext(
                this.m_20182_(),
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        )).m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }
        this.m_5834_();
        if (source.m_7639_() != null) {
            this.m_20256_(source.m_7639_().m_20154_().m_82490_(0.9D));
            this.m_9236_().m_6263_(
                    null,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    TCSounds.ZAP.get(),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F
            );
            return true;
        }
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", this.damage);
        tag.m_128405_("Area", this.area);
        tag.m_128405_("FlightAge", this.f_19797_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Damage")) {
            // Non-finite damage reverts to 5; negative damage becomes 0.
            this.damage = Float.isFinite(tag.m_128457_("Damage")) ? Math.max(0.0F, tag.m_128457_("Damage")) : 5.0F;
        }
        if (tag.m_128441_("Area")) {
            // Area is clamped to 1..128, keeping the random offset bounds positive; a stored 500
            // loads as 128.
            this.area = Math.max(1, Math.min(128, tag.m_128451_("Area")));
        }
        // Restoring flight age keeps the 500-tick lifetime running across reloads.
        this.f_19797_ = Math.max(0, tag.m_128451_("FlightAge"));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
