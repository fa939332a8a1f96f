// Stand-in for the game's Entity: written from this mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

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

    /** load: the saved fire ticks, then what the entity saved of its own */
    public void m_20258_(CompoundTag tag) {
        remainingFireTicks = tag.m_128448_("Fire");
        m_7378_(tag);
    }

    /** readAdditionalSaveData: nothing of its own for a plain entity */
    protected void m_7378_(CompoundTag tag) {
    }
}
