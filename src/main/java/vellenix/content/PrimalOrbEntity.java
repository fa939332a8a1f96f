/*
 * A thrown orb that leaves its owner's eye level with a slight random spread at half the look
 * speed. From FlightAge 20 on, a plain orb drifts with small seeded jitter, while a seeker steers
 * toward the nearest eligible living entity within 16 blocks. An impact, or entering either block
 * tested by inPortal, sets off one explosion on the server. A plain orb may also spread taint or
 * create an aura node there, and event 62 tells clients to play the impact effect. The impacted
 * flag keeps each side from handling an impact twice. The seeker flag and owner id travel in the
 * spawn data, and the seeker flag and both ages are saved to NBT.
 */
package vellenix.content;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

import vellenix.client.PrimalOrbEffects;

public class PrimalOrbEntity extends ThrowableProjectile implements IEntityAdditionalSpawnData {
	/**
	 * Rises by one each tick and, with the entity id, seeds the plain orb's jitter; saved as
	 * SteeringAge.
	 */
	private int count;
	/**
	 * The owner's m_19879_ id, sent so the client can look the owner up again.
	 */
	private int ownerId;
	private boolean seeker;
	/**
	 * Set on the first impact on either side, so later hits and a duplicate event 62 are ignored.
	 */
	private boolean impacted;

	public PrimalOrbEntity(EntityType<? extends PrimalOrbEntity> type, Level level) {
		super(type, level);
	}

	public PrimalOrbEntity(Level level, LivingEntity owner, boolean seeker) {
		this(TCEntities.PRIMAL_ORB.get(), level);
		this.seeker = seeker;
		ownerId = owner.m_19879_();
		m_5602_(owner);
		// Converts yaw from degrees to radians for the sideways spawn offset of 0.16.
		float yaw = owner.m_146908_() * 0.017453292F;
		m_6034_(owner.m_20185_() - Mth.m_14089_(yaw) * 0.16D, owner.m_20188_() - 0.1D,
				owner.m_20189_() - Mth.m_14031_(yaw) * 0.16D);
		m_146922_(owner.m_146908_());
		m_146926_(owner.m_146909_());
		Vec3 look = owner.m_20154_().m_82541_();
		// Each axis gets a random nudge scaled by 0.0075 before the whole vector is halved.
		m_20256_(look.m_82520_(f_19796_.m_188583_() * 0.0075D, f_19796_.m_188583_() * 0.0075D, f_19796_.m_188583_() * 0.0075D).m_82490_(0.5D));
	}

	@Override protected void m_8097_() {}
	@Override protected float m_7139_() { return 0.001F; }
	/**
	 * The owner cannot be hit until f_19797_ (saved as FlightAge) reaches 5, so the orb doesn't
	 * strike its thrower on launch.
	 */
	@Override protected boolean m_5603_(Entity entity) { return entity.m_6087_() && !entity.m_5833_() && (entity != m_19749_() || f_19797_ >= 5); }

