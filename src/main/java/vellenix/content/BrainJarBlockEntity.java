/*
 * Stores up to CAPACITY experience points in a block entity, drawing nearby experience orbs toward
 * it, absorbing those that touch it and spitting orbs back out on release() or broken(). tick()
 * does the work in order: it pulls the closest orb, animates rotation on the client, counts down
 * eatDelay, then absorbs on the server. Every change to xp goes through changed() so it is saved
 * and synced, and only xp is written to save data, so eatDelay and the rotation fields reset on
 * load.
 */
package vellenix.content;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.LiveBlockEntity;

/**
 * Owns brain jar experience pooling, attraction, release and save data.
 *
 * <p>When a merged experience orb cannot fit entirely inside the jar's remaining capacity, the partial
 * remainder is spawned as a new free orb so the leftover experience is kept.</p>
 */
public class BrainJarBlockEntity extends BlockEntity {
	/**
	 * Hard upper bound on xp; absorption, insertion and the comparator all measure against it.
	 */
	public static final int CAPACITY = 2000;

	/**
	 * Kept in the range 0 to CAPACITY: load clamps negatives and every addition is capped by the
	 * remaining space.
	 */
	private int xp;
	/**
	 * Ticks left during which the jar neither attracts nor absorbs, so orbs it has just released
	 * are not swallowed straight back.
	 */
	public int eatDelay;
	public float rotation;
	public float previousRotation;
	public float targetRotation;
	/**
	 * Wall-clock time in milliseconds before which the client will not play the idle sound again.
	 */
	private long nextSigh = System.currentTimeMillis() + 1500L;

	public BrainJarBlockEntity(final BlockPos pos, final BlockState state) {
		super(TCArcane.BRAIN_JAR_ENTITY.get(), pos, state);
	}

	public int experience() { return xp; }
	public int experienceCapacity() { return CAPACITY; }

	/**
	 * Server-only; on the client it reports 0. With simulate set it returns the amount that would
	 * fit without changing anything, e.g. xp 1990 and a request of 50 gives 10.
	 */
	public int insertExperience(final int requested, final boolean simulate) {
		if (requested < 0) throw new IllegalArgumentException("Negative experience transfer");
		if (!LiveBlockEntity.server(this)) return 0;
		final int inserted = Math.min(requested, Math.max(0, experienceCapacity() - xp));
		if (!simulate && inserted > 0) {
			xp += inserted;
			changed();
		}
		return inserted;
	}

	/**
	 * Mirrors insertExperience: capped by the stored amount, server-only, and state changes only
	 * when not simulating.
	 */
	public int extractExperience(final int requested, final boolean simulate) {
		if (requested < 0) throw new IllegalArgumentException("Negative experience transfer");
		if (!LiveBlockEntity.server(this)) return 0;
		final int extracted = Math.min(requested, xp);
		if (!simulate && extracted > 0) {
			xp -= extracted;
			changed();
		}
		return extracted;
	}

	/**
	 * Scales fill to 0..14 and adds 1 for any nonzero xp, so a jar holding even 1 XP reads 1, 1000
	 * XP reads 8 and a full jar reads 15.
	 */
	public int comparator() {
		final float fill = xp / (float) CAPACITY;
		return Math.min(15, (int) (fill * 14.0F) + (xp > 0 ? 1 : 0));
	}

