// Stand-in for the game's ThrowableProjectile: a thrown entity that flies straight for a tick, stops at
// the first block on its way, turns to its heading, then slows by air drag and falls by its gravity.
// It hits the nearest entity it may hit on the way before the block.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by an entity: starts just below its eyes. */
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1D, owner.m_20189_());
        m_5602_(owner);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, from.m_82549_(m_20184_()),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        HitResult struck = entityOnTheWay(from, hit.m_82450_());
        if (struck != null) hit = struck;
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 motion = m_20184_();
        Vec3 next = m_20182_().m_82549_(motion);
        m_37283_();
        // The game slows a thrown projectile by 0.8 in water; this stub always uses the air drag.
        motion = motion.m_82490_(0.99D);
        m_20256_(new Vec3(motion.f_82479_, motion.f_82480_ - m_7139_(), motion.f_82481_));
        m_146884_(next);
    }

    /** The nearest entity the projectile may hit whose box, widened by 0.3, the way from..to crosses. */
    private EntityHitResult entityOnTheWay(Vec3 from, Vec3 to) {
        EntityHitResult nearest = null;
        double best = Double.MAX_VALUE;
        AABB way = new AABB(from, to).m_82400_(2.0D);
        for (Entity entity : m_9236_().m_6249_(this, way, this::m_5603_)) {
            var point = entity.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (point.isPresent() && from.m_82557_(point.get()) < best) {
                best = from.m_82557_(point.get());
                nearest = new EntityHitResult(entity, point.get());
            }
        }
        return nearest;
    }

    /** getGravity */
    protected float m_7139_() {
        return 0.03F;
    }
}
