/*
 * Runs a worker golem entity whose persistent and visual state lives in a GolemState, which calls
 * publish() on each change so the whole visual compound is pushed through the STATE synced entry
 * and rebuilt by m_7350_ on the receiving side. Configuration read from that state drives
 * attributes, filters, goal installation, armour, damage handling and combat extras, and
 * refreshConfiguration must run again whenever it changes. Each tick, m_8107_ refreshes mobile
 * bindings, syncs the planned route every fifth tick, advances cargo and the animation countdowns,
 * regenerates health and pulls a strayed golem back home. Short animations travel as byte entity
 * events whose numbers pair senders with the m_7822_ handler.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.network.NetworkHooks;

import vellenix.aspect.Aspect;
import vellenix.config.TCConfig;

import thaumcraft.api.golems.GolemPathHazards;

@SuppressWarnings("deprecation")
public class GolemEntity extends AbstractGolem implements GolemWorkHost, RangedAttackMob {
    /**
     * Carries GolemState.visualData(); written only by publish() and applied back into the local
     * state in m_7350_.
     */
    private static final EntityDataAccessor<CompoundTag> STATE = SynchedEntityData.m_135353_( GolemEntity.class, EntityDataSerializers.f_135042_ );
    /**
     * The UUID comes from nameUUIDFromBytes over the fixed name, so every golem opens and closes
     * containers as the same fake player across restarts.
     */
    private static final GameProfile CHEST_USER = new GameProfile( UUID.nameUUIDFromBytes( "FakeThaumcraftGolem".getBytes( StandardCharsets.UTF_8 ) ), "FakeThaumcraftGolem" );
    /**
     * Passing this::publish lets every state change push a fresh visual snapshot without the state
     * holding a direct reference to the synced data.
     */
    private final GolemState state = new GolemState( this::publish );
    private final GolemTransportState transport = new GolemTransportState( this );
    private int regeneration;
    /**
     * Animation countdowns: set to 6 or 5 when an action starts and decremented once per tick in
     * m_8107_; a non-zero value blocks restarting the same animation.
     */
    private int actionTicks;
    private int leftTicks;
    private int rightTicks;
    private int healingTicks;
    /**
     * -1 until the first visual data with a task arrives, then 0; event 7 sets it to 33 and
     * m_8107_ decays it while it is above 0.
     */
    private float bootup = -1;
    /**
     * Re-entrancy guard for the entropy retaliation in m_6469_; reset in a finally block so an
     * exception cannot leave it stuck on.
     */
    private boolean retaliating;
    /**
     * Last result of GolemMobileBindings.refresh; a change stops navigation and reinstalls the
     * goals, and while true the leash back to home is skipped.
     */
    private boolean mobileBindings;

    /** Paths of the current task; every leg after the first is synced to clients as route nodes. */
    private List<Path> taskRoute = List.of();
    /**
     * Holds a compound with a "nodes" long array of packed positions, rebuilt by syncRoute and
     * decoded by visibleRoute.
     */
    private static final EntityDataAccessor<CompoundTag> ROUTE = SynchedEntityData.m_135353_(
            GolemEntity.class, EntityDataSerializers.f_135042_ );

    /**
     * Copies the list so later changes by the caller do not alter the stored route, then pushes
     * the nodes at once instead of waiting for the five-tick sync.
     */
    public void taskRoute( List<Path> paths )
    {
        this.taskRoute = List.copyOf( paths );
        syncRoute();
    }

    public List<BlockPos> visibleRoute()
    {
        // Unpacks each long of the "nodes" array back into a position, keeping the order syncRoute
        // wrote them in.
        return Arrays.stream( f_19804_.m_135370_( ROUTE ).m_128467_( "nodes" ) )
                .mapToObj( BlockPos::m_122022_ ).toList();
    }

    /**
     * Builds the displayed route as the remaining nodes of the path being followed, from its
     * current index on, followed by the nodes of task legs 1 onward; leg 0 is skipped because it
     * is the leg being walked now.
     */
    private void syncRoute()
    {
        if( m_9236_().f_46443_ )
        {
            return;
        }

        var nodes = new ArrayList<BlockPos>();
        var active = m_21573_().m_26570_();
        // Nodes before the current index are already passed and are left out.
        if( active != null && !active.m_77392_() )
        {
            // Every loop stops at 1024 nodes so the synced array stays bounded however long the
            // route is.
            for( int i = active.m_77399_(); i < active.m_77398_() && nodes.size() < 1024; i++ )
            {
                nodes.add( active.m_77375_( i ).m_77288_() );
            }
        }
        for( int route = 1; route < taskRoute.size(); route++ )
        {
            var path = taskRoute.get( route );
            if( path.m_77392_() )
            {
                continue;
            }
            for( int i = path.m_77399_(); i < path.m_77398_() && nodes.size() < 1024; i++ )
            {
                nodes.add( path.m_77375_( i ).m_77288_() );
            }
        }

        var tag = new CompoundTag();
        tag.m_128388_( "nodes", nodes.stream().mapToLong( BlockPos::m_121878_ ).toArray() );
        // Writes only when the node list changed, so an unchanged route sends no data update every
        // fifth tick.
        if( !tag.equals( f_19804_.m_135370_( ROUTE ) ) )
        {
            f_19804_.m_135381_( ROUTE, tag );
        }
    }

    public boolean mobileBindings()
    {
        return mobileBindings;
    }

    public GolemEntity( EntityType<? extends GolemEntity> type, Level level )
    {
        super( type, level );
        m_274367_( 1.0F );
        m_21530_();
        f_21342_ = new GolemMoveControl( this );
        // Navigation flags are set only when the navigator is a GroundPathNavigation; with another
        // navigator type they are left as they are.
        if( m_21573_() instanceof GroundPathNavigation navigation )
        {
            navigation.m_26477_( true );
            navigation.m_148214_( true );
            navigation.m_7008_( true );
        }
        // Runs after field initialisation, so state exists and the configured health, damage,
        // water cost and goals apply from the first tick.
        refreshConfiguration();
    }

    @Override protected PathNavigation m_6037_( Level level )
    {
        return new GolemDoorNavigation( this, level );
    }

    /**
     * Stops axis-aligned golems overshooting the next path node: per horizontal axis, a step
     * moving toward the node that is longer than the remaining distance is cut to exactly that
     * distance. Example: remainingX 0.3 and movement x 0.5 have the same sign and 0.5 > 0.3, so
     * the golem moves 0.3 along x; with movement x -0.5 the product is negative and nothing is
     * clamped.
     */
    @Override public void m_6478_( MoverType type, Vec3 movement )
    {
        boolean stopX = false;
        boolean stopZ = false;
        var path = m_21573_().m_26570_();
        // state is null while the superclass constructor runs, because field initialisers run only
        // after super( ... ) returns; this check and the similar ones below cover calls made in
        // that window.
        if( type == MoverType.SELF && state != null && configuration().axisAligned()
                && !m_9236_().f_46443_ && m_20096_() && path != null && !path.m_77392_() )
        {
            var target = path.m_77380_( this );
            var remainingX = target.f_82479_ - m_20185_();
            var remainingZ = target.f_82481_ - m_20189_();
            stopX = movement.f_82479_ * remainingX > 0 && Math.abs( movement.f_82479_ ) > Math.abs( remainingX );
            stopZ = movement.f_82481_ * remainingZ > 0 && Math.abs( movement.f_82481_ ) > Math.abs( remainingZ );
            if( stopX || stopZ )
            {
                movement = new Vec3( stopX ? remainingX : movement.f_82479_, movement.f_82480_, stopZ ? remainingZ : movement.f_82481_ );
            }
        }
        super.m_6478_( type, movement );
        // Velocity on a clamped axis is zeroed after the move so leftover momentum does not carry
        // the golem past the node on the next tick.
        if( stopX || stopZ )
        {
            var velocity = m_20184_();
            m_20334_( stopX ? 0 : velocity.f_82479_, velocity.f_82480_, stopZ ? 0 : velocity.f_82481_ );
        }
    }

    public static AttributeSupplier.Builder attributes()
    {
        return Mob.m_21552_()
                .m_22268_( Attributes.f_22276_, 20 )
                .m_22268_( Attributes.f_22281_, 1 )
                .m_22268_( Attributes.f_22279_, 0.6 )
                .m_22268_( Attributes.f_22277_, 32 );
    }

    /**
     * Both synced entries start as empty compounds, so reads before the first publish or route
     * sync see an empty tag.
     */
    @Override protected void m_8097_()
    {
        super.m_8097_();
        f_19804_.m_135372_( STATE, new CompoundTag() );
        f_19804_.m_135372_( ROUTE, new CompoundTag() );
    }

    /**
     * Left empty on purpose; goal selectors f_21345_ and f_21346_ are filled by
     * GolemTaskSet.install, which refreshConfiguration and the recovery paths call again whenever
     * the configuration or bindings change.
     */
    @Override protected void m_8099_() {}

    private void publish()
    {
        // Only the side without f_46443_ writes the entry; the other side only reads it in
        // m_7350_.
        if( !m_9236_().f_46443_ )
        {
            f_19804_.m_135381_( STATE, state.visualData() );
        }
    }

    @Override public void m_7350_( EntityDataAccessor<?> key )
    {
        super.m_7350_( key );
        // Rebuilds the local state from the whole compound on each update; the first update for a
        // golem that has a task moves bootup from -1 to 0, so later event 7 ticks are not confused
        // with the initial state.
        if( STATE.equals( key ) && m_9236_().f_46443_ && state != null )
        {
            state.applyVisualData( f_19804_.m_135370_( STATE ) );
            if( bootup < 0 && configuration().hasTask() ) bootup = 0;
        }
    }

    public GolemState state() { return state; }
    /**
     * Without a custom name the translation key comes from the material enum name, for example
     * THAUMIUM gives "item.thaumcraft.golem_thaumium".
     */
    @Override public Component m_7755_()
    {
        return m_8077_() ? m_7770_()
                : Component.m_237115_( "item.thaumcraft.golem_" + configuration().material().name().toLowerCase( Locale.ROOT ) );
    }

    /**
     * Re-applies everything derived from configuration; the base attribute values are replaced,
     * not added to, so calling this repeatedly is idempotent.
     */
    public void refreshConfiguration()
    {
        m_21051_( Attributes.f_22276_ ).m_22100_( configuration().maxHealth() );
        m_21051_( Attributes.f_22281_ ).m_22100_( configuration().attackDamage() );
        // Water cost is 0 for materials that sink and 8 otherwise, so floating golems route around
        // water where they can.
        m_21441_( BlockPathTypes.WATER, configuration().properties().sinks() ? 0 : 8 );
        if( !m_9236_().f_46443_ )
        {
            // Filters, goals and the visual publish are done only on the side without f_46443_;
            // the other side receives the outcome through STATE.
            filters().configure( configuration() );
            GolemTaskSet.install( this, f_21345_, f_21346_ );
            publish();
        }
    }

    @Override public PathfinderMob mob() { return this; }
    @Override public GolemConfiguration configuration() { return state.configuration(); }
    @Override public GolemFilterInventory filters() { return state.filters(); }
    @Override public GolemMarkers markers() { return state.markers(); }
    @Override public GolemTransportState transport() { return transport; }
    @Override public BlockPos home() { return state.home(); }
    @Override public Direction homeFacing() { return state.homeFacing(); }
    @Override public String ownerName() { return state.owner(); }
    @Override public int workDelay() { return TCConfig.SERVER.golemDelayTicks(); }
    @Override public boolean workEnabled() { return state.workEnabled(); }
    /**
     * Disabling work through the state makes the golem report m_21525_ true without touching the
     * saved NoAI flag, see m_7380_.
     */
    @Override public boolean m_21525_() { return super.m_21525_() || state != null && !state.workEnabled(); }
    @Override public double navigationSpeed() { return configuration().movementSpeed( state.paused(), state.inactive(), m_20069_() ); }

    @Override public ItemStack carried() { return state.carried(); }
    @Override public void carried( ItemStack stack ) { state.carried( stack ); }
    @Override public ItemStack watched() { return state.watched(); }
    @Override public void watched( ItemStack stack ) { state.watched( stack ); }
    @Override public FluidStack fluid() { return state.fluid(); }
    @Override public void fluid( FluidStack fluid ) { state.fluid( fluid ); }
    @Override public boolean watchingFluid() { return state.watchingFluid(); }
    @Override public void watchingFluid( boolean value ) { state.watchingFluid( value ); }
    @Override public Aspect essentia() { return state.essentia(); }
    @Override public int essentiaAmount() { return state.essentiaAmount(); }
    @Override public void essentia( Aspect aspect, int amount ) { state.essentia( aspect, amount ); }

    @Override public void action()
    {
        // Starts the animation locally and broadcasts event 4; m_7822_ maps 4 back to actionTicks
        // = 6, so both sides count down the same length.
        if( actionTicks == 0 ) { actionTicks = 6; m_9236_().m_7605_( this, (byte) 4 ); }
    }

    @Override public void leftArm()
    {
        // Event 6 pairs with leftTicks = 5 in m_7822_.
        if( leftTicks == 0 ) { leftTicks = 5; m_9236_().m_7605_( this, (byte) 6 ); }
    }

    @Override public void rightArm()
    {
        // Event 8 pairs with rightTicks = 5 in m_7822_.
        if( rightTicks == 0 ) { rightTicks = 5; m_9236_().m_7605_( this, (byte) 8 ); }
    }

    public int actionTicks() { return actionTicks; }
    public int leftArmTicks() { return leftTicks; }
    public int rightArmTicks() { return rightTicks; }
    public int healingTicks() { return healingTicks; }
    public float bootup() { return bootup; }

    @Override public void openInventory( BlockPos pos ) { inventoryInteraction( pos, true ); }
    @Override public void closeInventory( BlockPos pos ) { inventoryInteraction( pos, false ); }
    /**
     * Opens or closes a container at pos as the shared fake player; it does nothing off a
     * ServerLevel, when golem chest interaction is disabled in the server config, when the
     * position fails m_46805_, or when the block entity there is no Container.
     */
    private void inventoryInteraction( BlockPos pos, boolean open )
    {
        if( !(m_9236_() instanceof ServerLevel server) || !TCConfig.SERVER.golemChestInteract.get() || !server.m_46805_( pos ) )
        {
            return;
        }
        if( server.m_7702_( pos ) instanceof Container container )
        {
            var player = FakePlayerFactory.get( server, CHEST_USER );
            if( open ) container.m_5856_( player ); else container.m_5785_( player );
        }
    }

    @Override public void m_7380_( CompoundTag tag )
    {
        super.m_7380_( tag );
        // Stores super.m_21525_() rather than the overridden value, so a golem that merely has
        // work disabled is not saved with NoAI set.
        tag.m_128379_( "NoAI", super.m_21525_() );
        state.save( tag );
    }

    @Override public void m_7378_( CompoundTag tag )
    {
        // Order matters: state must be loaded before refreshConfiguration so the restored
        // configuration sets the maximum health and goals.
        super.m_7378_( tag );
        state.load( tag );
        refreshConfiguration();
        // 99 matches any numeric tag type
        if( tag.m_128425_( "Health", 99 ) ) m_21153_( tag.m_128457_( "Health" ) );
        m_21446_( home(), 32 );
    }

    @Override public boolean m_6785_( double distance ) { return false; }
    @Override public void m_20254_( int seconds )
    {
        // Fire-resistant configurations ignore the request entirely; before state exists the
        // normal behaviour applies.
        if( state == null || !configuration().properties().fireResistant() ) super.m_20254_( seconds );
    }

    @Override public LivingEntity m_5448_()
    {
        var target = super.m_5448_();
        // A target that fails m_6084_ is reported as no target, so goals drop it without clearing
        // the stored value.
        return target != null && !target.m_6084_() ? null : target;
    }

    @Override public boolean m_6549_( EntityType<?> type )
    {
        // Excludes three entity types, among them this golem type, so golems never pick one
        // another as targets.
        return type != EntityType.f_20492_ && type != TCEntities.GOLEM.get()
                && type != EntityType.f_20549_;
    }

    /**
     * Returns the supply unchanged, so the golem's air never decreases.
     */
    @Override protected int m_7302_( int air ) { return air; }
    @Override public boolean m_5825_() { return state != null && configuration().properties().fireResistant() || super.m_5825_(); }
    /**
     * Armour is the base value passed through the configuration, so upgrades and materials can
     * raise or replace it.
     */
    @Override public int m_21230_() { return state == null ? super.m_21230_() : configuration().armor( super.m_21230_() ); }

    @Override public void m_8107_()
    {
        if( !m_9236_().f_46443_ )
        {
            // Bindings are checked before super.m_8107_ so a change takes effect, with navigation
            // stopped and goals reinstalled, within the same tick.
            var refreshed = GolemMobileBindings.refresh( this );
            if( refreshed != mobileBindings )
            {
                mobileBindings = refreshed;
                m_21573_().m_26573_();
                GolemTaskSet.install( this, f_21345_, f_21346_ );
            }
        }
        super.m_8107_();
        // Route sync runs only every fifth tick; taskRoute( ... ) syncs at once when a new route
        // is set.
        if( !m_9236_().f_46443_ && f_19797_ % 5 == 0 ) syncRoute();
        transport.tickCargo();
        var feet = m_20183_();
        var under = m_9236_().m_8055_( feet.m_7495_() );
        // The golem counts as inactive only while standing above the world minimum height on a
        // GOLEM_FETTER block whose POWERED property is true; leaving it or unpowering clears the
        // flag next tick.
        state.inactive( feet.m_123342_() > m_9236_().m_141937_() && under.m_60713_( TCArcane.GOLEM_FETTER.get() ) && under.m_61143_( GolemFetterBlock.POWERED ) );
        if( actionTicks > 0 ) actionTicks--;
        if( leftTicks > 0 ) leftTicks--;
        if( rightTicks > 0 ) rightTicks--;
        if( healingTicks > 0 ) healingTicks--;
        if( !m_9236_().f_46443_ )
        {
            // Regeneration counts down and, on reaching zero, restarts at regenerationDelay and
            // heals 1 point when below maximum, broadcasting event 5 so healingTicks shows the
            // heal.
            if( regeneration > 0 ) regeneration--; else
            {
                regeneration = configuration().regenerationDelay();
                if( m_21223_() < m_21233_() ) { m_9236_().m_7605_( this, (byte) 5 ); m_5634_( 1 ); }
            }
            // 48 * 48 = 2304 is compared with the squared distance to home, so a golem 48 or more
            // blocks away, or one for which m_5830_ is true, is moved back unless mobile bindings
            // are active.
            if( !mobileBindings && (m_20275_( home().m_123341_(), home().m_123342_(), home().m_123343_() ) >= 48 * 48 || m_5830_()) ) returnHome();
        }
        else if( bootup > 0 && configuration().hasTask() )
        {
            // Squaring and dividing makes the decay speed up as bootup falls: starting from 33 the
            // next value is about 32.90, while 10 drops to about 3.02 and then about 0.28, so the
            // sound fades quickly once it starts to drop.
            bootup *= bootup / 33.1f;
            // Volume is bootup * 0.2 and pitch is bootup, so both fall together with the decay.
            m_9236_().m_7785_( m_20185_(), m_20186_(), m_20189_(), TCSounds.CAMERA_TICKS.get(), SoundSource.NEUTRAL, bootup * 0.2f, bootup, false );
        }
    }

    private void returnHome()
    {
        // Tries the 27 positions around home, upper layer first, and teleports to the centre of
        // the first one that is loaded, has a sturdy top face below, is free of blocks, fluid and
        // path hazards, and fits the golem's box; if none passes, the golem stays where it is.
        for( int y = 1; y >= -1; y-- )
            for( int x = -1; x <= 1; x++ )
                for( int z = -1; z <= 1; z++ )
                {
                    var pos = home().m_7918_( x, y, z );
                    if( m_9236_().m_46805_( pos ) && !m_9236_().m_151570_( pos )
                            && m_9236_().m_8055_( pos.m_7495_() ).m_60783_( m_9236_(), pos.m_7495_(), Direction.UP )
                            && !m_9236_().m_8055_( pos ).m_60804_( m_9236_(), pos )
                            && !GolemPathHazards.contains( m_9236_().m_8055_( pos ) )
                            && !GolemPathHazards.contains( m_9236_().m_8055_( pos.m_7495_() ) )
                            && m_9236_().m_6425_( pos ).m_76178_()
                            && m_9236_().m_45756_( this, m_20191_().m_82386_( pos.m_123341_() + 0.5 - m_20185_(), pos.m_123342_() - m_20186_(), pos.m_123343_() + 0.5 - m_20189_() ) ) )
                    {
                        m_7678_( pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, m_146908_(), m_146909_() );
                        // Navigation is stopped so the golem does not resume a path computed from
                        // where it stood before the teleport.
                        m_21573_().m_26573_();
                        return;
                    }
                }
    }

    /** Reinstalls the task goals and moves the golem to a free spot beside its home. */
    public void recoverStalledTask()
    {
        // Only the side without f_46443_ runs goals, so recovery does nothing elsewhere.
        if( m_9236_().f_46443_ )
        {
            return;
        }
        GolemTaskSet.install( this, f_21345_, f_21346_ );
        returnHome();
    }

    @Override public boolean m_6469_( DamageSource source, float damage )
    {
        // Any damage unpauses the golem, even damage that is then ignored below.
        state.paused( false );
        if( source.m_276093_( DamageTypes.f_268585_ ) ) return false;
        // Materials that sink ignore damage in the thaumcraft:golem_contact_damage tag.
        if( configuration().material().sinks() && source.m_269533_( TagKey.m_203882_( Registries.f_268580_, ResourceLocation.parse( "thaumcraft:golem_contact_damage" ) ) ) ) return false;
        if( configuration().material() == GolemMaterial.THAUMIUM && source.m_276093_( DamageTypes.f_268515_ ) ) damage *= 0.5f;
        var attacker = source.m_7640_();
        var entropy = configuration().upgrades( 5 );
        // Entropy upgrades hit the attacker back for entropy * 2 plus a random bonus bounded by
        // entropy * 2; with entropy 1 that is 2 plus the random term. The golem itself and sources
        // without an attacker are skipped.
        if( attacker != null && attacker != this && entropy > 0 && !retaliating )
        {
            retaliating = true;
            try
            {
                // The retaliation may come back through this method; the guard prevents two entropy golems recursing.
                attacker.m_6469_( m_269291_().m_269374_( this ), entropy * 2 + f_19796_.m_188503_( entropy * 2 ) );
                attacker.m_5496_( SoundEvents.f_12511_, 0.5F, 1 );
            }
            finally
            {
                retaliating = false;
            }
        }
        return super.m_6469_( source, damage );
    }

    @Override public boolean m_7301_( MobEffectInstance effect )
    {
        // Thaumium golems refuse effects in the HARMFUL category; other materials, and any call
        // before state exists, use the normal check.
        return state == null || configuration().material() != GolemMaterial.THAUMIUM
                || effect.m_19544_().m_19483_() != MobEffectCategory.HARMFUL
                ? super.m_7301_( effect ) : false;
    }

    @Override protected void m_6475_( DamageSource source, float damage )
    {
        // Fire-tagged damage is dropped here as well as through m_5825_, so fire resistance holds
        // for sources that reach this method.
        if( source.m_269533_( DamageTypeTags.f_268745_ ) && configuration().properties().fireResistant() ) return;
        // For these two damage types the golem is placed at the centre of its home block before
        // the damage is applied.
        if( source.m_276093_( DamageTypes.f_268612_ ) || source.m_276093_( DamageTypes.f_268724_ ) )
        {
            m_7678_( home().m_123341_() + 0.5, home().m_123342_() + 0.5, home().m_123343_() + 0.5, 0, 0 );
        }
        super.m_6475_( source, damage );
    }

    @Override public boolean m_7327_( Entity target )
    {
        // Damage starts from the attribute set by refreshConfiguration and gains enchantment bonus
        // only against living targets.
        float damage = (float) m_21133_( Attributes.f_22281_ );
        int knockback = 0;
        if( target instanceof LivingEntity living )
        {
            damage += EnchantmentHelper.m_44833_( m_21205_(), living.m_6336_() );
            knockback = EnchantmentHelper.m_44894_( this );
        }
        // If the target refuses the damage, no knockback, fire or enchantment effects follow.
        if( !target.m_6469_( m_269291_().m_269333_( this ), damage ) ) return false;
        if( configuration().decorated( 'V' ) && target instanceof LivingEntity living )
        {
            // Decoration 'V' writes 100 into the target's private field f_20889_ by reflection
            // after each landed hit.
            ObfuscationReflectionHelper.setPrivateValue( LivingEntity.class, living, 100, "f_20889_" );
        }
        if( knockback > 0 )
        {
            // Pushes along the golem's facing: with yaw 0 and knockback 2 the push is x 0, y 0.1,
            // z 1.0; the golem's own horizontal speed is then cut to 60 percent.
            target.m_5997_( -Math.sin( m_146908_() * Math.PI / 180.0 ) * knockback * 0.5,
                    0.1, Math.cos( m_146908_() * Math.PI / 180.0 ) * knockback * 0.5 );
            m_20256_( m_20184_().m_82542_( 0.6, 1, 0.6 ) );
        }
        // Fire time is four times the summed enchantment level and upgrade 2 count; one upgrade
        // and no enchantment gives 4.
        int fire = EnchantmentHelper.m_44914_( this ) + configuration().upgrades( 2 );
        if( fire > 0 ) target.m_20254_( fire * 4 );
        if( target instanceof LivingEntity living ) EnchantmentHelper.m_44823_( living, this );
        EnchantmentHelper.m_44896_( this, target );
        return true;
    }

    @Override public void dart( LivingEntity target )
    {
        GolemDartEntity.fire( this, target );
        leftArm();
    }

    /** Fires a dart only while the target is still a valid combat target. */
    @Override public void m_6504_( LivingEntity target, float power )
    {
        // Re-checks the target before firing, since the ranged goal may call this after the target
        // stopped qualifying.
        if( GolemCombatTargets.valid( this, target ) ) dart( target );
    }
    @Override protected InteractionResult m_6071_( Player player, InteractionHand hand )
    {
        var held = player.m_21120_( hand );
        // Bells get the first chance even when sneaking; sneaking or holding a golem component
        // otherwise passes the click to other handlers.
        if( held.m_41720_() instanceof GolemBellItem bell ) return bell.m_6880_( held, player, this, hand );
        if( player.m_6144_() ) return InteractionResult.PASS;
        if( held.m_41720_() instanceof GolemBellItem || held.m_41720_() instanceof GolemComponentItem ) return InteractionResult.PASS;
        if( held.m_150930_( Items.f_42572_ ) )
        {
            if( m_9236_().f_46443_ ) return InteractionResult.SUCCESS;
            // The item is consumed unless the player's ability flag f_35937_ is set.
            if( !player.m_150110_().f_35937_ ) held.m_41774_( 1 );
            player.m_6674_( hand );
            ((ServerLevel) m_9236_()).m_8767_( ParticleTypes.f_123750_, m_20185_(), m_20186_() + m_20206_() * 0.6, m_20189_(), 3, m_20205_() * 0.5, m_20206_() * 0.3, m_20205_() * 0.5, 0.02 );
            m_5496_( SoundEvents.f_11912_, 0.3F, (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1 );
            var speed = m_21124_( MobEffects.f_19596_ );
            // Adds 600 ticks to what is left of the current effect, capped at 2400: 300 remaining
            // gives 900, while 2000 remaining gives 2400.
            int duration = Math.min( 2400, 600 + (speed == null ? 0 : speed.m_19557_()) );
            m_7292_( new MobEffectInstance( MobEffects.f_19596_, duration, 0 ) );
            m_5634_( 5 );
            return InteractionResult.m_19078_( m_9236_().f_46443_ );
        }
        if( held.m_41720_() instanceof CastingWandItem ) return super.m_6071_( player, hand );
        // The menu is opened with the entity id and the current visual data written to the buffer,
        // so the screen can find the golem and show its state straight away.
        if( player instanceof ServerPlayer server ) NetworkHooks.openScreen( server, new SimpleMenuProvider( ( id, inventory, viewer ) -> new GolemMenu( TCArcane.GOLEM_MENU.get(), id, inventory, this ), m_5446_() ), buffer -> {
            buffer.writeInt( m_19879_() );
            buffer.m_130079_( state.visualData() );
        } );
        return InteractionResult.m_19078_( m_9236_().f_46443_ );
    }

    @Override protected SoundEvent m_7515_() { return TCSounds.CAMERA_CLACK.get(); }
    @Override protected float m_6121_() { return 0.1F; }

    /** Drops the carried stack on the server and clears it. */
    public void dropCargo()
    {
        // Clearing after the drop prevents a second call from duplicating the stack.
        if( !m_9236_().f_46443_ && !carried().m_41619_() )
        {
            m_5552_( carried(), 0.5f );
            carried( ItemStack.f_41583_ );
        }
    }

    @Override protected void m_7472_( DamageSource source, int looting, boolean fromPlayer )
    {
        super.m_7472_( source, looting, fromPlayer );
        // Carried cargo drops in addition to the normal drops from super.
        dropCargo();
    }
    @Override protected SoundEvent m_5592_() { return TCSounds.CAMERA_CLACK.get(); }
    @Override protected SoundEvent m_7975_( DamageSource source ) { return TCSounds.CAMERA_CLACK.get(); }

    @Override public void m_7822_( byte event )
    {
        // Mirrors the byte events sent by action, the arm methods and regeneration; event 7 starts
        // the bootup sound at 33 and unknown values go to super.
        switch( event )
        {
            case 4 -> actionTicks = 6;
            case 5 -> healingTicks = 5;
            case 6 -> leftTicks = 5;
            case 8 -> rightTicks = 5;
            case 7 -> bootup = 33;
            default -> super.m_7822_( event );
        }
    }
}
