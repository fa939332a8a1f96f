/*
 * Defines a hostile mob that picks between a ranged goal and a melee goal by its distance to the
 * target, and passes every target through attackableTarget so unfit targets are dropped. On the
 * server, m_6504_ either spawns an orb or runs a screech, and it broadcasts entity event 15 or 16.
 * m_7822_ turns those events into client-side arm-lift values, which m_8119_ then lowers each
 * tick. While in the outer lands, m_6103_ is raised at spawn and in m_8024_, up to half the base
 * value of Attributes.f_22276_. A home position, when set, is saved and loaded through NBT as Home
 * and HomeDistance.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

import vellenix.client.EldritchWisps;
import vellenix.config.TCConfig;
import vellenix.network.FocusEffectPacket;
import vellenix.network.TCNetwork;
import vellenix.network.WarpGainPacket;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.PlayerKnowledge;

/**
 * Eldritch guardian: fires eldritch orbs or a sonic screech at range and fights in melee up close.
 * While in the outer lands it gains and regenerates absorption.
 */
public class EldritchGuardianEntity extends Monster implements RangedAttackMob, EldritchMob {
    /**
     * Client-side arm lift amounts. m_7822_ sets them to 0.5 for one arm on event 15 or 16, or 0.9
     * for both on event 17. m_8119_ lowers them by 0.05 per tick while they are positive, so 0.5
     * falls away after about 10 ticks.
     */
    public float leftArmLift;
    public float rightArmLift;
    /**
     * Flipped on every orb shot, so orbs alternate between two sides: true selects event 16 and a
     * 90-degree offset, false selects event 15 and a 180-degree offset.
     */
    private boolean lastRight;