	private boolean inPortal() {
		BlockState state = m_9236_().m_8055_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_()));
		return state.m_60713_(Blocks.f_50142_) || state.m_60713_(Blocks.f_50257_);
	}

	@Override
	public void m_8119_() {
		count++;
		// Entering a tested block counts as an impact; on the server that removes the orb, and the
		// next line then stops the tick.
		if (inPortal()) m_6532_(new EntityHitResult(this));
		if (m_213877_()) return;
		if (m_9236_().f_46443_) PrimalOrbEffects.trail(this);
		if (f_19797_ > 20) {
			if (!seeker) {
				// A fresh Random seeded from id plus count gives each axis a step in about ±0.01
				// per tick, reproducible for the same id and count.
				Random local = new Random(m_19879_() + count);
				m_20256_(m_20184_().m_82520_((local.nextFloat() - local.nextFloat()) * 0.01F, (local.nextFloat() - local.nextFloat()) * 0.01F, (local.nextFloat() - local.nextFloat()) * 0.01F));
			} else {
				LivingEntity chosen = null;
				double distance = Double.MAX_VALUE;
				// The box is a point grown by 16 each way, a 32-block cube; the loop keeps the
				// entity with the smallest m_20280_ value.
				for (LivingEntity entity : m_9236_().m_45976_(LivingEntity.class, new AABB(m_20182_(), m_20182_()).m_82400_(16.0D))) {
					double d = m_20280_(entity);
					if (entity == m_19749_() || !entity.m_6084_() || entity.m_5833_()
							|| (m_19749_() != null && m_19749_().m_7307_(entity)) || d >= distance) continue;
					distance = d;
					chosen = entity;
				}
				// The tiny-distance guard avoids normalizing a zero vector when the target sits on
				// the orb.
				if (chosen != null && distance > 1.0E-12D) {
					// Aims at 0.9 of the target's m_20206_ above its box's f_82289_, with a
					// steering step of length 0.2.
					Vec3 toward = new Vec3(chosen.m_20185_() - m_20185_(), chosen.m_20191_().f_82289_ + chosen.m_20206_() * 0.9D - m_20186_(), chosen.m_20189_() - m_20189_()).m_82541_().m_82490_(0.2D);
					Vec3 motion = m_20184_().m_82549_(toward);
					// Clamping each axis to ±0.2 caps speed; for example x 0.1 plus steering 0.2
					// gives 0.3, which is cut to 0.2.
					m_20334_(Mth.m_14036_((float) motion.f_82479_, -0.2F, 0.2F), Mth.m_14036_((float) motion.f_82480_, -0.2F, 0.2F), Mth.m_14036_((float) motion.f_82481_, -0.2F, 0.2F));
				}
			}
		}
		super.m_8119_();
		// Removed once FlightAge passes 5000, however it is moving.
		if (f_19797_ > 5000) m_146870_();
	}

	@Override
	protected void m_6532_(HitResult hit) {
		if (impacted || m_213877_()) return;
		// Clients only play the effect and mark the impact; the explosion and removal happen on
		// the server.
		if (m_9236_().f_46443_) {
			impacted = true;
			PrimalOrbEffects.impact(this);
			return;
		}
		impacted = true;
		boolean portal = inPortal();
		// Strength 4 inside a tested block, 2 elsewhere.
		m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), portal ? 4.0F : 2.0F, false, Level.ExplosionInteraction.BLOCK);
		// m_188503_(100) yields 0 to 99, so this branch runs 2 times in 100 normally and 11 in 100
		// inside a tested block; then a boolean draw picks taint or a node.
		if (!seeker && f_19796_.m_188503_(100) <= (portal ? 10 : 1)) {
			if (f_19796_.m_188499_()) taintBurst((ServerLevel) m_9236_());
			else AuraNodeGeneration.createRandom((ServerLevel) m_9236_(), hit instanceof BlockHitResult block ? block.m_82425_() : m_20183_(), f_19796_, false, false, true);
		}
		// Clients receive this event in m_7822_ so they can show the impact even without their own
		// hit.
		m_9236_().m_7605_(this, (byte) 62);
		m_146870_();
	}

	/**
	 * Makes 10 tries; each picks x and z offsets of -6 to 6 from the difference of two 0 to 6
	 * draws.
	 */
	private void taintBurst(ServerLevel level) {
		int originX = Mth.m_14107_(m_20185_());
		int originZ = Mth.m_14107_(m_20189_());
		for (int i = 0; i < 10; i++) {
			int x = originX + f_19796_.m_188503_(7) - f_19796_.m_188503_(7);
			int z = originZ + f_19796_.m_188503_(7) - f_19796_.m_188503_(7);
			BlockPos column = new BlockPos(x, Mth.m_14107_(m_20186_()), z);
			// Half the tries are dropped by the boolean draw, as are unloaded columns and ones
			// already tainted.
			if (!f_19796_.m_188499_() || !level.m_46805_(column) || TCBiomes.isTainted(level, column)) continue;
			WorldBiomeChanges.changeColumn(level, column, TCBiomes.TAINTED_LAND);
			BlockPos top = level.m_5452_(Heightmap.Types.WORLD_SURFACE, column);
			// Fibres go on the surface block only when all three checks pass, and flag 3 both
			// updates neighbours and sends the change to clients.
			if (!level.m_151570_(top) && !level.m_46859_(top.m_7495_()) && level.m_7702_(top) == null)
				level.m_7731_(top, TaintFibreBlock.faces(TCArcane.TAINT_FIBRES.get().m_49966_(), level, top), 3);
		}
	}

	@Override
	public void m_7822_(byte event) {
		if (event == 62) {
			// Skips the effect if a client-side m_6532_ already played it.
			if (!impacted) PrimalOrbEffects.impact(this);
			impacted = true;
		} else super.m_7822_(event);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128379_("Seeker", seeker);
		tag.m_128405_("SteeringAge", count);
		tag.m_128405_("FlightAge", f_19797_);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		seeker = tag.m_128471_("Seeker");
		// Negative saved ages load as 0.
		count = Math.max(0, tag.m_128451_("SteeringAge"));
		f_19797_ = Math.max(0, tag.m_128451_("FlightAge"));
	}

	/**
	 * readSpawnData must read the same fields in the same order: boolean, then int.
	 */
	@Override public void writeSpawnData(FriendlyByteBuf buffer) { buffer.writeBoolean(seeker); buffer.writeInt(ownerId); }
	@Override public void readSpawnData(FriendlyByteBuf buffer) {
		seeker = buffer.readBoolean();
		ownerId = buffer.readInt();
		// If the owner entity isn't known on this side yet, the orb stays without an owner.
		Entity owner = m_9236_().m_6815_(ownerId);
		if (owner != null) m_5602_(owner);
	}
	/**
	 * The Forge spawn packet carries the extra spawn data written above.
	 */
	@Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
