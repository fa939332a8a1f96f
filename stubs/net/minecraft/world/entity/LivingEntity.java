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
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = (float) m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22115_();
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
    /** the stacks the slots held at the last tick, to see what changed */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health = 20.0F;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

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

    /** swing: starts the arm swing of that hand, unless the held item (Forge's onEntitySwing) takes the swing */
    public void m_6674_(InteractionHand hand) {
        ItemStack held = m_21120_(hand);
        if (!held.m_41619_() && held.m_41720_().onEntitySwing(held, this)) {
            return;
        }
        f_20911_ = true;
        f_20912_ = hand;
    }

    /** startUsingItem: the stack in that hand is in use until stopped, for at most its use duration */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // Unlike the game, this starts a new use even while one is running, and posts no Forge
        // use-start event.
        if (!stack.m_41619_()) {
            useItem = stack;
            useItemRemaining = stack.m_41779_();
        }
    }

    /**
     * updatingUsingItem: a stack still in its hand ticks its use with the ticks left; on the server the
     * use completes when they run out, and the stack's result takes its place in the hand.
     */
    private void tickUsingItem() {
        if (useItem.m_41619_()) {
            return;
        }
        InteractionHand hand = m_7655_();
        if (m_21120_(hand) != useItem) {
            m_5810_();
            return;
        }
        useItem.m_41731_(m_9236_(), this, useItemRemaining);
        if (--useItemRemaining == 0 && !m_9236_().f_46443_ && !useItem.m_41619_() && m_21211_() == useItem) {
            ItemStack used = useItem;
            ItemStack result = used.m_41671_(m_9236_(), this);
            if (result != used) {
                m_21008_(hand, result);
            }
            m_5810_();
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
        // Only a floor of zero is kept here; the game also caps health at the maximum health.
        this.health = Math.max(0.0F, health);
    }

    /**
     * hurt: a dead or invulnerable entity takes no more. In the first half of the twenty ticks of
     * cooldown after a hit, a new hit deals only what it exceeds the last by (nothing when it is no
     * more); otherwise the cooldown starts. The entity that caused it is remembered and the damage is
     * dealt (see actuallyHurt), and an entity left without health dies of it.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The game first posts Forge's LivingAttackEvent, which can cancel the hit; this stub
        // posts none.
        if (m_6673_(source) || health <= 0.0F || amount <= 0.0F) {
            return false;
        }
        boolean cooling = f_19802_ > 10;
        if (cooling && amount <= lastHurt) {
            return false;
        }
        if (source.m_7639_() instanceof net.minecraft.world.entity.player.Player) {
            f_20889_ = 100;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        if (cooling) {
            m_6475_(source, amount - lastHurt);
        } else {
            f_19802_ = 20;
            f_20916_ = 10;
            m_6475_(source, amount);
        }
        lastHurt = amount;
        if (health <= 0.0F) {
            m_6667_(source);
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent may change the amount or cancel the hit; what is left comes off the absorption, then the health */
    protected void m_6475_(DamageSource source, float amount) {
        // Armor, enchantments and resistance take nothing off the amount here, unlike in the game.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getAmount() > 0.0F) {
            float absorbed = Math.min(absorption, event.getAmount());
            absorption -= absorbed;
            m_21153_(health - (event.getAmount() - absorbed));
        }
    }

    /** lastHurtByPlayerTime: ticks left in which a death counts as caused by a player (set on a player's hit) */
    protected int f_20889_;

    /**
     * die: unless LivingDeathEvent is canceled, the entity drops its loot on a server: what it drops
     * of its own is gathered, and reaches the level if LivingDropsEvent lets it. The host rolls no entity loot tables.
     */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this)) || m_213877_() || m_9236_().f_46443_) {
            return;
        }
        var drops = new java.util.ArrayList<net.minecraft.world.entity.item.ItemEntity>();
        capturedDrops = drops;
        // Looting is always 0 here; the game passes the killer's looting level.
        m_7472_(source, 0, f_20889_ > 0);
        capturedDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, f_20889_ > 0))) {
            drops.forEach(m_9236_()::m_7967_);
        }
    }

    /** dropCustomDeathLoot: a plain living entity drops nothing of its own */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /**
     * tick: LivingTickEvent first (a canceled one skips the tick), then the entity's tick, its
     * effects running down (on the server) and its aiStep, the hurt time and cooldown, then a dead
     * entity's count toward being removed
     */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20883_ = m_146908_();
        tickUsingItem();
        if (f_20889_ > 0) {
            f_20889_--;
        }
        if (!m_9236_().f_46443_) {
            effects.values().removeIf(effect -> !effect.m_19552_(this, () -> { }));
            detectEquipmentUpdates();
        }
        m_8107_();
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (m_21224_()) {
            m_6153_();
        }
    }

    /** detectEquipmentUpdates: a LivingEquipmentChangeEvent for each slot whose stack changed since the last tick */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!ItemStack.m_41728_(lastEquipment.getOrDefault(slot, ItemStack.f_41583_), stack)) {
                lastEquipment.put(slot, stack.m_41777_());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
            }
        }
    }

    /** canBeAffected: a plain living entity takes every effect */
    public boolean m_7301_(MobEffectInstance effect) {
        // The game refuses regeneration and poison to undead mobs and lets Forge's
        // MobEffectEvent.Applicable decide; here every effect takes.
        return true;
    }

    /** addEffect: a new effect, or a stronger or longer one over the same effect; none the entity cannot take */
    public boolean m_7292_(MobEffectInstance effect) {
        if (!m_7301_(effect)) {
            return false;
        }
        MobEffectInstance present = effects.get(effect.m_19544_());
        if (present == null) {
            effects.put(effect.m_19544_(), effect);
            return true;
        }
        return present.m_19558_(effect);
    }

    /** isInvertedHealAndHarm: true for undead mobs */
    public boolean m_21222_() {
        return m_6336_() == MobType.f_21641_;
    }

    /** getMobType */
    public MobType m_6336_() {
        return MobType.f_21640_;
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
     * getAttributeValue: the entity's base value (the attribute's default unless set) with the modifiers of the worn and held stacks
     * and those put on its own instance,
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
        modifiers.addAll(m_21051_(attribute).m_22122_());
        double base = m_21051_(attribute).m_22115_();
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

    /**
     * getAttribute: this entity's own instance, made on first use at the base its type was given
     * (the attribute's default where the type has none)
     */
    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        // Any attribute gets an instance here, unlike the game, which gives null for an attribute
        // the entity's type was not given.
        return attributes.computeIfAbsent(attribute, key -> {
            var instance = new net.minecraft.world.entity.ai.attributes.AttributeInstance(key);
            var supplier = net.minecraft.world.entity.ai.attributes.DefaultAttributes.m_22297_(m_6095_());
            if (supplier != null) {
                instance.m_22100_(supplier.m_22245_(key));
            }
            return instance;
        });
    }

    /** createLivingAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21183_() {
        return new net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder()
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_);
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

    /** releaseUsingItem: the item in use is released with the use ticks left, then use stops */
    public void m_21253_() {
        if (!useItem.m_41619_()) {
            useItem.m_41674_(m_9236_(), this, useItemRemaining);
        }
        m_5810_();
    }

    /** hurtTime: ticks left of the flinch after a hit */
    public int f_20916_;
    /** deathTime: ticks since the entity died */
    public int f_20919_;
    /** xxa, yya: the sideways and upward push the mind asks for */
    public float f_20900_;
    public float f_20901_;
    /** jumping */
    protected boolean f_20899_;
    /** yHeadRot */
    public float f_20885_;
    private float speed;
    private float absorption;
    /** lastHurt: the amount of the hit that started or last raised the cooldown */
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    /** tickDeath: twenty ticks after dying, the server removes the entity as killed */
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /**
     * aiStep: a living entity that is not dying thinks (on the server), jumps when it asked to and
     * stands on the ground, then travels by the push it asked for; players move as their clients say.
     */
    public void m_8107_() {
        if (m_21224_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (!m_9236_().f_46443_) {
            m_6140_();
        }
        if (this instanceof net.minecraft.world.entity.player.Player) {
            return;
        }
        if (f_20899_ && m_20096_()) {
            m_6135_();
        }
        m_7023_(new net.minecraft.world.phys.Vec3(f_20900_ * 0.98F, f_20901_, f_20902_ * 0.98F));
    }

    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO: the body's yaw at the start of the last tick */
    public float f_20884_;

    /** heal: up to its full health, while it lives */
    public void m_5634_(float amount) {
        if (health > 0.0F) {
            m_21153_(Math.min(m_21233_(), health + amount));
        }
    }

    /** setZza: the push forward */
    public void m_21564_(float zza) {
        f_20902_ = zza;
    }

    /** take: the pickup of an item entity is shown to clients; the host's client draws no entities, so none is shown */
    public void m_7938_(Entity entity, int amount) {
    }

    /** decreaseAirSupply: a breath less; the host lets nothing drown, so nothing asks */
    protected int m_7302_(int air) {
        return air - 1;
    }

    /** serverAiStep: a plain living entity has no mind */
    protected void m_6140_() {
    }

    /** jumpFromGround */
    protected void m_6135_() {
        // The jump is a fixed 0.42 here; the game adds jump boost and the block's jump factor and
        // posts Forge's LivingJumpEvent.
        m_20334_(m_20184_().f_82479_, 0.42D, m_20184_().f_82481_);
    }

    /** setJumping */
    public void m_6862_(boolean jumping) {
        f_20899_ = jumping;
    }

    /** setSpeed */
    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /** setYHeadRot */
    public void m_5616_(float rot) {
        f_20885_ = rot;
    }

    /** getYHeadRot */
    public float m_6080_() {
        return f_20885_;
    }

    /** getMaxHeadYRot: how far the head turns from the body */
    public int m_8132_() {
        return 75;
    }

    /**
     * travel: the push, turned to the facing, is added to the motion (the walking speed on the
     * ground, a little in the air); the entity moves, falls by gravity and slows by friction. The
     * host's collision is plain: the entity lands on top of a block with a collision shape, and a
     * block with one in the way stops its step sideways. The block it ends in is told the entity is
     * inside, and the block under it that it is stepped on.
     */
    public void m_7023_(net.minecraft.world.phys.Vec3 input) {
        float push = m_20096_() ? speed : 0.02F;
        double length = input.m_82556_();
        if (length > 1.0E-7D) {
            net.minecraft.world.phys.Vec3 scaled = (length > 1.0D ? input.m_82541_() : input).m_82490_(push);
            double sin = Math.sin(Math.toRadians(m_146908_()));
            double cos = Math.cos(Math.toRadians(m_146908_()));
            m_20256_(m_20184_().m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                    scaled.f_82481_ * cos + scaled.f_82479_ * sin));
        }
        m_6478_(MoverType.SELF, m_20184_());
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        double friction = m_20096_() ? 0.546D : 0.91D;
        m_20334_(motion.f_82479_ * friction, (motion.f_82480_ - (m_20068_() ? 0.0D : 0.08D)) * 0.98D, motion.f_82481_ * friction);
        if (m_20186_() < m_9236_().m_141937_() - 64) {
            m_6469_(m_269291_().m_269341_(), 4.0F);
        }
    }

    /** move: a living entity's own moves collide with blocks as travel says */
    @Override
    public void m_6478_(MoverType type, net.minecraft.world.phys.Vec3 motion) {
        moveAndCollide(motion);
    }

    private void moveAndCollide(net.minecraft.world.phys.Vec3 motion) {
        double x = m_20185_() + motion.f_82479_;
        double y = m_20186_() + motion.f_82480_;
        double z = m_20189_() + motion.f_82481_;
        if (solid(x, m_20186_() + 0.01D, z)) {
            x = m_20185_();
            z = m_20189_();
            m_20334_(0.0D, motion.f_82480_, 0.0D);
        }
        boolean ground = false;
        if (motion.f_82480_ <= 0.0D && solid(x, y, z)) {
            y = Math.floor(y) + 1.0D;
            ground = true;
        } else if (motion.f_82480_ > 0.0D && solid(x, y + m_20206_(), z)) {
            y = m_20186_();
        }
        if (ground || y != m_20186_() + motion.f_82480_) {
            m_20334_(m_20184_().f_82479_, 0.0D, m_20184_().f_82481_);
        }
        if (ground && !m_20096_() && f_19789_ > 0.0F) {
            m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
        }
        f_19789_ = ground ? 0.0F : motion.f_82480_ < 0.0D ? f_19789_ - (float) motion.f_82480_ : f_19789_;
        m_6853_(ground);
        m_6034_(x, y, z);
        net.minecraft.core.BlockPos feet = m_20183_();
        var inside = m_9236_().m_8055_(feet);
        inside.m_60734_().m_7892_(inside, m_9236_(), feet, this);
        if (ground) {
            var below = m_9236_().m_8055_(feet.m_7495_());
            below.m_60734_().m_141947_(m_9236_(), feet.m_7495_(), below, this);
        }
    }

    private boolean solid(double x, double y, double z) {
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274446_(new net.minecraft.world.phys.Vec3(x, y, z));
        return !m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83281_();
    }

    /** causeFallDamage: the fall past three blocks, a point a block */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Unlike the game, jump boost does not lessen the fall and no LivingFallEvent is posted.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        return damage > 0 && m_6469_(source, damage);
    }

    /** getKillCredit: who gets the kill, the last mob to hurt the entity */
    public LivingEntity m_21232_() {
        // The game prefers the killer its combat tracker holds or the last player to hit; this
        // gives only the last mob.
        return lastHurtByMob;
    }

    /** getLastHurtByMob */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** getLastHurtByMobTimestamp: the tick count at that hit */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** setLastHurtByMob */
    public void m_6703_(LivingEntity attacker) {
        // The attacker is kept here until replaced; the game forgets it after 100 ticks or once it
        // dies.
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    /** getAbsorptionAmount */
    public float m_6103_() {
        return absorption;
    }

    /** setAbsorptionAmount */
    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    /** getArmorValue */
    public int m_21230_() {
        return (int) Math.floor(m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_));
    }

    /**
     * hasLineOfSight: nothing with a collision shape stands between the two entities' eyes, and
     * they are in the same level.
     */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        // The game also gives false past 128 blocks between the eyes; here any distance is
        // checked.
        return m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(m_146892_(), other.m_146892_(),
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this))
                .m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    /** canAttack: a living target that can be seen as an enemy; never an invulnerable player, nor any on peaceful */
    public boolean m_6779_(LivingEntity target) {
        if (target instanceof net.minecraft.world.entity.player.Player player
                && (m_9236_().m_46791_() == net.minecraft.world.Difficulty.PEACEFUL || player.m_150110_().f_35934_)) {
            return false;
        }
        return target.m_6084_() && !target.m_5833_();
    }

    /** doHurtTarget: a plain living entity does not attack */
    public boolean m_7327_(Entity target) {
        return false;
    }

    /** getSoundVolume */
    protected float m_6121_() {
        return 1.0F;
    }

    /** getHurtSound */
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        // The game gives the generic hurt sound here, and the generic death sound below; this stub
        // gives null for both.
        return null;
    }

    /** getDeathSound */
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return null;
    }

    /** handleDamageEvent: what a client shows of a hit; the host sends its client none */
    public void m_269138_(DamageSource source) {
    }

    @Override
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        // Only health and absorption are saved; the game also saves effects, attributes, and hurt
        // and death times.
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
    }

    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}
