/*
 * An item entity that steers toward a target entity's middle each tick and leaves a particle
 * trail. follow() records the target as an object, a UUID and a network id. refreshTarget() looks
 * the target up again by UUID on the server or by id on the client, drops it when it is dead, in
 * another level or never found, and updates the destination. Saved data keeps only the UUID,
 * effect and approach age, while spawn data sends the id, destination and effect to the client.
 */
package vellenix.content;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import vellenix.client.ClientFocusEffects;
import vellenix.client.CrucibleEffects;

public class FollowingItemEntity extends SpecialItemEntity implements IEntityAdditionalSpawnData {

	private Entity target;
	private UUID targetUuid;
	/**
	 * -1 means there is no network id.
	 */
	private int targetId = -1;
	/**
	 * The zero vector means there is no destination, so a target exactly at the origin is treated
	 * as none.
	 */
	private Vec3 destination = Vec3.f_82478_;
	/**
	 * Divides the step size; it counts down to 1, so the item speeds up as it follows.
	 */
	private int approachAge = 20;
	private int effect = 3;

	public FollowingItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public void follow(Entity entity, int effect) {
		this.target = entity;
		this.targetUuid = entity.m_20148_();
		this.targetId = entity.m_19879_();
		this.effect = effect;
		refreshTarget();
		this.f_19794_ = true;
	}

	public boolean hasFollowingTarget() {
		return target != null;
	}

	private void refreshTarget() {
		if (target == null && targetUuid != null && m_9236_() instanceof ServerLevel server)
			target = server.m_8791_(targetUuid);
		if (target == null && m_9236_().f_46443_ && targetId >= 0)
			target = m_9236_().m_6815_(targetId);
		// The target is dropped if it is dead or in another level, or if no target has resolved
		// once the f_19797_ counter passes 40; dropping clears the flag that follow() set.
		if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_()) || target == null && f_19797_ > 40) {
			target = null;
			targetUuid = null;
			targetId = -1;
			destination = Vec3.f_82478_;
			f_19794_ = false;
		}
		if (target != null)
			destination = new Vec3(target.m_20185_(), target.m_20191_().f_82289_ + target.m_20206_() / 2,
					target.m_20189_());
	}

	@Override
	public void m_8119_() {
		refreshTarget();
		if (!destination.equals(Vec3.f_82478_)) {
			float deltaX = (float) (destination.f_82479_ - m_20185_());
			float deltaY = (float) (destination.f_82480_ - m_20186_());
			float deltaZ = (float) (destination.f_82481_ - m_20189_());
			if (approachAge > 1) --approachAge;

			// Velocity is the offset divided by distance times approachAge, so its length is
			// 1/approachAge. At distance 10 with age 20, it moves 0.05 per tick.
			double distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
			if (distance > 0.5D)
				m_20256_(new Vec3(deltaX, deltaY, deltaZ).m_82490_(1.0D / (distance * approachAge)));
			else {
				m_20256_(m_20184_().m_82490_(0.1F));
				destination = Vec3.f_82478_;
				target = null;
				targetUuid = null;
				targetId = -1;
				f_19794_ = false;
			}

			// Particles run only when the level's f_46443_ flag is set, the same flag that allows
			// the id lookup in refreshTarget.
			if (m_9236_().f_46443_) {
				Vec3 point = new Vec3(
						f_19854_ + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.125F,
						f_19855_ + 0.125D + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.125F,
						f_19856_ + (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.125F);
				// Effect 10 draws the crucible bubble; every other value goes to the following
				// sparkle.
				if (effect == 10)
					CrucibleEffects.elementalBubble(m_9236_(), point.f_82479_, point.f_82480_, point.f_82481_);
				else ClientFocusEffects.followingSparkle(m_9236_(), point, effect);
			}
		}
		super.m_8119_();
	}

	@Override
	public void m_6478_(MoverType type, Vec3 velocity) {
		// Sets the flag again on every move while a destination is active.
		if (!destination.equals(Vec3.f_82478_)) f_19794_ = true;
		super.m_6478_(type, velocity);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// The effect is stored as a short under "type" and read back from the same key on load.
		tag.m_128376_("type", (short) effect);
		tag.m_128405_("ApproachAge", approachAge);
		if (targetUuid != null) tag.m_128362_("FollowTarget", targetUuid);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		effect = tag.m_128448_("type");
		target = null;
		// Only the UUID is restored; the target object and destination are rebuilt by
		// refreshTarget on later ticks.
		targetUuid = tag.m_128403_("FollowTarget") ? tag.m_128342_("FollowTarget") : null;
		destination = Vec3.f_82478_;
		// Clamped to at least 1 so the speed divisor never reaches zero; a missing key falls back
		// to 20.
		approachAge = tag.m_128441_("ApproachAge") ? Math.max(1, tag.m_128451_("ApproachAge")) : 20;
	}

	@Override
	public void writeSpawnData(FriendlyByteBuf buffer) {
		buffer.writeInt(target == null ? -1 : target.m_19879_());
		buffer.writeDouble(destination.f_82479_);
		buffer.writeDouble(destination.f_82480_);
		buffer.writeDouble(destination.f_82481_);
		buffer.writeByte(effect);
	}

	@Override
	public void readSpawnData(FriendlyByteBuf buffer) {
		targetId = buffer.readInt();
		// The lookup can fail if the target is not on the client yet; refreshTarget then retries
		// using targetId.
		target = targetId < 0 ? null : m_9236_().m_6815_(targetId);
		destination = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
		effect = buffer.readByte();
	}
}
