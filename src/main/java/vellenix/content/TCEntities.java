/*
 * Declares the mod's entity types in a deferred register under the thaumcraft namespace, each
 * built from its entity's constructor, a mob category, a width and height, and an id equal to its
 * registry name. register(bus) must run first so the types exist, because both event handlers
 * below call get() on the fields. spawnPlacements gives the fire bat its own spawn test and six
 * other monster types the shared monster test, all on the ground. attributes hands each type it
 * lists an attribute map built from a static method on an entity class. Neither handler keeps any
 * state; they only read the static fields.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity types. */
public class TCEntities {
    /**
     * Entries exist only after register(bus) hooks this register to the mod event bus; get() on
     * any field below before the entity type registry fires has nothing to return.
     */
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "thaumcraft");

    // Sized like a dropped item, which it is apart from never dissolving in a crucible.
    public static final RegistryObject<EntityType<SpecialItemEntity>> SPECIAL_ITEM = ENTITY_TYPES.register("special_item",
            () -> EntityType.Builder.<SpecialItemEntity>m_20704_(SpecialItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("special_item"));
    // The size follows the shard's damage once it is set; the built size is only the start.
    public static final RegistryObject<EntityType<FrostShardEntity>> FROST_SHARD = ENTITY_TYPES.register("frost_shard",
            () -> EntityType.Builder.<FrostShardEntity>m_20704_(FrostShardEntity::new, MobCategory.MISC)
                    .m_20699_(0.15F, 0.15F).m_20712_("frost_shard"));

    /**
     * A monster 0.5 wide and 0.9 high; its spawn test is the separate one set first in
     * spawnPlacements rather than the shared monster test.
     */
    public static final RegistryObject<EntityType<FireBatEntity>> FIRE_BAT = ENTITY_TYPES.register("fire_bat",
            () -> EntityType.Builder.<FireBatEntity>m_20704_(FireBatEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.5F, 0.9F).m_20712_("fire_bat"));

    // Sized like a zombie; the giant's size follows its anger, so its built size is only the start.
    public static final RegistryObject<EntityType<BrainyZombieEntity>> BRAINY_ZOMBIE = ENTITY_TYPES.register("brainy_zombie",
            () -> EntityType.Builder.<BrainyZombieEntity>m_20704_(BrainyZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20712_("brainy_zombie"));
    /**
     * Starts at 0.6 by 1.8, a little shorter than the ordinary brainy zombie's 1.95; both are in
     * the spawn placement list with the shared monster test.
     */
    public static final RegistryObject<EntityType<GiantBrainyZombieEntity>> GIANT_BRAINY_ZOMBIE = ENTITY_TYPES.register("giant_brainy_zombie",
            () -> EntityType.Builder.<GiantBrainyZombieEntity>m_20704_(GiantBrainyZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20712_("giant_brainy_zombie"));

    // The taint's creatures and the things it throws.
    public static final RegistryObject<EntityType<TaintBottleEntity>> TAINT_BOTTLE = ENTITY_TYPES.register("taint_bottle",
            () -> EntityType.Builder.<TaintBottleEntity>m_20704_(TaintBottleEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("taint_bottle"));
    /**
     * Half a block each way and counted in the MONSTER category, though spawnPlacements gives it
     * no placement rule.
     */
    public static final RegistryObject<EntityType<TaintSporeEntity>> TAINT_SPORE = ENTITY_TYPES.register("taint_spore",
            () -> EntityType.Builder.<TaintSporeEntity>m_20704_(TaintSporeEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.5F, 0.5F).m_20712_("taint_spore"));
    /**
     * A full block cube; its attribute map comes from TaintHiveEntity in the attributes handler.
     */
    public static final RegistryObject<EntityType<TaintHiveEntity>> TAINT_HIVE = ENTITY_TYPES.register("taint_hive",
            () -> EntityType.Builder.<TaintHiveEntity>m_20704_(TaintHiveEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0F, 1.0F).m_20712_("taint_hive"));
    /**
     * At 2.0 by 2.0 the swarm has the widest hitbox of all these types, two blocks on each side.
     */
    public static final RegistryObject<EntityType<TaintSwarmEntity>> TAINT_SWARM = ENTITY_TYPES.register("taint_swarm",
            () -> EntityType.Builder.<TaintSwarmEntity>m_20704_(TaintSwarmEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.0F, 2.0F).m_20712_("taint_swarm"));
    /**
     * 0.98 on each side, the same size as a vanilla falling block, and MISC, with no attribute
     * entry below.
     */
    public static final RegistryObject<EntityType<FallingTaintEntity>> FALLING_TAINT = ENTITY_TYPES.register("falling_taint",
            () -> EntityType.Builder.<FallingTaintEntity>m_20704_(FallingTaintEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.98F).m_20712_("falling_taint"));
    /**
     * A 0.6 cube monster; it appears both in the spawn placement list and in the attributes
     * handler.
     */
    public static final RegistryObject<EntityType<ThaumicSlimeEntity>> THAUMIC_SLIME = ENTITY_TYPES.register("thaumic_slime",
            () -> EntityType.Builder.<ThaumicSlimeEntity>m_20704_(ThaumicSlimeEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 0.6F).m_20712_("thaumic_slime"));
    /**
     * Its attribute map comes from TaintedAnimalEntity with Kind.CREEPER rather than from its own
     * class, so creeper stats are changed there.
     */
    public static final RegistryObject<EntityType<TaintedCreeperEntity>> TAINTED_CREEPER = ENTITY_TYPES.register("tainted_creeper",
            () -> EntityType.Builder.<TaintedCreeperEntity>m_20704_(TaintedCreeperEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.7F).m_20712_("tainted_creeper"));

    // The eldritch: guardians and their orbs, the cultists and their portal, and the mind spiders of warp.
    public static final RegistryObject<EntityType<EldritchGuardianEntity>> ELDRITCH_GUARDIAN = ENTITY_TYPES.register("eldritch_guardian",
            () -> EntityType.Builder.<EldritchGuardianEntity>m_20704_(EldritchGuardianEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 2.25F).m_20712_("eldritch_guardian"));
    /**
     * A small MISC projectile; the attributes handler gives it no map.
     */
    public static final RegistryObject<EntityType<EldritchOrbEntity>> ELDRITCH_ORB = ENTITY_TYPES.register("eldritch_orb",
            () -> EntityType.Builder.<EldritchOrbEntity>m_20704_(EldritchOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("eldritch_orb"));
    /**
     * Built from CultistEntity, whose attributes() also supplies the cleric's map.
     */
    public static final RegistryObject<EntityType<CultistEntity>> CULTIST_KNIGHT = ENTITY_TYPES.register("cultist_knight",
            () -> EntityType.Builder.<CultistEntity>m_20704_(CultistEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20712_("cultist_knight"));
    /**
     * Its own entity class, but the same 0.6 by 1.8 size as the knight and no spawn placement
     * rule.
     */
    public static final RegistryObject<EntityType<CultistClericEntity>> CULTIST_CLERIC = ENTITY_TYPES.register("cultist_cleric",
            () -> EntityType.Builder.<CultistClericEntity>m_20704_(CultistClericEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20712_("cultist_cleric"));
    /**
     * The tallest type here at 3.0 high and 1.5 wide; it is a monster but is not in the spawn
     * placement list.
     */
    public static final RegistryObject<EntityType<CultistPortalEntity>> CULTIST_PORTAL = ENTITY_TYPES.register("cultist_portal",
            () -> EntityType.Builder.<CultistPortalEntity>m_20704_(CultistPortalEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.5F, 3.0F).m_20712_("cultist_portal"));
    /**
     * 0.4 on each side, the smallest hitbox among the MONSTER types here.
     */
    public static final RegistryObject<EntityType<MindSpiderEntity>> MIND_SPIDER = ENTITY_TYPES.register("mind_spider",
            () -> EntityType.Builder.<MindSpiderEntity>m_20704_(MindSpiderEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.4F, 0.4F).m_20712_("mind_spider"));

    // The pech, a trader of the magical forests.
    public static final RegistryObject<EntityType<PechEntity>> PECH = ENTITY_TYPES.register("pech",
            () -> EntityType.Builder.<PechEntity>m_20704_(PechEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20712_("pech"));

    // A dropped item in all but its flight to whoever it follows.
    public static final RegistryObject<EntityType<FollowingItemEntity>> FOLLOWING_ITEM = ENTITY_TYPES.register("following_item",
            () -> EntityType.Builder.<FollowingItemEntity>m_20704_(FollowingItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("following_item"));
    // Sized like an ordinary arrow.
    public static final RegistryObject<EntityType<PrimalArrowEntity>> PRIMAL_ARROW = ENTITY_TYPES.register("primal_arrow",
            () -> EntityType.Builder.<PrimalArrowEntity>m_20704_(PrimalArrowEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("primal_arrow"));

    // A small thrown charge.
    public static final RegistryObject<EntityType<AlumentumEntity>> ALUMENTUM = ENTITY_TYPES.register("alumentum",
            () -> EntityType.Builder.<AlumentumEntity>m_20704_(AlumentumEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("alumentum"));
    // The wand foci's orbs, small and quick.
    public static final RegistryObject<EntityType<ExplosiveOrbEntity>> EXPLOSIVE_ORB = ENTITY_TYPES.register("explosive_orb",
            () -> EntityType.Builder.<ExplosiveOrbEntity>m_20704_(ExplosiveOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F).m_20712_("explosive_orb"));
    /**
     * 0.5 each way, larger than the explosive orb's 0.3 and the shock orb's 0.25.
     */
    public static final RegistryObject<EntityType<PrimalOrbEntity>> PRIMAL_ORB = ENTITY_TYPES.register("primal_orb",
            () -> EntityType.Builder.<PrimalOrbEntity>m_20704_(PrimalOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("primal_orb"));
    /**
     * The same 0.25 cube as the other small thrown entities such as the alumentum and eldritch
     * orb.
     */
    public static final RegistryObject<EntityType<ShockOrbEntity>> SHOCK_ORB = ENTITY_TYPES.register("shock_orb",
            () -> EntityType.Builder.<ShockOrbEntity>m_20704_(ShockOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("shock_orb"));

    // A golem stands a little under a block high.
    public static final RegistryObject<EntityType<GolemEntity>> GOLEM = ENTITY_TYPES.register("golem",
            () -> EntityType.Builder.<GolemEntity>m_20704_(GolemEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.95F).m_20712_("golem"));
    /**
     * A MISC type with no attribute entry in the handler below.
     */
    public static final RegistryObject<EntityType<GolemBobberEntity>> GOLEM_BOBBER = ENTITY_TYPES.register("golem_bobber",
            () -> EntityType.Builder.<GolemBobberEntity>m_20704_(GolemBobberEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("golem_bobber"));
    /**
     * The same 0.5 cube as the primal arrow.
     */
    public static final RegistryObject<EntityType<GolemDartEntity>> GOLEM_DART = ENTITY_TYPES.register("golem_dart",
            () -> EntityType.Builder.<GolemDartEntity>m_20704_(GolemDartEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("golem_dart"));
    /**
     * The same 0.25 cube as the other small orbs; like the bobber and dart it has no attribute
     * entry.
     */
    public static final RegistryObject<EntityType<GolemOrbEntity>> GOLEM_ORB = ENTITY_TYPES.register("golem_orb",
            () -> EntityType.Builder.<GolemOrbEntity>m_20704_(GolemOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("golem_orb"));
    // A chest on legs, as wide as it is high.
    public static final RegistryObject<EntityType<TravelingTrunkEntity>> TRAVELING_TRUNK = ENTITY_TYPES.register("traveling_trunk",
            () -> EntityType.Builder.<TravelingTrunkEntity>m_20704_(TravelingTrunkEntity::new, MobCategory.MISC)
                    .m_20699_(0.8F, 0.8F).m_20712_("traveling_trunk"));

    /**
     * Only static members are used, so no instance is ever made.
     */
    private TCEntities() {
    }

    // Fire bats spawn on dark ground; FireBatSpawning holds the rule, which rereads the config each time.
    public static void spawnPlacements(SpawnPlacementRegisterEvent event) {
        // REPLACE overrides any placement already registered for the fire bat; since the predicate
        // is a method reference, FireBatSpawning.maySpawn runs on every spawn check instead of a
        // value fixed here.
        event.register(FIRE_BAT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                FireBatSpawning::maySpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
        // The other mobs that spawn on their own keep to the ground and the dark, as monsters do.
        for (RegistryObject<? extends EntityType<? extends Monster>> type : List.of(BRAINY_ZOMBIE, GIANT_BRAINY_ZOMBIE,
                TAINTED_CREEPER, THAUMIC_SLIME, ELDRITCH_GUARDIAN, PECH)) {
            // get() hands each registered type to the generic helper, which binds the wildcard to
            // one Monster subtype so the shared spawn test can be typed for it; a type not in this
            // list gets no placement from this handler.
            register(event, type.get());
        }
    }

    /**
     * The type parameter lets Monster::m_219013_ serve as the spawn predicate for exactly the type
     * passed, which the wildcard list above could not do directly.
     */
    private static <T extends Monster> void register(SpawnPlacementRegisterEvent event, EntityType<T> type) {
        // Ground placement measured on the motion-blocking heightmap that skips leaves; REPLACE
        // overrides any earlier placement registered for the type.
        event.register(type, SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::m_219013_, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    // Every living type needs its attributes before one can be made.
    public static void attributes(EntityAttributeCreationEvent event) {
        // m_22265_ finishes each attribute builder into the map the event stores for that type;
        // the fire bat's comes from FireBatEntity.attributes().
        event.put(FIRE_BAT.get(), FireBatEntity.attributes().m_22265_());
        event.put(BRAINY_ZOMBIE.get(), BrainyZombieEntity.attributes().m_22265_());
        event.put(GIANT_BRAINY_ZOMBIE.get(), GiantBrainyZombieEntity.attributes().m_22265_());
        event.put(TAINT_SPORE.get(), TaintSporeEntity.attributes().m_22265_());
        event.put(TAINT_HIVE.get(), TaintHiveEntity.attributes().m_22265_());
        event.put(TAINT_SWARM.get(), TaintSwarmEntity.attributes().m_22265_());
        event.put(THAUMIC_SLIME.get(), ThaumicSlimeEntity.attributes().m_22265_());
        // The creeper's map is built from TaintedAnimalEntity for Kind.CREEPER, not from
        // TaintedCreeperEntity.
        event.put(TAINTED_CREEPER.get(), TaintedAnimalEntity.attributes(TaintedAnimalEntity.Kind.CREEPER).m_22265_());
        event.put(ELDRITCH_GUARDIAN.get(), EldritchGuardianEntity.attributes().m_22265_());
        event.put(CULTIST_KNIGHT.get(), CultistEntity.attributes().m_22265_());
        // The cleric is given CultistEntity's map, the same as the knight, so changing
        // CultistEntity.attributes() alters both types.
        event.put(CULTIST_CLERIC.get(), CultistEntity.attributes().m_22265_());
        event.put(CULTIST_PORTAL.get(), CultistPortalEntity.attributes().m_22265_());
        event.put(MIND_SPIDER.get(), MindSpiderEntity.attributes().m_22265_());
        event.put(PECH.get(), PechEntity.attributes().m_22265_());
        // Golems and traveling trunks are MISC types yet still get attribute maps here, unlike the
        // orbs, darts and thrown items, which have none.
        event.put(GOLEM.get(), GolemEntity.attributes().m_22265_());
        event.put(TRAVELING_TRUNK.get(), TravelingTrunkEntity.attributes().m_22265_());
    }

    /**
     * Must be called with the mod event bus before the registries fire, or the fields' get() calls
     * in the handlers above have no type to return.
     */
    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
