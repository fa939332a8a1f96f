// Stand-in for the game's LivingEntity: written from this mod's calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** isPickable: living entities can be aimed at while they are not removed */
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** isBaby */
    public boolean m_6162_() {
        return false;
    }

    /** zza: the forward input, 1 walking ahead */
    public float f_20902_;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health = 20.0F;
    private ItemStack useItem = ItemStack.f_41583_;

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** swinging */
    public boolean f_20911_;
    /** swingingArm */
    public InteractionHand f_20912_;

    /** swing: starts the arm swing of that hand */
    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
        f_20912_ = hand;
    }

    /** startUsingItem: the stack in that hand is in use until stopped */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_()) {
            useItem = stack;
        }
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** getUseItem */
    public ItemStack m_21211_() {
        return useItem;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, health);
    }

    /**
     * hurt: a dead or invulnerable entity takes no more; otherwise the damage is dealt (see
     * actuallyHurt), and an entity left without health dies of it.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || health <= 0.0F || amount <= 0.0F) {
            return false;
        }
        if (source.m_7639_() instanceof net.minecraft.world.entity.player.Player) {
            lastHurtByPlayerTime = 100;
        }
        m_6475_(source, amount);
        if (health <= 0.0F) {
            m_6667_(source);
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent may change the amount or cancel the hit; what is left comes off the health */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getAmount() > 0.0F) {
            m_21153_(health - event.getAmount());
        }
    }

    /** Ticks left in which a death counts as caused by a player (set on a player's hit). */
    private int lastHurtByPlayerTime;

    /**
     * die: unless LivingDeathEvent is canceled, the entity drops its loot on a server: what it drops
     * of its own is gathered, and reaches the level if LivingDropsEvent lets it. The host has no loot tables.
     */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this)) || m_213877_() || m_9236_().f_46443_) {
            return;
        }
        var drops = new java.util.ArrayList<net.minecraft.world.entity.item.ItemEntity>();
        capturedDrops = drops;
        m_7472_(source, 0, lastHurtByPlayerTime > 0);
        capturedDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayerTime > 0))) {
            drops.forEach(m_9236_()::m_7967_);
        }
    }

    /** dropCustomDeathLoot: a plain living entity drops nothing of its own */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** tick: LivingTickEvent first (a canceled one skips the tick), then the entity's tick and its aiStep */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (lastHurtByPlayerTime > 0) {
            lastHurtByPlayerTime--;
        }
        m_8107_();
    }

    /** aiStep: a plain living entity does nothing more each tick */
    public void m_8107_() {
    }

    /** addEffect: a new effect, or a stronger or longer one over the same effect */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance present = effects.get(effect.m_19544_());
        if (present == null) {
            effects.put(effect.m_19544_(), effect);
            return true;
        }
        return present.m_19558_(effect);
    }

    /** isInvertedHealAndHarm: true for undead mobs, which override it */
    public boolean m_21222_() {
        return false;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** getArmorSlots: feet, legs, chest and head */
    public Iterable<ItemStack> m_6168_() {
        return java.util.List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS),
            m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    /**
     * getAttributeValue: the entity's base value (the attribute's default unless set) with the modifiers of the worn and held stacks,
     * additions first, then base multipliers, then total multipliers, kept in the attribute's range.
     */
    public double m_21133_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        java.util.List<net.minecraft.world.entity.ai.attributes.AttributeModifier> modifiers = new java.util.ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_()) {
                modifiers.addAll(stack.m_41720_().getAttributeModifiers(slot, stack).get(attribute));
            }
        }
        double base = attributes.containsKey(attribute) ? attributes.get(attribute).m_22115_() : attribute.m_22082_();
        for (var modifier : modifiers) {
            if (modifier.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION) {
                base += modifier.m_22218_();
            }
        }
        double value = base;
        for (var modifier : modifiers) {
            if (modifier.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE) {
                value += base * modifier.m_22218_();
            }
        }
        for (var modifier : modifiers) {
            if (modifier.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0D + modifier.m_22218_();
            }
        }
        return attribute.m_6740_(value);
    }

    private final Map<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeInstance> attributes = new HashMap<>();

    /** getAttribute: this entity's own instance, made at the attribute's default on first use */
    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.computeIfAbsent(attribute, net.minecraft.world.entity.ai.attributes.AttributeInstance::new);
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
    }

    /** broadcastBreakEvent: the host shows no break animation */
    public void m_21166_(EquipmentSlot slot) {
    }

    /** addEffect from a source entity; the host does not track who caused an effect */
    public boolean m_147207_(MobEffectInstance effect, net.minecraft.world.entity.Entity source) {
        return m_7292_(effect);
    }

    /** getUsedItemHand: the offhand when its stack is the one in use, otherwise the main hand */
    public InteractionHand m_7655_() {
        return !useItem.m_41619_() && useItem == m_21206_() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /** broadcastBreakEvent for a hand */
    public void m_21190_(InteractionHand hand) {
        m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /**
     * releaseUsingItem: the item in use is released, then use stops. The host does not tick item use,
     * so the release comes with the whole use duration still remaining.
     */
    public void m_21253_() {
        if (!useItem.m_41619_()) {
            useItem.m_41674_(m_9236_(), this, useItem.m_41779_());
        }
        m_5810_();
    }
}
