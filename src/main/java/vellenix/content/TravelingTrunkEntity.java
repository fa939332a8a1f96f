/*
 * Defines a storage mob with a 36-slot container that is saved to and loaded from its tag, opened
 * through a menu, and dropped on the ground when the mob dies. Five synced values drive its goals
 * and step logic: owner name, upgrade number, anger, stay and open. The follow goal and m_8024_
 * act on the owner, whom they find by name among the current level's players. Anger gates the
 * melee goal, and upgrade values 0, 1, 2, 3 and 5 each change speed, rows, defence, access or item
 * pickup. The lid value is animated from motion, from the open flag, and from entity events 17 and
 * 18 that m_7327_, pullItems and feeding pass to m_7605_ and that m_7822_ handles.
 */
package vellenix.content;

import java.util.EnumSet;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkHooks;

/**
 * Mobile storage golem. Follows its owner, retrieves items from the
 * ground, can be upgraded, and transports itself between dimensions.
 */
public class TravelingTrunkEntity extends PathfinderMob
{
    /**
     * Holds the owner's profile name; owner(), changeDimension and mayOpen all compare player
     * names against it.
     */
    private static final EntityDataAccessor<String> OWNER =
            SynchedEntityData.m_135353_(TravelingTrunkEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Holds -1 for no upgrade or a value from 0 to 5; the setter forces anything else to -1.
     */
    private static final EntityDataAccessor<Integer> UPGRADE =
            SynchedEntityData.m_135353_(TravelingTrunkEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Counts down by one in each m_8024_ call; while it is above zero the melee goal may run and
     * the follow goal may not.
     */
    private static final EntityDataAccessor<Integer> ANGER =
            SynchedEntityData.m_135353_(TravelingTrunkEntity.class, EntityDataSerializers.f_135028_);
    /**
     * When set, both goals are blocked, m_8024_ clears the target and navigation, and
     * changeDimension refuses to move the trunk.
     */
    private static final EntityDataAccessor<Boolean> STAY =
            SynchedEntityData.m_135353_(TravelingTrunkEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Read here only by the lid animation in m_8107_.
     */
    private static final EntityDataAccessor<Boolean> OPEN =
            SynchedEntityData.m_135353_(TravelingTrunkEntity.class, EntityDataSerializers.f_135035_);

    /**
     * All 36 slots are saved, loaded and dropped, but pullItems fills only the first 27, and
     * rows() reports 3 or 4.
     */
    public final SimpleContainer inventory = new SimpleContainer( 36 ) ;
    /**
     * Shared by the constructor, which gives it a random start, and by the follow goal, which
     * resets it to 5 after each jump.
     */
    private int jumpDelay;
    /**
     * Changed only in the f_46443_ branch of m_8107_ and in m_7822_; lid() exposes it.
     */
    private float lid;
    /**
     * Reset on every m_8024_ call (0.04 with upgrade 0, otherwise 0.03) and returned by m_274460_.
     */
    private float airSpeed = 0.02f;

    public TravelingTrunkEntity( EntityType<? extends TravelingTrunkEntity> type , Level level )
    {
        super( type , level ) ;
        jumpDelay = f_19796_.m_188503_( 20 ) + 10;
        m_21530_() ;
        m_21153_( m_21233_() );
        m_7910_( 0.1f ) ;
        m_21564_( 0 ) ;
        ( ( GroundPathNavigation ) m_21573_() ).m_26477_( true );
    }

    public static AttributeSupplier.Builder attributes()
    {
        return Mob.m_21552_()
                .m_22268_( Attributes.f_22276_ , 75.0d )
                .m_22268_( Attributes.f_22281_ , 4.0d )
                .m_22268_( Attributes.f_22279_ , 0.3d ) ;
    }

    protected void m_8099_()
    {
        f_21345_.m_25352_( 0 , new FloatGoal( this ) ) ;
        // The subclass adds stay and anger checks to both the start and continue tests, so the
        // attack ends mid-chase once anger reaches zero or stay is set.
        f_21345_.m_25352_( 1 , new MeleeAttackGoal( this , 1.2d , true )
        {
            public boolean m_8036_()
            {
                return !stay() && anger() > 0 && super.m_8036_() ;
            }

            public boolean m_8045_()
            {
                return !stay() && anger() > 0 && super.m_8045_() ;
            }
        } ) ;

        f_21345_.m_25352_( 2 , new OpenDoorGoal( this , true ) ) ;
        f_21345_.m_25352_( 3 , new Goal()
        {
            {
                m_7021_( EnumSet.of( Goal.Flag.MOVE , Goal.Flag.LOOK ) ) ;
            }

            private int recalc;

            public boolean m_8036_()
            {
                // The goal starts when m_20280_ to the owner exceeds 25 and keeps running until
                // that value is 9 or less. For example, a value of 16 neither starts the goal nor
                // stops a running one, which keeps it from toggling near one threshold.
                return !stay() && anger() == 0 && owner() != null
                        && m_20280_( owner() ) > 25.0 ;
            }

            public boolean m_8045_()
            {
                return !stay() && anger() == 0 && owner() != null
                        && m_20280_( owner() ) > 9.0 ;
            }

            public void m_8056_()
            {
                recalc = 0 ;
            }

            public void m_8041_()
            {
                // Stops navigation when the goal ends, so the path set in m_8037_ does not outlive
                // the goal.
                m_21573_().m_26573_() ;
            }

            public void m_8037_()
            {
                Player player = owner() ;

                if( player == null ) return ;

                m_21563_().m_24960_( player , 30 , 30 ) ;

                // recalc is zeroed in m_8056_, so the pre-decrement paths on the first tick and
                // then every 10th tick. The path speed is 1.5 with upgrade 0 and 1.1 otherwise.
                if( -- recalc <= 0 )
                {
                    recalc = 10 ;
                    m_21573_().m_5624_( player , upgrade() == 0 ? 1.5d : 1.1d ) ;
                }

                // The && short-circuits, so jumpDelay counts down only while m_20096_ is true. A
                // jump fires when the value before the decrement is 0 or less.
                if( m_20096_() && jumpDelay -- <= 0 )
                {
                    jumpDelay = 5 ;
                    m_21569_().m_24901_() ;
                    m_5496_( SoundEvents.f_11747_ , 0.1f , f_19796_.m_188501_() * 0.1f + 0.9f ) ;
                }
            }
        } ) ;

        f_21345_.m_25352_( 4 , new LookAtPlayerGoal( this , Player.class , 6 ) ) ;
    }

    public boolean m_7327_( Entity target )
    {
        // A failed attack returns false and sends neither event 17 nor the sound; on success,
        // event 17 makes m_7822_ pop the lid to 0.15.
        if( !super.m_7327_( target ) ) return false ;

        m_9236_().m_7605_( this , ( byte ) 17 ) ;
        m_5496_( SoundEvents.f_11704_ , 0.5f , f_19796_.m_188501_() * 0.1f + 0.9f ) ;

        return true ;
    }

    protected void m_8097_()
    {
        super.m_8097_() ;
        // Initial synced values: an empty owner name, no upgrade (-1), no anger, and not staying
        // or open.
        f_19804_.m_135372_( OWNER , "" ) ;
        f_19804_.m_135372_( UPGRADE , -1 ) ;
        f_19804_.m_135372_( ANGER , 0 ) ;
        f_19804_.m_135372_( STAY , false ) ;
        f_19804_.m_135372_( OPEN , false ) ;
    }

    public String ownerName()
    {
        return f_19804_.m_135370_( OWNER ) ;
    }

    public void ownerName( String name )
    {
        f_19804_.m_135381_( OWNER , name ) ;
    }

    public Player owner()
    {
        // Scans only the players of the current level and returns the first whose profile name
        // equals ownerName(). It returns null when the owner is in another level, which is the
        // case changeDimension handles by searching the destination.
        return m_9236_().m_6907_().stream()
                .filter( player -> player.m_36316_().getName().equals( ownerName() ) )
                .findFirst()
                .orElse( null ) ;
    }

    /** Installed upgrade, or -1 if no upgrade is installed. */
    public int upgrade()
    {
        return f_19804_.m_135370_( UPGRADE ) ;
    }

    public void upgrade( int upgrade )
    {
        // For example, 5 and -1 are kept while 6 or -2 become -1. Because m_7378_ loads through
        // this setter, a bad saved byte also resets to no upgrade.
        f_19804_.m_135381_( UPGRADE , upgrade >= -1 && upgrade < 6 ? upgrade : -1 ) ;
    }

    public int rows()
    {
        // Upgrade 1 gives 4 rows; every other value, including -1, gives 3.
        return upgrade() == 1 ? 4 : 3 ;
    }

    public int anger()
    {
        return f_19804_.m_135370_( ANGER ) ;
    }

    public void anger( int anger )
    {
        // Clamped to the range 0 to Short.MAX_VALUE: -3 stores 0 and 40000 stores 32767, so the
        // countdown in m_8024_ never goes below zero.
        f_19804_.m_135381_( ANGER , Math.max( 0 , Math.min( Short.MAX_VALUE , anger ) ) ) ;
    }

    public boolean stay()
    {
        return f_19804_.m_135370_( STAY ) ;
    }

    public void stay( boolean stay )
    {
        f_19804_.m_135381_( STAY , stay ) ;
    }

    public boolean open()
    {
        return f_19804_.m_135370_( OPEN ) ;
    }

    public void open( boolean open )
    {
        f_19804_.m_135381_( OPEN , open ) ;
    }

    public float lid()
    {
        return lid ;
    }

    public boolean mayOpen( Player player )
    {
        // Anyone may open the trunk unless upgrade 3 is installed, which limits it to the player
        // whose profile name equals ownerName().
        return upgrade() != 3 || ownerName().equals( player.m_36316_().getName() ) ;
    }

    protected InteractionResult m_6071_( Player player , InteractionHand hand )
    {
        // The checks run in order: sneaking, then the bell, then an upgrade, then food, and only a
        // player who gets past all of them reaches the menu. For example, food held at full health
        // falls through to opening.
        if( player.m_6144_() ) return InteractionResult.PASS ;

        ItemStack held = player.m_21120_( hand ) ;

        if( held.m_41720_() instanceof GolemBellItem )
            return mayOpen( player ) ? InteractionResult.PASS : InteractionResult.SUCCESS ;

        // Installs only when no upgrade is present, so a second component is not consumed. The
        // value passes through upgrade(int), so a legacyValue outside -1..5 leaves -1. State
        // changes only under !f_46443_, while m_6674_ and the result run on both sides.
        if( upgrade() == -1 && held.m_41720_() instanceof GolemComponentItem component
                && component.kind() == GolemComponentItem.Kind.UPGRADE )
        {
            if( !m_9236_().f_46443_ )
            {
                upgrade( component.legacyValue() ) ;

                // One item is consumed unless the player's f_35937_ ability flag is set; the food
                // branch applies the same rule.
                if( !player.m_150110_().f_35937_ )
                {
                    held.m_41774_( 1 ) ;
                }

                m_5496_( TCSounds.GOLEM_UPGRADE.get() , 0.5f , 1.0f ) ;
            }

            player.m_6674_( hand ) ;

            return InteractionResult.m_19078_( m_9236_().f_46443_ ) ;
        }

        FoodProperties food = held.getFoodProperties( this ) ;

        // Heals by the food's m_38744_ value, then picks a sound by whether that heal reached
        // m_21233_, and sends event 18 so m_7822_ shows the lid and particles.
        if( food != null && m_21223_() < m_21233_() )
        {
            if( !m_9236_().f_46443_ )
            {
                if( !player.m_150110_().f_35937_ )
                {
                    held.m_41774_( 1 ) ;
                }

                m_5634_( food.m_38744_() ) ;
                m_5496_( m_21223_() == m_21233_() ? SoundEvents.f_12321_ : SoundEvents.f_11912_ ,
                        0.5f , f_19796_.m_188501_() * 0.5f + 0.5f ) ;
                m_9236_().m_7605_( this , ( byte ) 18 ) ;
            }

            return InteractionResult.m_19078_( m_9236_().f_46443_ ) ;
        }

        // Only a ServerPlayer opens the menu. The buffer writes the entity id as an int and then
        // the upgrade as a byte, so the reading side must read them in that order; -1 fits in the
        // byte.
        if( mayOpen( player ) && player instanceof ServerPlayer server )
        {
            NetworkHooks.openScreen( server , new SimpleMenuProvider(
                    ( id , inventory , menuPlayer ) -> new TravelingTrunkMenu( TCArcane.TRUNK_MENU.get() ,
                            id , inventory , this ) , m_5446_() ) , buffer ->
            {
                buffer.writeInt( m_19879_() ) ;
                buffer.writeByte( upgrade() ) ;
            } ) ;
        }

        return InteractionResult.m_19078_( m_9236_().f_46443_ ) ;
    }

    public boolean m_5825_()
    {
        return true ;
    }

    protected int m_7302_( int air )
    {
        return air ;
    }

    public boolean m_6785_( double fallDistance )
    {
        return false ;
    }

    public boolean m_142535_( float fallDistance , float damageMultiplier , DamageSource source )
    {
        return false ;
    }

    protected float m_274460_()
    {
        return airSpeed ;
    }

    public boolean m_6469_( DamageSource source , float amount )
    {
        // Sources of type f_268585_, and every source while upgrade 3 is installed, are refused
        // with false before super sees them.
        if( source.m_276093_( DamageTypes.f_268585_ ) || upgrade() == 3 )
            return false ;

        return super.m_6469_( source , amount ) ;
    }

    public void m_7380_( CompoundTag tag )
    {
        super.m_7380_( tag ) ;
        // Writes the owner, the upgrade as a byte, stay and the inventory list. Anger and open are
        // not written, so they start at their defaults after loading.
        tag.m_128359_( "Owner" , ownerName() ) ;
        tag.m_128344_( "upgrade" , ( byte ) upgrade() ) ;
        tag.m_128379_( "Stay" , stay() ) ;
        tag.m_128365_( "Inventory" , saveInventory() ) ;
    }

    public void m_7378_( CompoundTag tag )
    {
        super.m_7378_( tag ) ;
        ownerName( tag.m_128461_( "Owner" ) ) ;
        upgrade( tag.m_128445_( "upgrade" ) ) ;
        stay( tag.m_128471_( "Stay" ) ) ;
        // 10 is the NBT compound tag type, so only compound entries come back.
        loadInventory( tag.m_128437_( "Inventory" , 10 ) ) ;
    }

    public ListTag saveInventory()
    {
        ListTag list = new ListTag() ;

        // Empty slots are skipped, so a stack's position survives only in its Slot byte. For
        // example, the first list entry may carry Slot 30.
        for( int slot = 0 ; slot < 36 ; ++ slot )
        {
            if( !inventory.m_8020_( slot ).m_41619_() )
            {
                CompoundTag tag = inventory.m_8020_( slot ).m_41739_( new CompoundTag() ) ;
                tag.m_128344_( "Slot" , ( byte ) slot ) ;
                list.add( tag ) ;
            }
        }

        return list ;
    }

    public void loadInventory( ListTag list )
    {
        // Clearing first makes slots missing from the list end up empty instead of keeping old
        // stacks.
        inventory.m_6211_() ;

        for( Tag value : list )
        {
            if( value instanceof CompoundTag tag )
            {
                // The & 255 reads the signed byte as 0..255. For example, -1 becomes 255, fails
                // the < 36 test and is dropped.
                int slot = tag.m_128445_( "Slot" ) & 255 ;

                if( slot < 36 )
                {
                    inventory.m_6836_( slot , ItemStack.m_41712_( tag ) ) ;
                }
            }
        }
    }

    public void m_8107_()
    {
        super.m_8107_() ;

        // Item pulling happens only with upgrade 5, and it runs before the motion and lid logic.
        if( upgrade() == 5 ) pullItems() ;

        if( m_20069_() )
        {
            // While m_20069_ is true, each call adds 0.033 to the upward velocity.
            m_20256_( m_20184_().m_82520_( 0 , 0.033f , 0 ) ) ;
        }

        if( m_9236_().f_46443_ )
        {
            // While the trunk falls, the lid creeps up by 0.015 per call. With open set it rises
            // by 0.035 per call and is capped at 0.5, reaching the cap on the 15th call from 0
            // (0.525 clamped). Otherwise it is capped at 0.2 and sinks by 0.1 per call while
            // m_20096_ or m_20069_ is true.
            if( !m_20096_() && m_20184_().f_82480_ < 0.0d && !m_20069_() )
            {
                lid += 0.015f ;
            }

            if( ( m_20096_() || m_20069_() ) && !open() )
            {
                lid = Math.max( 0.0f , lid - 0.1f ) ;
            }

            if( open() ) lid += 0.035f ;

            lid = Math.min( lid , open() ? 0.5f : 0.2f ) ;
        }
        else if( m_21223_() < m_21233_() && ( upgrade() == 3 || f_19797_ % 50 == 0 ) )
        {
            m_5634_( 1.0f ) ;
        }
    }

    protected void m_8024_()
    {
        super.m_8024_() ;

        // The 600 set by the upgrade-2 defence therefore lasts 600 calls.
        if( anger() > 0 ) anger( anger() - 1 ) ;

        f_19789_ = 0.0f ;
        airSpeed = upgrade() == 0 ? 0.04f : 0.03f ;

        Player owner = owner() ;
        // With no owner in this level the trunk idles and is not passed to
        // TravelingTrunkFollowers.
        if( owner == null )
        {
            m_6710_( null ) ;
            m_21573_().m_26573_() ;
            return ;
        }

        // Tracking happens before the stay check, so staying trunks are still tracked.
        TravelingTrunkFollowers.track( this ) ;

        if( stay() )
        {
            m_6710_( null ) ;
            m_21573_().m_26573_() ;
            return ;
        }

        // Teleports only when m_20270_ exceeds 20 and some ring cell passes; if none passes, the
        // trunk keeps running the checks below.
        if( m_20270_( owner ) > 20.0f && teleportNear( owner ) )
        {
            m_21573_().m_26573_() ;
            return ;
        }

        // Drops a target that is no longer alive or once anger has reached zero.
        if( m_5448_() != null && ( !m_5448_().m_6084_() || anger() == 0 ) )
        {
            m_6710_( null ) ;
        }

        LivingEntity attacker = owner.m_21188_() ;

        // With upgrade 2, when calm and without a target, the trunk turns on the owner's m_21188_
        // attacker. The attacker must be alive, not the owner, not on the owner's side per
        // m_7307_, and must pass m_6779_ and m_142582_.
        if( upgrade() == 2 && anger() == 0 && m_5448_() == null && attacker != null
                && attacker != owner && attacker.m_6084_() && m_6779_( attacker )
                && !owner.m_7307_( attacker ) && m_142582_( attacker ) )
        {
            anger( 600 ) ;
            m_6710_( attacker ) ;
        }
    }

    private boolean teleportNear( Player owner )
    {
        // Builds a 5x5 grid from the owner's floored position minus 2. For example, an owner at x
        // 10.7 gives baseX 8, so the grid spans x 8 to 12 at the owner's floored bounding-box
        // bottom height.
        int baseX = Mth.m_14107_( owner.m_20185_() ) - 2 ;
        int baseZ = Mth.m_14107_( owner.m_20189_() ) - 2 ;
        int y = Mth.m_14107_( owner.m_20191_().f_82289_ ) ;

        for( int x = 0 ; x <= 4 ; x++ )
        {
            for( int z = 0 ; z <= 4 ; z++ )
            {
                // Skips the inner 3x3 and tests only the 16 edge cells, scanning x then z; the
                // first cell that passes wins.
                if( x < 1 || z < 1 || x > 3 || z > 3 )
                {
                    BlockPos pos = new BlockPos( baseX + x , y , baseZ + z ) ;

                    if( m_9236_().m_46805_( pos ) && !m_9236_().m_151570_( pos.m_7494_() ) )
                    {
                        BlockState below = m_9236_().m_8055_( pos.m_7495_() ) ;

                        // A cell passes when the block below passes m_60796_ or holds an
                        // f_13131_-tagged fluid, and neither the cell nor the block above it
                        // passes m_60796_.
                        if( ( below.m_60796_( m_9236_() , pos.m_7495_() )
                                || below.m_60819_().m_205070_( FluidTags.f_13131_ ) )
                                && !m_9236_().m_8055_( pos ).m_60796_( m_9236_() , pos )
                                && !m_9236_().m_8055_( pos.m_7494_() ).m_60796_(
                                m_9236_() , pos.m_7494_() ) )
                        {
                            m_9236_().m_5594_( null , pos , SoundEvents.f_11852_ ,
                                    SoundSource.NEUTRAL , 0.5f , 1.0f ) ;

                            // Moves to the centre of the cell at height y, keeping the current
                            // rotation, and drops the target.
                            m_7678_( pos.m_123341_() + 0.5d , y ,
                                    pos.m_123343_() + 0.5d , m_146908_() , m_146909_() ) ;
                            m_6710_( null ) ;

                            return true ;
                        }
                    }
                }
            }
        }

        return false ;
    }

    /** A staying trunk never changes dimension; without its owner in the
     * current level it is placed beside the owner in the target level. */
    public Entity changeDimension( ServerLevel destination , ITeleporter teleporter )
    {
        if( stay() || !m_6084_() || m_9236_() == destination ) return null ;

        // When the owner is in the current level, the teleporter passed in is used unchanged.
        if( owner() != null ) return super.changeDimension( destination , teleporter ) ;

        ServerPlayer owner = destination.m_6907_().stream()
                .filter( player -> player.m_36316_().getName().equals( ownerName() ) )
                .findFirst()
                .orElse( null ) ;

        if( owner == null ) return null ;

        // The target position is the owner's position raised 0.25; the trunk's own velocity and
        // rotation are kept.
        PortalInfo info = new PortalInfo( owner.m_20182_().m_82520_( 0 , 0.25d , 0 ) ,
                m_20184_() , m_146908_() , m_146909_() ) ;

        return super.changeDimension( destination , new ITeleporter()
        {
            public PortalInfo getPortalInfo( Entity entity , ServerLevel target ,
                    Function<ServerLevel, PortalInfo> vanilla )
            {
                return info ;
            }

            public Entity placeEntity( Entity entity , ServerLevel source , ServerLevel target ,
                    float yaw , Function<Boolean, Entity> reposition )
            {
                // Returns the info above and calls reposition with false, so the trunk lands at
                // that point.
                return reposition.apply( false ) ;
            }
        } ) ;
    }

    private void pullItems()
    {
        if( !m_6084_() ) return ;

        if( !m_9236_().f_46443_ )
        {
            // Takes in items whose entities intersect a 1x1x1 box centred on the trunk; this
            // happens only under !f_46443_.
            var selection = new AABB( m_20182_().m_82520_( -0.5d , -0.5d , -0.5d ) ,
                    m_20182_().m_82520_( 0.5d , 0.5d , 0.5d ) ) ;

            for( ItemEntity item : m_9236_().m_45976_( ItemEntity.class , selection ) )
            {
                ItemStack original = item.m_32055_() ;
                // Only the first 27 slots take picked-up items.
                InvWrapper slots = new InvWrapper( inventory )
                {
                    public int getSlots() { return 27 ; }
                } ;
                ItemStack remainder = GolemItemTransfer.insert( slots , original , true ) ;

                // Skips an item when the remainder count equals the original, meaning nothing fit
                // in the 27 slots.
                if( remainder.m_41613_() == original.m_41613_() ) continue ;

                m_5496_( SoundEvents.f_11912_ , 0.5f , f_19796_.m_188501_() * 0.5f + 0.5f ) ;
                m_9236_().m_7605_( this , ( byte ) 17 ) ;

                // The entity is removed when everything fit; otherwise it keeps only the
                // remainder.
                if( remainder.m_41619_() ) item.m_146870_() ;
                else item.m_32045_( remainder ) ;
            }
        }

        // Attraction runs whatever the f_46443_ flag, over a box reaching 3 blocks each way.
        var attraction = new AABB( m_20182_().m_82520_( -3 , -3 , -3 ) ,
                m_20182_().m_82520_( 3 , 3 , 3 ) ) ;

        for( ItemEntity item : m_9236_().m_45976_( ItemEntity.class , attraction ) )
        {
            Vec3 offset = item.m_20182_().m_82546_( m_20182_() )
                    .m_82520_( 0 , m_20206_() * 0.8f , 0 ) ;
            double length = (float) Math.sqrt( offset.m_82556_() ) ;

            // Dividing by length rescales the offset so its magnitude is 0.075; for example, a
            // length of 2 gives a factor of 0.0375. The 1e-9 guard avoids dividing by zero.
            if( length > 1.0e-9d )
            {
                item.m_20256_( item.m_20184_()
                        .m_82546_( offset.m_82490_( 0.075d / length ) ) ) ;
            }
        }
    }

    public void dropInventory()
    {
        // Each of the 36 slots is spawned via m_19983_ when not empty and then set to the empty
        // stack, so the container ends empty.
        for( int slot = 0 ; slot < 36 ; ++slot )
        {
            ItemStack stack = inventory.m_8020_( slot ) ;
            if( !stack.m_41619_() ) m_19983_( stack ) ;
            inventory.m_6836_( slot , ItemStack.f_41583_ ) ;
        }
    }

    public void m_6667_( DamageSource source )
    {
        // The inventory is dropped only under !f_46443_, and before super runs.
        if( !m_9236_().f_46443_ ) dropInventory() ;
        super.m_6667_( source ) ;
    }

    protected SoundEvent m_7975_( DamageSource source )
    {
        return SoundEvents.f_12638_ ;
    }

    protected SoundEvent m_5592_()
    {
        return SoundEvents.f_12018_ ;
    }

    protected float m_6121_()
    {
        return 0.5f ;
    }

    public void m_7822_( byte id )
    {
        // Both events pop the lid to 0.15; event 18 also spawns one particle at a random spot
        // within m_20205_ on each side horizontally, with a small Gaussian velocity. Any other id
        // goes to super.
        if( id == 17 || id == 18 )
        {
            lid = 0.15f ;

            if( id == 18 )
            {
                m_9236_().m_7106_( ParticleTypes.f_123750_ ,
                        m_20185_() + f_19796_.m_188501_() * m_20205_() * 2.0f - m_20205_() ,
                        m_20186_() + 0.5d + f_19796_.m_188501_() * m_20206_() ,
                        m_20189_() + f_19796_.m_188501_() * m_20205_() * 2.0f - m_20205_() ,
                        f_19796_.m_188583_() * 0.02d ,
                        f_19796_.m_188583_() * 0.02d ,
                        f_19796_.m_188583_() * 0.02d ) ;
            }
        }
        else
        {
            super.m_7822_( id ) ;
        }
    }
}
