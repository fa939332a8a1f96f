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
        removed = true;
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
        m_7378_(tag);
    }

    /** readAdditionalSaveData: nothing of its own for a plain entity */
    protected void m_7378_(CompoundTag tag) {
    }

    private static final java.util.concurrent.atomic.AtomicInteger ENTITY_COUNTER = new java.util.concurrent.atomic.AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private final RandomSource random = RandomSource.m_216327_();
    /** The height of the entity's box; set by kinds that are not one block tall. */
    protected float bbHeight = 1.0F;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime: ticks left in which a fresh hit is shrugged off; the host's hurt does not count them */
    public int f_19802_;

    /** getId: unique among the entities made in this run */
    public int m_19879_() {
        return id;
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

    /** moveTo: a point, keeping the facing */
    public void m_20219_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** setPos: a point */
    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** moveTo: position and facing */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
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

    /** getEyeHeight: most kinds look out from 0.85 of their height; players say their own */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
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

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getBbHeight */
    public float m_20206_() {
        return bbHeight;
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
        tag.m_128405_("Fire", m_20094_());
        m_7380_(tag);
        return tag;
    }

    /** addAdditionalSaveData: nothing of its own for a plain entity */
    public void m_7380_(CompoundTag tag) {
    }
}
