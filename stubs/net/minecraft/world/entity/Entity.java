// Stand-in for the game's Entity: written from this mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private int remainingFireTicks;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new net.minecraft.network.syncher.SynchedEntityData(this);
        m_8097_();
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    protected void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** setSecondsOnFire: a shorter burn never cuts a longer one short */
    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** remove: the entity leaves the level for the reason given */
    public void m_142687_(RemovalReason reason) {
        // Only a flag: unlike the game, the reason is not kept and the level not told.
        removed = true;
    }

    /** RemovalReason: why an entity left its level */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** isSpectator: this host has no spectator mode, so never */
    public boolean m_5833_() {
        return false;
    }

    /** load: the saved fire ticks, then what the entity saved of its own */
    public void m_20258_(CompoundTag tag) {
        remainingFireTicks = tag.m_128448_("Fire");
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        m_7378_(tag);
    }

    /** readAdditionalSaveData: nothing of its own for a plain entity */
    protected void m_7378_(CompoundTag tag) {
    }

    private static final java.util.concurrent.atomic.AtomicInteger ENTITY_COUNTER = new java.util.concurrent.atomic.AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private final RandomSource random = RandomSource.m_216327_();
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime: the ticks of hurt cooldown left (see LivingEntity's hurt) */
    public int f_19802_;
    /** random: the same source getRandom hands out */
    protected final RandomSource f_19796_ = random;
    /** entityData */
    protected final net.minecraft.network.syncher.SynchedEntityData f_19804_;
    /** yRotO: the facing at the start of the last tick */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    /** hasImpulse: the motion changed outside of the tick, so a server would send it at once */
    public boolean f_19812_;
    private EntityDimensions dimensions;

    /** defineSynchedData: a plain entity syncs nothing of its own */
    protected void m_8097_() {
    }

    /** onSyncedDataUpdated: a plain entity does nothing when one of its values changes */
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
    }

    private int portalCooldown;

    /** setPortalCooldown: ticks before the entity may pass through a portal again */
    public void m_287199_(int ticks) {
        portalCooldown = ticks;
    }

    /** getPortalCooldown */
    public int m_287157_() {
        return portalCooldown;
    }

    /** tick: the rotation at its start becomes the previous rotation, and the portal cooldown runs down */
    public void m_8119_() {
        // Unlike the game's tick, fire never runs down here and no fire, air or fall damage comes.
        if (portalCooldown > 0) {
            portalCooldown--;
        }
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19797_++;
    }

    /** getDimensions: the type's size */
    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    /** refreshDimensions: the size is read again from getDimensions */
    public void m_6210_() {
        // Always the standing pose, where the game asks for the current pose.
        dimensions = m_6972_(Pose.STANDING);
    }

    /** getBbWidth */
    public float m_20205_() {
        if (dimensions == null) m_6210_();
        return dimensions.f_20377_;
    }

    /** getBoundingBox: the box of the current size at the current position */
    public net.minecraft.world.phys.AABB m_20191_() {
        if (dimensions == null) m_6210_();
        return dimensions.m_20393_(m_20182_());
    }

    /** chunkPosition */
    public net.minecraft.world.level.ChunkPos m_146902_() {
        return new net.minecraft.world.level.ChunkPos(m_20183_());
    }

    /** getAddEntityPacket: every kind makes the same id-bearing spawn packet, which the host never sends to its client */
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return net.minecraftforge.network.NetworkHooks.getEntitySpawningPacket(this);
    }

    /** markHurt */
    protected void m_5834_() {
        f_19812_ = true;
    }

    /** playSound: from the entity's position, through the level */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        // Plays even for a silent entity, which in the game stays quiet.
        level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    /** getSoundSource */
    public net.minecraft.sounds.SoundSource m_5720_() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    /** getId: unique among the entities made in this run */
    public int m_19879_() {
        return id;
    }

    /** setId: a client's copy of an entity takes the server's id */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** gameEvent: the host has no listeners for game events */
    public void m_146850_(net.minecraft.world.level.gameevent.GameEvent event) {
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Puts the entity at the point with its motion stopped, holding it in place. */
    public void m_20314_(double x, double y, double z) {
        m_6034_(x, y, z);
        deltaMovement = Vec3.f_82478_;
    }

    /** moveTo: a point, keeping the facing */
    public void m_20219_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** setPos: a point */
    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** teleportTo: straight to the position, facing as before */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** moveTo: position and facing */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        // The start-of-tick position is not reset, unlike the game's moveTo, so getPosition still
        // starts from the old spot.
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** getEyeHeight: as getStandingEyeHeight says for the current size; players say their own */
    public float m_20192_() {
        if (dimensions == null) m_6210_();
        return m_6431_(Pose.STANDING, dimensions);
    }

    /** getStandingEyeHeight: most kinds look out from 0.85 of their height */
    protected float m_6431_(Pose pose, EntityDimensions size) {
        return size.f_20378_ * 0.85F;
    }

    /** getEyeY */
    public double m_20188_() {
        return y + m_20192_();
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    /** pick: what the entity looks at from its eyes within the distance; the host does not interpolate, so the partial tick is unused */
    public net.minecraft.world.phys.HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 eye = m_146892_();
        return m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(eye, eye.m_82549_(m_20154_().m_82490_(distance)),
            net.minecraft.world.level.ClipContext.Block.OUTLINE,
            fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    /** isAlliedTo: the host has no teams, so no entity is allied to another */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /** isPickable: a plain entity is not hit by aiming */
    public boolean m_6087_() {
        return false;
    }

    /** getPickRadius: extra margin around the box when aiming at it */
    public float m_6143_() {
        return 0.0F;
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** getViewVector: the look angle; the host does not interpolate, so the partial tick is unused */
    public Vec3 m_20252_(float partialTick) {
        return m_20154_();
    }

    /** getLookAngle: the unit vector of the facing; yaw 0 looks south (+z), pitch 90 straight down */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** isInWater: standing in a block whose fluid is water */
    public boolean m_20069_() {
        // Only the block at the feet, on each call; the game tests the whole box and keeps the
        // result per tick.
        return m_9236_().m_8055_(m_20183_()).m_60819_().m_205070_(net.minecraft.tags.FluidTags.f_13131_);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getBbHeight */
    public float m_20206_() {
        if (dimensions == null) m_6210_();
        return dimensions.f_20378_;
    }

    /** distanceToSqr to a point */
    public double m_20238_(net.minecraft.world.phys.Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** distanceToSqr */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** getServer: the level's server, null on a client */
    public MinecraftServer m_20194_() {
        return m_9236_() instanceof ServerLevel server ? server.m_7654_() : null;
    }

    /** damageSources: the level's */
    public net.minecraft.world.damagesource.DamageSources m_269291_() {
        return m_9236_().m_269111_();
    }

    /** hurt: a plain entity takes no damage */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** saveWithoutId: position, fire and what the entity saves of its own */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only fire and Forge data go in; the game also saves position, motion, rotation, UUID and
        // more.
        tag.m_128405_("Fire", m_20094_());
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** addAdditionalSaveData: nothing of its own for a plain entity; kinds that let others read it widen it */
    protected void m_7380_(CompoundTag tag) {
    }

    /** noPhysics: set, the entity passes through blocks */
    public boolean f_19794_;
    /** xOld, yOld, zOld: the position at the start of the last tick, which renderers draw from */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    /** xo: the x at the start of the last tick */
    public double f_19854_;
    /** yo */
    public double f_19855_;
    /** zo */
    public double f_19856_;

    /** move: the host has no collisions, so the entity goes the whole way, blocks or not */
    public void m_6478_(MoverType type, Vec3 velocity) {
        m_6034_(x + velocity.f_82479_, y + velocity.f_82480_, z + velocity.f_82481_);
    }

    /** fallDistance */
    public float f_19789_;
    private boolean invulnerable;

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isInvulnerableTo: an invulnerable entity refuses every source but falling out of the world */
    public boolean m_6673_(DamageSource source) {
        // Only the flag counts here; the game also refuses all sources to a removed entity and
        // fire to a fire-immune one.
        return invulnerable && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_);
    }

    /** isOnFire */
    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    /** clearFire */
    public void m_20095_() {
        remainingFireTicks = 0;
    }

    /** The drops of a dying living entity, gathered for LivingDropsEvent; null while it is not dropping its loot. */
    protected java.util.List<net.minecraft.world.entity.item.ItemEntity> capturedDrops;

    /** spawnAtLocation: the stack as an item entity at the entity's feet, raised by the offset (gathered while it dies) */
    public net.minecraft.world.entity.item.ItemEntity m_5552_(net.minecraft.world.item.ItemStack stack, float offsetY) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        // No pickup delay is set, unlike the game, which holds a dropped item ten ticks.
        var item = new net.minecraft.world.entity.item.ItemEntity(level, x, y + offsetY, z, stack);
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    /** push: adds to the motion */
    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    private boolean onGround;

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    private boolean noGravity;

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** causeFallDamage: a plain entity takes none */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** handleEntityEvent: what clients do on an event the server broadcast; a plain entity does nothing */
    public void m_7822_(byte event) {
    }

    /** playerTouch: a player's box touched this entity; a plain entity does nothing */
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
    }

    /** getName: the type's name */
    public net.minecraft.network.chat.Component m_7755_() {
        return type.m_20676_();
    }

    private net.minecraft.network.chat.Component customName;

    /** getCustomName */
    public net.minecraft.network.chat.Component m_7770_() {
        return customName;
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    /** getDisplayName: the name, as shown */
    public net.minecraft.network.chat.Component m_5446_() {
        return m_7755_();
    }

    /** fireImmune: a plain entity burns */
    public boolean m_5825_() {
        return false;
    }

    /** setMaxUpStep: how high a block the entity walks up without jumping; the host's movement steps up nothing */
    public void m_274367_(float height) {
    }

    /** getPosition: between where it was at the tick's start and where it is now */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick, f_19855_ + (y - f_19855_) * partialTick, f_19856_ + (z - f_19856_) * partialTick);
    }

    /** getY: that share of the way up its height */
    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    /** isInWall: the block at its eyes is solid */
    public boolean m_5830_() {
        BlockPos eyes = BlockPos.m_274446_(new Vec3(x, m_20188_(), z));
        return !level.m_8055_(eyes).m_60812_(level, eyes).m_83281_();
    }

    /** spawnAtLocation: the stack as an item entity at the entity's feet */
    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) {
        return m_5552_(stack, 0.0F);
    }

    /** interact: a player used a hand on this entity; a plain entity takes no notice */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /**
     * changeDimension: a copy of the entity, saved and loaded, comes out in the destination where the
     * teleporter says, and this one leaves its level; null when the teleporter places nothing.
     */
    public Entity changeDimension(net.minecraft.server.level.ServerLevel destination, net.minecraftforge.common.util.ITeleporter teleporter) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel current) || m_213877_()) {
            return null;
        }
        // No travel event is posted first; in Forge a cancelled EntityTravelToDimensionEvent stops
        // the move.
        net.minecraft.world.level.portal.PortalInfo info = teleporter.getPortalInfo(this, destination, target -> null);
        if (info == null) {
            return null;
        }
        Entity moved = teleporter.placeEntity(this, current, destination, yRot, spawnPortal -> {
            Entity copy = type.m_20615_(destination);
            if (copy == null) {
                return null;
            }
            // With no UUID in the save the copy keeps a fresh one; the game's copy takes this
            // one's.
            copy.m_20258_(m_20240_(new CompoundTag()));
            copy.m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
            copy.m_20256_(info.f_77677_);
            destination.m_7967_(copy);
            return copy;
        });
        if (moved != null) {
            m_142687_(RemovalReason.CHANGED_DIMENSION);
        }
        return moved;
    }

    private CompoundTag persistentData;

    /** getPersistentData: Forge's tag that mods keep their own values on */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}
