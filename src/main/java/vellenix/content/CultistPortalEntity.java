package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A portal the cultists come through: it hangs where it opened, and every 15 seconds while a player
 * is within 32 blocks and fewer than eight cultists are about, one steps out of it, a cleric every
 * third time. Each summons makes it pulse for ten ticks.
 */
public class CultistPortalEntity extends Monster {
    private static final EntityDataAccessor<Integer> PULSE =
            SynchedEntityData.m_135353_(CultistPortalEntity.class, EntityDataSerializers.f_135028_);
    /**
     * 300 ticks is 15 seconds.
     */
    private static final int INTERVAL = 300;

    /**
     * Saved, so the every-third cleric keeps its place in the cycle across reloads.
     */
    private int summons;

    public CultistPortalEntity(EntityType<? extends CultistPortalEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 30;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Synced, so the client can draw the pulse.
        f_19804_.m_135372_(PULSE, 0);
    }

    /** Ticks left of the pulse of the last summons. */
    public int pulse() {
        return f_19804_.m_135370_(PULSE);
    }

    @Override
    public boolean m_20068_() {
        // Always true. With the position reset each tick below, this keeps the portal where it
        // opened.
        return true;
    }

    @Override
    protected void m_8024_() {
        // Counts down one per tick from the 10 set on a summons.
        if (pulse() > 0) f_19804_.m_135381_(PULSE, pulse() - 1);
        m_20314_(m_20185_(), m_20186_(), m_20189_());
        // Acts only on every 300th tick, and only with a player within 32 blocks.
        if (f_19797_ % INTERVAL != 0 || m_9236_().m_45924_(m_20185_(), m_20186_(), m_20189_(), 32.0, true) == null) return;
        // The box reaches 32 blocks along each axis, so it is a cube, not a sphere. Clerics count
        // toward the eight.
        if (m_9236_().m_45976_(CultistEntity.class, new AABB(m_20183_()).m_82400_(32.0)).size() >= 8) return;
        // Pre-increment: summons 3, 6, 9 bring clerics, and 1, 2, 4, 5 bring knights. The count
        // advances even if creation fails below.
        CultistEntity cultist = (++summons % 3 == 0 ? TCEntities.CULTIST_CLERIC.get() : TCEntities.CULTIST_KNIGHT.get()).m_20615_(m_9236_());
        if (cultist == null) return;
        // Scattered by small random offsets around the portal, facing a random way.
        cultist.m_7678_(m_20185_() + m_217043_().m_188583_(), m_20186_(), m_20189_() + m_217043_().m_188583_(), m_217043_().m_188501_() * 360.0f, 0.0f);
        if (cultist instanceof CultistClericEntity cleric) cleric.tendRitual(m_20183_());
        m_9236_().m_7967_(cultist);
        // Pulses only when a cultist was actually added.
        f_19804_.m_135381_(PULSE, 10);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Summons", summons);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        summons = tag.m_128451_("Summons");
    }
}
