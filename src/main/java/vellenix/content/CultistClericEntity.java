package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A cultist cleric: it keeps to the ritual it tends, within eight blocks of its home, and casts
 * eldritch orbs at players from afar.
 */
public class CultistClericEntity extends CultistEntity implements RangedAttackMob {
    public CultistClericEntity(EntityType<? extends CultistClericEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Speed 1.0, a cast every 40 to 60 ticks (two to three seconds), at targets within 16
        // blocks. No super goals are added, so the cleric has no melee and no random stroll.
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 40, 60, 16.0f));
        // Pulls it back toward its home at speed 0.8 once it strays past the radius.
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 0.8));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, CultistEntity.class));
        // The same targeting as the plain cultist.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, null));
    }

    /** The ritual the cleric tends: where it was told to keep, or where it stands until it is. */
    public BlockPos ritualHome() {
        // With no home set, this follows the cleric as it moves.
        return m_21536_() ? m_21534_() : m_20183_();
    }

    /** Sets the cleric to tend the ritual at the position. */
    public void tendRitual(BlockPos home) {
        // 8 is the radius it keeps within.
        m_21446_(home, 8);
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        EldritchOrbEntity orb = new EldritchOrbEntity(m_9236_(), this);
        // Aims from the orb's own height to the target's eyes, at velocity 1.0 with inaccuracy
        // 2.0.
        orb.m_6686_(target.m_20185_() - m_20185_(), target.m_20188_() - orb.m_20186_(), target.m_20189_() - m_20189_(), 1.0f, 2.0f);
        m_9236_().m_7967_(orb);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved only when set, so a cleric without a home loads without one.
        if (m_21536_()) tag.m_128356_("RitualHome", m_21534_().m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The radius is not saved. It is always restored as 8.
        if (tag.m_128441_("RitualHome")) tendRitual(BlockPos.m_122022_(tag.m_128454_("RitualHome")));
    }
}