	/**
	 * Called after every change to xp so the new value is saved and, on the server, sent to
	 * clients.
	 */
	private void changed() {
		this.m_6596_();
		if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
			// flag 2: send the change to clients
			this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2);
			this.f_58857_.m_46717_(this.f_58858_, this.m_58900_().m_60734_());
		}
	}

	/**
	 * Searches a box grown by 6 around the block and picks the live orb closest to the block
	 * centre, or null if none is found.
	 */
	public ExperienceOrb closestOrb() {
		if (this.f_58857_ == null) return null;
		return this.f_58857_.m_6443_(ExperienceOrb.class, new AABB(this.f_58858_).m_82400_(6.0D), Entity::m_6084_).stream()
			.min(Comparator.comparingDouble(orb -> orb.m_20182_().m_82557_(Vec3.m_82512_(this.f_58858_)))).orElse(null);
	}

	/**
	 * An orb's total worth is its value times its member count, with a negative value read as 0
	 * and a count below 1 read as 1; the long product is capped at Integer.MAX_VALUE.
	 */
	static int orbExperience(final ExperienceOrb orb) {
		final CompoundTag data = new CompoundTag();
		orb.m_7380_(data);
		return (int) Math.min(Integer.MAX_VALUE, (long) Math.max(0, orb.m_20801_()) * Math.max(1, data.m_128451_("Count")));
	}

	public void tick() {
		if (this.f_58857_ == null) return;
		Entity attractionOrb = this.xp < CAPACITY ? closestOrb() : null;
		// Attraction is skipped entirely while eatDelay is running or the jar is full.
		if (attractionOrb != null && this.eatDelay == 0) {
			// Dividing the offset by 7 makes distance a fraction of a 7-block reach, so force
			// falls from 1 at the centre to 0 at 7 blocks. An orb 2 blocks away gets force
			// (5/7)^2.
			final Vec3 direction = Vec3.m_82512_(this.f_58858_).m_82546_(attractionOrb.m_20182_()).m_82490_(1.0D / 7.0D);
			final double distance = direction.m_82553_();
			final double force = 1.0D - distance;
			// The distance guard keeps an orb sitting exactly on the centre from dividing by zero
			// and turning its velocity into NaN.
			if (distance > 0.00000001D && force > 0.0D) {
				final double attractionForce = force * force;
				// The vertical pull uses 0.33 against 0.15 horizontally.
				attractionOrb.m_20256_(attractionOrb.m_20184_().m_82520_(direction.f_82479_ / distance * attractionForce * 0.15D,
					direction.f_82480_ / distance * attractionForce * 0.33D, direction.f_82481_ / distance * attractionForce * 0.15D));
			}
		}

		if (this.f_58857_.f_46443_) {
			previousRotation = rotation;
			// With no orb being attracted, the client looks for another entity within 6 blocks to
			// face and may play the sigh sound, then schedules the next one 5 to 30 seconds later.
			if (attractionOrb == null) {
				attractionOrb = this.f_58857_.m_45924_(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D, 6.0D, false);
				if (attractionOrb != null && System.currentTimeMillis() > nextSigh) {
					this.f_58857_.m_7785_(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D,
						TCSounds.BRAIN.get(), SoundSource.BLOCKS, 0.15F, 0.8F + this.f_58857_.f_46441_.m_188501_() * 0.4F, false);
					nextSigh = System.currentTimeMillis() + 5000L + this.f_58857_.f_46441_.m_188503_(25000);
				}
			}
			// Idles by spinning 0.01 radians a tick; otherwise it aims at the entity's horizontal
			// bearing from the block centre.
			if (attractionOrb == null) {
				targetRotation += 0.01F;
			} else {
				targetRotation = (float) Math.atan2(attractionOrb.m_20189_() - this.f_58858_.m_123343_() - 0.5D,
					attractionOrb.m_20185_() - this.f_58858_.m_123341_() - 0.5D);
			}
			rotation = wrap(rotation);
			targetRotation = wrap(targetRotation);
			// Eases 4% of the wrapped angle gap each tick, so the jar turns the short way across
			// the ±pi seam.
			rotation += wrap(targetRotation - rotation) * 0.04F;
		}

		// This countdown runs on both sides and returns before absorption, so the tick that brings
		// eatDelay to 0 still absorbs nothing.
		if (this.eatDelay > 0) {
			--this.eatDelay;
			return;
		}
		// Only orbs within 0.1 of the block are absorbed; each one is offered just the space left,
		// so one tick can fill the jar exactly.
		if (!this.f_58857_.f_46443_ && this.xp < CAPACITY) {
			boolean absorbed = false;
			for (final ExperienceOrb orb : this.f_58857_.m_6443_(ExperienceOrb.class, new AABB(this.f_58858_).m_82400_(0.1D), Entity::m_6084_)) {
				final int accepted = consumeOrb(orb, Math.max(0, CAPACITY - this.xp));
				if (accepted == 0) continue;
				this.xp += accepted;
				absorbed = true;
				this.f_58857_.m_6263_(null, orb.m_20185_(), orb.m_20186_(), orb.m_20189_(), SoundEvents.f_11912_,
					SoundSource.BLOCKS, 0.1F, (this.f_58857_.f_46441_.m_188501_() - this.f_58857_.f_46441_.m_188501_()) * 0.2F + 1.0F);
			}
			if (absorbed) changed();
		}
	}

	/**
	 * Takes up to maximum XP from an orb and rewrites the orb to carry the rest. Example: value 7,
	 * count 1, maximum 1 gives accepted 1, remaining 6, whole 0, partial 6, so the orb becomes a
	 * single orb worth 6.
	 */
	private int consumeOrb(final ExperienceOrb orb, final int maximum) {
		final int value = orb.m_20801_();
		if (maximum <= 0 || value <= 0) return 0;
		final CompoundTag data = new CompoundTag();
		orb.m_7380_(data);
		final int count = Math.max(1, data.m_128451_("Count"));
		final int accepted = (int) Math.min(maximum, (long) value * count);
		final long remaining = (long) value * count - accepted;
		// A fully consumed orb is removed instead of being rewritten with a zero value.
		if (remaining == 0L) {
			orb.m_146870_();
			return accepted;
		}
		// The leftover splits into whole orbs of the old value plus a partial remainder; value 7,
		// count 10, maximum 20 leaves 50, which is 7 members of 7 plus a spawned orb of 1.
		final int whole = (int) (remaining / value);
		final int partial = (int) (remaining % value);
		if (whole > 0 && partial > 0) {
			final ExperienceOrb remainder = new ExperienceOrb(this.f_58857_, orb.m_20185_(), orb.m_20186_(), orb.m_20189_(), partial);
			// If the remainder orb cannot be added, the method reports 0 before the original orb
			// is rewritten, so the caller adds no XP.
			if (!this.f_58857_.m_7967_(remainder)) return 0;
		}
		// With no whole members left, the orb keeps count 1 and carries the partial value itself.
		data.m_128405_("Count", Math.max(1, whole));
		data.m_128376_("Value", (short) (whole > 0 ? value : partial));
		orb.m_7378_(data);
		return accepted;
	}

	/**
	 * eatDelay is set even on the client so both sides pause attraction. The request is drawn from
	 * 0 to min(xp, 63), and the loader's clamp keeps that bound at least 1.
	 */
	public int release() {
		this.eatDelay = 40;
		if (this.f_58857_ == null || this.f_58857_.f_46443_) return 0;
		final int requested = this.f_58857_.f_46441_.m_188503_(Math.min(this.xp, 63) + 1);
		// Only what emit actually spawned is subtracted, so XP from a failed spawn stays in the
		// jar.
		final int released = emit(requested, Vec3.m_82512_(this.f_58858_));
		this.xp -= released;
		if (released > 0) changed();
		return released;
	}

	/**
	 * Spawns orbs of the sizes ExperienceOrb picks until the amount is spent or a spawn fails, and
	 * returns the total spawned.
	 */
	private int emit(int remaining, final Vec3 position) {
		int emitted = 0;
		while (remaining > 0) {
			final int size = ExperienceOrb.m_20782_(remaining);
			final ExperienceOrb orb = new ExperienceOrb(this.f_58857_, position.f_82479_, position.f_82480_, position.f_82481_, size);
			if (!this.f_58857_.m_7967_(orb)) break;
			emitted += size;
			remaining -= size;
		}
		return emitted;
	}

	/**
	 * Empties the jar into orbs on the server; any amount that fails to spawn stays in xp.
	 */
	public void broken() {
		if (this.f_58857_ == null || this.f_58857_.f_46443_) return;
		final int emitted = emit(this.xp, Vec3.m_82528_(this.f_58858_));
		this.xp -= emitted;
		changed();
	}

	/**
	 * Brings an angle into [-pi, pi) by whole turns.
	 */
	private static float wrap(float angle) {
		while (angle >= (float) Math.PI) angle -= (float) Math.PI * 2.0F;
		while (angle < (float) -Math.PI) angle += (float) Math.PI * 2.0F;
		return angle;
	}

	@Override
	protected void m_183515_(final CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("XP", xp);
	}

	@Override
	public void m_142466_(final CompoundTag tag) {
		super.m_142466_(tag);
		// Negative saved values are clamped to 0 so release()'s random bound stays positive.
		xp = Math.max(0, tag.m_128451_("XP"));
	}

	@Override
	public CompoundTag m_5995_() {
		// The client sync tag is the same data written for saving, so it carries XP as well.
		return this.m_187482_();
	}

	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	@Override
	public Packet m_58483_() {
		return getUpdatePacket();
	}
}
