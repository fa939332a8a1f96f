/*
 * Defines a tainted creeper whose fuse counter climbs while its swell direction is +1 and falls
 * while it is -1. When the counter reaches the saved fuse length, the creeper bursts on the
 * server. SwellGoal sets that direction each tick from the creeper's distance to its victim and
 * whether it can see it. The tick method applies the direction, and detonate explodes, spreads
 * flux taint and tries to seed taint fibres. The swell and powered flags are synched entity data,
 * while the fuse counters are plain fields saved to NBT, so clients learn of the burst only
 * through entity event 61.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ForgeEventFactory;

import vellenix.client.TaintedAnimalEffects;

/** Tainted creeper: swells near its target, then bursts into flux taint and taint fibres. */
public class TaintedCreeperEntity extends TaintedAnimalEntity
{
	/**
	 * Synched fuse direction that the tick adds to the fuse counter; it starts at -1 and SwellGoal
	 * writes only -1 or +1.
	 */
	private static final EntityDataAccessor<Integer> SWELL =
		SynchedEntityData.m_135353_(TaintedCreeperEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Boolean> POWERED =
		SynchedEntityData.m_135353_(TaintedCreeperEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Counter value from the previous tick, kept so flash can interpolate between ticks.
	 */
	private int oldFuse;
	private int fuse;
	/**
	 * Fuse length in ticks and explosion radius; both are saved, and load clamps the fuse to at
	 * least 1 and the radius to 0..127.
	 */
	private int savedFuse = 30;
	private int savedRadius = 3;

	public TaintedCreeperEntity(EntityType<? extends TaintedCreeperEntity> type, Level level)
	{
		super(type, level, Kind.CREEPER);
		this.f_21345_.m_25352_(1, new FloatGoal(this));
		this.f_21345_.m_25352_(2, new SwellGoal());
		this.f_21345_.m_25352_(3, new AvoidEntityGoal<>(this, Ocelot.class, 6.0F, 1.0D, 1.2D));
		this.f_21345_.m_25352_(3, new AvoidEntityGoal<>(this, Cat.class, 6.0F, 1.0D, 1.2D));
		this.f_21345_.m_25352_(4, new TaintMeleeGoal(this, LivingEntity.class, false));
		this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0D));
		this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(
			1, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, null));
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
	}

	@Override
	protected void m_8097_()
	{
		super.m_8097_();
		// Starting at -1 means a fresh creeper is not swelling.
		f_19804_.m_135372_(SWELL, -1);
		f_19804_.m_135372_(POWERED, false);
	}

	/** Fuse direction: -1 shrinks the fuse, +1 grows it toward detonation. */
	public int swell()
	{
		return f_19804_.m_135370_(SWELL);
	}

	public void swell(int direction)
	{
		f_19804_.m_135381_(SWELL, direction);
	}

	public boolean powered()
	{
		return f_19804_.m_135370_(POWERED);
	}

	/**
	 * Fraction of the fuse used for the flash effect: with a fuse of 30, a counter of 14 gives 14
	 * / 28 = 0.5, and the value passes 1 in the last ticks; the max keeps the divisor at least 1
	 * for fuses of 1 to 3.
	 */
	public float flash(float partial)
	{
		return Mth.m_14179_(partial, oldFuse, fuse) / Math.max(1, savedFuse - 2);
	}

	/**
	 * Reports each melee attack as landed without dealing any damage of its own.
	 */
	@Override
	public boolean m_7327_(Entity target)
	{
		return true;
	}

	@Override
	public boolean m_142535_(float distance, float multiplier, DamageSource source)
	{
		boolean hurt = super.m_142535_(distance, multiplier, source);
		// A fall adds 1.5 fuse ticks per block, so 6 blocks adds 9, but the result is capped at
		// savedFuse - 5 (25 for a fuse of 30), so a fall alone never sets the creeper off.
		fuse = Math.min(fuse + (int) (distance * 1.5F), savedFuse - 5);
		return hurt;
	}

	@Override
	public void m_7380_(CompoundTag tag)
	{
		super.m_7380_(tag);
		if (powered())
			tag.m_128379_("powered", true);
		tag.m_128405_("Fuse", savedFuse);
		tag.m_128405_("ExplosionRadius", savedRadius);
		tag.m_128405_("FuseProgress", fuse);
	}

	@Override
	public void m_7378_(CompoundTag tag)
	{
		super.m_7378_(tag);
		f_19804_.m_135381_(POWERED, tag.m_128471_("powered"));
		// Without these clamps, a saved fuse of 0 or less would make the counter meet it on the
		// first tick and detonate at once.
		if (tag.m_128441_("Fuse"))
			savedFuse = Math.max(1, tag.m_128451_("Fuse"));
		if (tag.m_128441_("ExplosionRadius"))
			savedRadius = Mth.m_14045_(tag.m_128451_("ExplosionRadius"), 0, 127);
		fuse = Mth.m_14045_(tag.m_128451_("FuseProgress"), 0, savedFuse);
		// Matching oldFuse stops flash from interpolating up from 0 on the first tick after
		// loading.
		oldFuse = fuse;
	}

	@Override
	public void m_8119_()
	{
		if (m_6084_())
		{
			oldFuse = fuse;
			// The hiss plays only on the tick the fuse starts climbing from empty.
			if (swell() > 0 && fuse == 0)
				m_5496_(SoundEvents.f_11837_, 1.0F, 0.5F);
			// The counter never drops below 0, so a creeper that stops swelling settles at an
			// empty fuse.
			fuse = Math.max(0, fuse + swell());
			if (fuse >= savedFuse)
			{
				fuse = savedFuse;
				// Clients clamp the counter too but never detonate; they learn of the burst
				// through the entity event sent at the end of detonate.
				if (!m_9236_().f_46443_)
					detonate();
			}
		}
		super.m_8119_();
	}

	private void detonate()
	{
		ServerLevel level = (ServerLevel) m_9236_();
		// Half the radius, doubled when powered: a radius of 3 gives 1.5, or 3.0 when powered.
		float strength = savedRadius * 0.5F * (powered() ? 2 : 1);
		// The explosion is centred at the creeper's mid-height, and the NONE interaction leaves
		// blocks unbroken.
		level.m_254849_(this, m_20185_(), m_20186_() + m_20206_() / 2.0F, m_20189_(), strength,
			Level.ExplosionInteraction.NONE);
		// Gives 100 ticks of flux taint to living entities in a box reaching 6 blocks out on each
		// side, skipping tainted mobs and undead-type entities.
		for (LivingEntity target : level.m_45976_(LivingEntity.class,
			new AABB(m_20182_(), m_20182_()).m_82400_(6.0D)))
		{
			if (!(target instanceof TaintedMob) && !target.m_21222_())
				target.m_7292_(new MobEffectInstance(TCEffects.FLUX_TAINT.get(), 100));
		}
		int x = m_20183_().m_123341_();
		int y = m_20183_().m_123342_();
		int z = m_20183_().m_123343_();
		// Up to 10 attempts, with the mob griefing rule checked before each one; a denial ends the
		// loop.
		for (int i = 0; i < 10 && ForgeEventFactory.getMobGriefingEvent(level, this); i++)
		{
			// Each offset (a - b) * 5 lies strictly between -5 and 5 and truncates toward zero, so
			// the column lands within 4 blocks of the creeper on each axis, at the creeper's own
			// y.
			BlockPos pos = new BlockPos(
				x + (int) ((f_19796_.m_188501_() - f_19796_.m_188501_()) * 5.0F), y,
				z + (int) ((f_19796_.m_188501_() - f_19796_.m_188501_()) * 5.0F));
			// A coin flip skips about half the attempts. The rest need a loaded spot outside
			// tainted land, a successful biome change, a supporting block below and a replaceable
			// block at the spot. changeColumn runs before the block checks, so the biome can
			// change even when no fibre is placed.
			if (level.f_46441_.m_188499_() && level.m_46805_(pos)
				&& !level.m_7062_().m_204216_(pos).m_203565_(TCBiomes.TAINTED_LAND)
				&& WorldBiomeChanges.changeColumn(level, pos, TCBiomes.TAINTED_LAND)
				&& level.m_8055_(pos.m_7495_()).m_60796_(level, pos.m_7495_())
				&& level.m_8055_(pos).m_247087_())
			{
				// Flag 3 updates neighbours and sends the change to clients; the state comes from
				// faces for this spot.
				level.m_7731_(pos,
					TaintFibreBlock.faces(TCArcane.TAINT_FIBRES.get().m_49966_(), level, pos),
					3);
			}
		}
		// Event 61 makes clients play the burst effects in m_7822_, and it is sent before the
		// entity is discarded.
		level.m_7605_(this, (byte) 61);
		m_146870_();
	}

	@Override
	public void m_7822_(byte event)
	{
		if (event == 61)
			TaintedAnimalEffects.explode(this);
		else
			super.m_7822_(event);
	}

	/**
	 * Keeps the creeper still and drives its fuse: it swells while its victim stays close and in
	 * sight, and otherwise the fuse runs back down.
	 */
	private class SwellGoal extends Goal
	{
		private LivingEntity victim;

		SwellGoal()
		{
			m_7021_(EnumSet.of(Goal.Flag.MOVE));
		}

		@Override
		public boolean m_8036_()
		{
			// Distances are squared, so 9 means 3 blocks. A positive swell keeps the goal usable
			// after the target moves away, until tick sets the direction back to -1.
			return swell() > 0 || m_5448_() != null
				&& TaintedCreeperEntity.this.m_20280_(m_5448_()) < 9.0D;
		}

		@Override
		public void m_8056_()
		{
			// Stops pathing and fixes the victim for this run of the goal.
			m_21573_().m_26573_();
			victim = m_5448_();
		}

		@Override
		public void m_8041_()
		{
			victim = null;
		}

		@Override
		public boolean m_183429_()
		{
			return true;
		}

		@Override
		public void m_8037_()
		{
			// 49 is 7 blocks squared; losing the victim, or losing sight of it, reverses the fuse.
			swell(victim != null && m_20280_(victim) <= 49.0D
				&& m_21574_().m_148306_(victim) ? 1 : -1);
		}
	}
}
