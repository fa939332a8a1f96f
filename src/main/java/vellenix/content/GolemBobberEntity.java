package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A fishing golem's float. It bobs in the water it was cast into, and its line runs back to the
 * golem; it goes when the golem is gone or out of reach. The fish goal times the bite.
 */
public class GolemBobberEntity extends Entity {
    /**
     * Synced so the client knows which entity the line runs to.
     */
    private static final EntityDataAccessor<Integer> FISHER = SynchedEntityData.m_135353_(GolemBobberEntity.class, EntityDataSerializers.f_135028_);

    public GolemBobberEntity(EntityType<? extends GolemBobberEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        // -1 means no fisher.
        f_19804_.m_135372_(FISHER, -1);
    }

    /**
     * Nothing is saved, so a reloaded bobber has no fisher and is removed on its first server
     * tick.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /** Floats the bobber in the water block, a little under its surface. */
    public void cast(PathfinderMob fisher, BlockPos water) {
        f_19804_.m_135381_(FISHER, fisher.m_19879_());
        // Centred on the block, 0.7 up from its bottom.
        m_6034_(water.m_123341_() + .5, water.m_123342_() + .7, water.m_123343_() + .5);
    }

    /** The golem holding the line, or null. */
    public LivingEntity fisher() {
        return m_9236_().m_6815_(f_19804_.m_135370_(FISHER)) instanceof LivingEntity fisher ? fisher : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        LivingEntity fisher = fisher();
        // 32 blocks is as far as a line reaches.
        if (fisher == null || !fisher.m_6084_() || fisher.m_20280_(this) > 32 * 32) m_146870_();
    }
}