    public EldritchGuardianEntity(EntityType<? extends EldritchGuardianEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 20;
        if (this.m_21573_() instanceof GroundPathNavigation nav) nav.m_26477_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 50.0)
                .m_22268_(Attributes.f_22277_, 40.0).m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22281_, 7.0).m_22268_(Attributes.f_22284_, 4.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Ranged goal at priority 2, ahead of melee at 3; its start check below adds a
        // minimum-distance rule.
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 20, 40, 24f) {
            @Override
            public boolean m_8036_() {
                if (!super.m_8036_()) return false;
                LivingEntity target = EldritchGuardianEntity.this.m_5448_();
                if (target == null) return false;
                if (!target.m_6084_()) {
                    EldritchGuardianEntity.this.m_6710_(null); // clear a dead target immediately
                    return false;
                }
                // The comparison is against a squared distance, so the ranged goal only starts at
                // 8 blocks or more; closer targets are left to the melee goal.
                return EldritchGuardianEntity.this.m_20280_(target) >= 64.0;
            }

            @Override
            public boolean m_8045_() { // stop once the target is no longer attackable
                return attackableTarget(EldritchGuardianEntity.this.m_5448_()) && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Players are sought at priority 2; other living entities are only chosen by the
        // priority-3 goal when they are CultistEntity instances.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 0, true, false, null));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 0, true, false,
                entity -> entity instanceof CultistEntity));
    }

    @Override
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        // Spawning is refused on peaceful, and also whenever the query finds any
        // EldritchGuardianEntity in the 1x1x1 box at this position expanded by 32, 16, 32.
        return level.m_46791_() != Difficulty.PEACEFUL && this.m_9236_().m_45976_(EldritchGuardianEntity.class,
                new AABB(this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        this.m_20185_()+1, this.m_20186_()+1, this.m_20189_()+1).m_82377_(32, 16, 32)).isEmpty();
    }

    @Override public boolean m_21531_() { return false; }

    /**
     * Shared filter for targeting and attacks: null is rejected, and so is any target that fails
     * m_6084_. Players are also rejected when m_7500_ or m_5833_ is true; non-players pass on the
     * m_6084_ check alone.
     */
    private static boolean attackableTarget(LivingEntity target) {
        return target != null && target.m_6084_()
                && (!(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_()));
    }

    /**
     * Every target assignment goes through the filter, so an unattackable target is stored as null
     * instead.
     */
    @Override public void m_6710_(LivingEntity target) { super.m_6710_(attackableTarget(target) ? target : null); }

    @Override public boolean m_6779_(LivingEntity target) {
        return attackableTarget(target) && super.m_6779_(target);
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }
    @Override public int m_21230_() { return 4; }
    @Override protected float m_6431_(Pose pose, EntityDimensions size) { return 2.1f; }

    @Override
    public boolean m_6469_(DamageSource source, float damage) {
        /* Magic and indirect magic damage is halved. */
        if (source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_))
            damage *= 0.5f;
        return super.m_6469_(source, damage);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // A living target that fails the filter is not hit at all; non-living targets go straight
        // to the superclass.
        if (target instanceof LivingEntity living && !attackableTarget(living)) return false;
        boolean hit = super.m_7327_(target);
        int difficulty = this.m_9236_().m_46791_().m_19028_();
        // The chance is the difficulty id times 0.3, and target.m_20254_ then receives twice the
        // id. For example, id 3 gives a 0.9 chance and a value of 6, while id 0 never triggers.
        if (hit && this.m_21205_().m_41619_() && this.m_6060_() && this.f_19796_.m_188501_() < difficulty * 0.3f) {
            target.m_20254_(2 * difficulty);
        }
        return hit;
    }

    @Override public boolean m_7307_(Entity entity) { return entity instanceof EldritchMob; }
    /**
     * The result ignores distance and depends only on m_21536_, the same check that gates saving
     * the home in m_7380_.
     */
    @Override public boolean m_6785_(double distance) { return !this.m_21536_(); }
    @Override protected SoundEvent m_7515_() { return TCSounds.ELDRITCH_IDLE.get(); }
    @Override protected SoundEvent m_5592_() { return TCSounds.ELDRITCH_DEATH.get(); }
    @Override public int m_8100_() { return 500; }
    @Override protected float m_6121_() { return 1.5f; }
    public boolean inOuterLands() { return this.m_9236_().m_46472_().equals(TCEldritch.OUTER_LANDS); }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty,
                                  MobSpawnType reason, SpawnGroupData group, CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(world, difficulty, reason, group, tag);
        // Integer division halves the base value: with the default of 50 from attributes(), 25 is
        // added to the current m_6103_ value.
        if (inOuterLands())
            this.m_7911_(this.m_6103_() + (int) this.m_21051_(Attributes.f_22276_).m_22115_() / 2);
        return result;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Adds 1 every 25 ticks while f_19802_ is not positive, capped at the same half-base
        // value. For example, climbing from 0 to 25 takes 625 ticks.
        if (inOuterLands() && this.f_19802_ <= 0 && this.f_19797_ % 25 == 0
                && this.m_6103_() < (int) this.m_21051_(Attributes.f_22276_).m_22115_() / 2)
            this.m_7911_(this.m_6103_() + 1);
    }

    @Override
    public void m_8119_() {
        // Runs on the server before the superclass tick, so a target that became unattackable
        // after it was set is cleared.
        if (!this.m_9236_().f_46443_ && this.m_5448_() != null && !attackableTarget(this.m_5448_()))
            this.m_6710_(null);
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            if (this.leftArmLift > 0) this.leftArmLift -= 0.05f;
            if (this.rightArmLift > 0) this.rightArmLift -= 0.05f;
            EldritchWisps.shroud(this);
        } else if (!inOuterLands() && this.f_19797_ % 100 == 0
                && this.m_9236_().m_46791_() != Difficulty.EASY) {
            /* Periodic mist effect for nearby players; wider range on hard difficulty. */
            double range = this.m_9236_().m_46791_() == Difficulty.HARD ? 24.0 : 16.0;
            // The check uses squared distance against range squared. For example, 16 blocks means
            // under 256 and hard difficulty means under 576; only players in this level are
            // checked.
            for (ServerPlayer player : ((ServerLevel) this.m_9236_()).m_6907_())
                if (player.m_6084_() && player.m_20280_(this) < range * range)
                    TCNetwork.send(player, new FocusEffectPacket(
                            this.m_9236_().m_46472_().m_135782_(),
                            FocusEffectPacket.Kind.MIST_SHORT,
                            this.m_20182_(), this.m_20182_(), 1f, 0));
        }
    }

    @Override
    public void m_7822_(byte event) {
        // Events 15 and 16 match the values m_6504_ broadcasts per side; any other event goes to
        // the superclass.
        if (event == 15) this.leftArmLift = 0.5f;
        else if (event == 16) this.rightArmLift = 0.5f;
        else if (event == 17) { this.leftArmLift = 0.9f; this.rightArmLift = 0.9f; }
        else super.m_7822_(event);
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        // Returning early on the client and for unattackable targets keeps both the orb spawn and
        // the screech server-only.
        if (this.m_9236_().f_46443_ || !attackableTarget(target)) return;
        if (this.f_19796_.m_188501_() > 0.1f) { // ~90% orb
            EldritchOrbEntity orb = new EldritchOrbEntity(this.m_9236_(), this);
            this.lastRight = !this.lastRight;
            this.m_9236_().m_7605_(this, this.lastRight ? (byte) 16 : (byte) 15);
            // Adds 90 or 180 to m_146908_(), wraps the sum with % 360 and converts it to radians.
            // The orb is then shifted by 0.5 times the two trig values of that angle, and lowered
            // by 0.0578 of this mob's height.
            float angle = (this.m_146908_() + (this.lastRight ? 90 : 180)) % 360f * (float) Math.PI / 180f;
            orb.m_6034_(orb.m_20185_() - Mth.m_14089_(angle) * 0.5,
                    orb.m_20186_() - 0.057777777 * this.m_20206_(),
                    orb.m_20189_() - Mth.m_14031_(angle) * 0.5);
            // The aim vector adds the x and z of target.m_20184_() to the target's position, and
            // its y points half the target's height below the target's y.
            orb.m_6686_(target.m_20185_() + target.m_20184_().f_82479_ - this.m_20185_(),
                    target.m_20186_() - this.m_20186_() - target.m_20206_() / 2f,
                    target.m_20189_() + target.m_20184_().f_82481_ - this.m_20189_(), 1f, 2f);
            this.m_5496_(TCSounds.ELDRITCH_ATTACK.get(), 2f, 1f + this.f_19796_.m_188501_() * 0.1f);
            this.m_9236_().m_7967_(orb);
        } else if (this.m_21574_().m_148306_(target)) {
            // The effect lasts 400 ticks at amplifier 0.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 400, 0));
            /* The screech grants 1 to 3 temporary warp. */
            if (target instanceof ServerPlayer player)
                addTemporaryWarp(player, 1 + this.f_19796_.m_188503_(3));
            this.m_5496_(TCSounds.ELDRITCH_SCREECH.get(), 3f, 1f + this.f_19796_.m_188501_() * 0.1f);
            /* Sonic shockwave visual. */
            FocusEffectPacket.sonic(this);
        }
    }

    /** Adds temporary warp to the player and notifies the client, unless warp is disabled. */
    public static void addTemporaryWarp(ServerPlayer player, int amount) {
        if (TCConfig.SERVER.disableWarp.get()) return;
        KnowledgeSavedData.get(player.f_8924_)
                .update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
                    knowledge.changeWarp(PlayerKnowledge.WarpKind.TEMPORARY, amount);
                    knowledge.setWarpCounter(knowledge.totalWarp());
                    return null;
                });
        // The client is notified after the saved data is updated, with the same amount.
        TCNetwork.send(player,
                new WarpGainPacket(PlayerKnowledge.WarpKind.TEMPORARY, amount));
    }

    /* Drops nothing. */
    @Override protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The home is written only when m_21536_ is true: the position as a packed long, and the
        // distance truncated to int.
        if (this.m_21536_()) {
            tag.m_128356_("Home", this.m_21534_().m_121878_());
            tag.m_128405_("HomeDistance", (int) this.m_21535_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The home is restored only when HomeDistance is present, and a negative stored distance
        // is clamped to 0.
        if (tag.m_128441_("HomeDistance"))
            this.m_21446_(BlockPos.m_122022_(tag.m_128454_("Home")),
                    Math.max(0, tag.m_128451_("HomeDistance")));
    }
}
