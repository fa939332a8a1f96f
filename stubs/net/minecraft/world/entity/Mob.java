// Stand-in for the game's Mob: a living entity with a mind of its own. Its mind is the game's: goals
// and target goals chosen by priority, a target, a navigation that walks straight to where it is sent
// (or along a path the path finder made), and a move control that turns and walks the mob there.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private boolean baby;
    /** goalSelector */
    protected final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** moveControl */
    protected MoveControl f_21342_;
    /** navigation */
    protected PathNavigation f_21344_;
    /** lookControl */
    protected net.minecraft.world.entity.ai.control.LookControl f_21365_;
    /** jumpControl */
    protected net.minecraft.world.entity.ai.control.JumpControl f_21343_;
    private final java.util.Map<net.minecraft.world.level.pathfinder.BlockPathTypes, Float> pathfindingMalus =
            new java.util.EnumMap<>(net.minecraft.world.level.pathfinder.BlockPathTypes.class);
    /** xpReward */
    protected int f_21364_;
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21342_ = new MoveControl(this);
        f_21365_ = new net.minecraft.world.entity.ai.control.LookControl(this);
        f_21343_ = new net.minecraft.world.entity.ai.control.JumpControl(this);
        f_21344_ = m_6037_(level);
        if (!level.f_46443_) {
            m_8099_();
        }
    }

    /** createMobAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21552_() {
        // The game's builder also adds attack knockback.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    /** registerGoals: a plain mob has none */
    protected void m_8099_() {
    }

    /** createNavigation: walking on the ground */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return f_21344_;
    }

    /** getMoveControl */
    public MoveControl m_21566_() {
        return f_21342_;
    }

    /** getLookControl */
    public net.minecraft.world.entity.ai.control.LookControl m_21563_() {
        return f_21365_;
    }

    /** getJumpControl */
    public net.minecraft.world.entity.ai.control.JumpControl m_21569_() {
        return f_21343_;
    }

    /** getPathfindingMalus: what a step through such a block costs this mob; negative never */
    public float m_21439_(net.minecraft.world.level.pathfinder.BlockPathTypes type) {
        Float malus = pathfindingMalus.get(type);
        return malus != null ? malus : type.m_77124_();
    }

    /** setPathfindingMalus */
    public void m_21441_(net.minecraft.world.level.pathfinder.BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    /** setPersistenceRequired: the host despawns no mob, so every mob stays */
    public void m_21530_() {
    }

    /** getSensing */
    public Sensing m_21574_() {
        return sensing;
    }

    /** interact: a mob hands a player's use to its own handler */
    @Override
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return m_6071_(player, hand);
    }

    /** mobInteract: a plain mob takes no notice */
    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** canAttackType: a plain mob may attack any kind */
    public boolean m_6549_(EntityType<?> type) {
        // The game refuses only ghasts here; this stub refuses no kind.
        return true;
    }

    /** canAttack: only the kinds it may attack */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return m_6549_(target.m_6095_()) && super.m_6779_(target);
    }

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    /**
     * serverAiStep: unless the mob has no AI, the target goals, then the goals, then the navigation
     * and whatever the mob does on its own, then the move control; a jump is asked for anew each tick.
     */
    @Override
    protected final void m_6140_() {
        if (m_21525_()) {
            return;
        }
        // The game ticks the sensing before the goals; this stub never ticks it.
        m_6862_(false);
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    /** customServerAiStep: nothing for a plain mob */
    protected void m_8024_() {
    }

    /** doHurtTarget: strikes with the mob's attack damage */
    @Override
    public boolean m_7327_(Entity target) {
        // The game also adds enchantment damage, knockback and fire aspect; here only the attack
        // damage attribute counts.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** restrictTo: the mob keeps within the radius of the centre */
    public void m_21446_(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }

    /** getRestrictCenter */
    public BlockPos m_21534_() {
        return restrictCenter;
    }

    /** getRestrictRadius */
    public float m_21535_() {
        return restrictRadius;
    }

    /** hasRestriction */
    public boolean m_21536_() {
        return restrictRadius != -1.0F;
    }

    /** isWithinRestriction: of a position */
    public boolean m_21444_(BlockPos pos) {
        return restrictRadius == -1.0F || restrictCenter.m_123331_(pos) < restrictRadius * restrictRadius;
    }

    /** checkSpawnRules: a plain mob may spawn wherever it is placed */
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        return true;
    }

    /** finalizeSpawn: a plain mob sets nothing up */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData group, CompoundTag tag) {
        // The game adds a random follow range bonus and may make the mob left-handed; this stub
        // returns the group untouched.
        return group;
    }

    /** canPickUpLoot */
    public boolean m_21531_() {
        return false;
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distance) {
        return true;
    }

    /** getAmbientSoundInterval */
    public int m_8100_() {
        return 80;
    }

    /** getAmbientSound */
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return null;
    }

    /** setBaby */
    public void m_6863_(boolean baby) {
        this.baby = baby;
    }

    @Override
    public boolean m_6162_() {
        return baby;
    }

    /**
     * checkMobSpawnRules: a spawner may place a mob anywhere; otherwise it needs a block under it
     * (every block of the host stands in for a sturdy top face).
     */
    public static boolean m_217057_(EntityType<? extends Mob> type, net.minecraft.world.level.LevelAccessor level, MobSpawnType reason,
            net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        return reason == MobSpawnType.SPAWNER || !level.m_8055_(pos.m_7495_()).m_60795_();
    }

    private boolean noAi;

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** isNoAi */
    public boolean m_21525_() {
        return noAi;
    }
}
