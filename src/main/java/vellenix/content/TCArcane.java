/*
 * Queues every block, block entity type, menu type, recipe type and recipe serializer of the
 * "thaumcraft" namespace on five Forge deferred registers, and exposes them as RegistryObject
 * handles and lookup helpers. Static fields and the two static blocks run top to bottom when the
 * class loads, each adding a named supplier; nothing is built until register attaches the
 * registers to the mod event bus and the registry events run those suppliers. Block entity types
 * refer to their blocks only inside suppliers, so the block handles are read at registration time.
 * Families kept in lists and maps (ores, plants, candles, crystals, woodwork, tubes) are read back
 * through the static getters, which resolve handles and so work only after registration.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's blocks, their block entity types, and its recipe types. */
public class TCArcane {
    /**
     * Must stay above every block field. Those fields name BLOCKS directly, and plain() reaches it
     * through a method call the compiler does not check for order, so a later declaration would
     * leave it null there and class loading would fail.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    /**
     * There is one register per registry. Each must also be attached in register, or none of its
     * entries would be created and reading their handles would fail.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thaumcraft");
    /**
     * Recipe types and their serializers sit on separate registers. Each recipe type below
     * (crucible, arcane, infusion, infernal bonus) is paired with a serializer registered under
     * the same path.
     */
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "thaumcraft");
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "thaumcraft");

    /**
     * The method reference is stored as a supplier, so the CrucibleBlock is only constructed when
     * the block registry event runs; get() on this handle is valid only after that.
     */
    public static final RegistryObject<Block> CRUCIBLE = BLOCKS.register("crucible", CrucibleBlock::new);
    public static final RegistryObject<Block> GOLEM_FETTER = BLOCKS.register("golem_fetter", GolemFetterBlock::new);
    public static final RegistryObject<Block> MANA_POD = BLOCKS.register("mana_pod", ManaPodBlock::new);
    // What crucibles spill.
    public static final RegistryObject<Block> FLUX_GOO = BLOCKS.register("flux_goo", FluxGooBlock::new);
    public static final RegistryObject<Block> NITOR = BLOCKS.register("nitor", NitorBlock::new);
    public static final RegistryObject<Block> BELLOWS = BLOCKS.register("bellows", BellowsBlock::new);
    /**
     * Unlike most blocks here, its properties are built at this call site and passed into the
     * constructor.
     */
    public static final RegistryObject<Block> THAUMATORIUM = BLOCKS.register("thaumatorium",
            () -> new ThaumatoriumBlock(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> INFERNAL_FURNACE = BLOCKS.register("infernal_furnace", InfernalFurnaceBlock::new);
    public static final RegistryObject<Block> ALEMBIC = BLOCKS.register("alembic", AlembicBlock::new);
    public static final RegistryObject<Block> INFUSION_MATRIX = BLOCKS.register("infusion_matrix", InfusionMatrixBlock::new);
    public static final RegistryObject<Block> ARCANE_PEDESTAL = BLOCKS.register("arcane_pedestal", ArcanePedestalBlock::new);
    public static final RegistryObject<Block> INFUSION_PILLAR = BLOCKS.register("infusion_pillar", InfusionPillarBlock::new);
    public static final RegistryObject<Block> ESSENTIA_JAR = BLOCKS.register("essentia_jar", EssentiaJarBlock::new);
    /**
     * A second instance of the jar class, built with the true flag. It shares the jar's block
     * entity type, which lists both jar blocks.
     */
    public static final RegistryObject<Block> VOID_JAR = BLOCKS.register("void_jar", () -> new EssentiaJarBlock(true));
    public static final RegistryObject<Block> ESSENTIA_RESERVOIR = BLOCKS.register("essentia_reservoir", EssentiaReservoirBlock::new);
    /**
     * The six tube blocks differ only by the flow kind given to the same block class, and all six
     * are served by the one block entity type ESSENTIA_TUBE_ENTITY.
     */
    public static final RegistryObject<Block> ESSENTIA_TUBE = BLOCKS.register("essentia_tube",
            () -> new EssentiaTubeBlock(EssentiaTubeFlow.Kind.NORMAL));
    public static final RegistryObject<Block> ESSENTIA_VALVE = BLOCKS.register("essentia_valve",
            () -> new EssentiaTubeBlock(EssentiaTubeFlow.Kind.VALVE));
    public static final RegistryObject<Block> ONEWAY_TUBE = BLOCKS.register("oneway_essentia_tube",
            () -> new EssentiaTubeBlock(EssentiaTubeFlow.Kind.ONEWAY));
    public static final RegistryObject<Block> ESSENTIA_BUFFER = BLOCKS.register("essentia_buffer",
            () -> new EssentiaTubeBlock(EssentiaTubeFlow.Kind.BUFFER));
    public static final RegistryObject<Block> FILTERED_TUBE = BLOCKS.register("filtered_essentia_tube",
            () -> new EssentiaTubeBlock(EssentiaTubeFlow.Kind.FILTER));
    public static final RegistryObject<Block> RESTRICTED_TUBE = BLOCKS.register("restricted_essentia_tube",
            () -> new EssentiaTubeBlock(EssentiaTubeFlow.Kind.RESTRICTED));
    // The three convenient tubes share one block entity type; the kind decides filter and restriction.
    public static final RegistryObject<Block> CONVENIENT_TUBE = BLOCKS.register("convenient_tube",
            () -> new ConvenientTubeBlock(EssentiaTubeFlow.Kind.NORMAL));
    public static final RegistryObject<Block> CONVENIENT_FILTER = BLOCKS.register("convenient_filter",
            () -> new ConvenientTubeBlock(EssentiaTubeFlow.Kind.FILTER));
    public static final RegistryObject<Block> CONVENIENT_RESTRICTOR = BLOCKS.register("convenient_restrictor",
            () -> new ConvenientTubeBlock(EssentiaTubeFlow.Kind.RESTRICTED));
    public static final RegistryObject<Block> ALCHEMY_CENTRIFUGE = BLOCKS.register("alchemy_centrifuge", AlchemyCentrifugeBlock::new);
    public static final RegistryObject<Block> ALCHEMY_FURNACE = BLOCKS.register("alchemy_furnace", AlchemyFurnaceBlock::new);
    /**
     * A plain Block with default properties and no behaviour of its own, like the advanced
     * construct below.
     */
    public static final RegistryObject<Block> ALCHEMICAL_CONSTRUCT = BLOCKS.register("alchemical_construct",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> ADVANCED_ALCHEMICAL_CONSTRUCT = BLOCKS.register("advanced_alchemical_construct",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> ADVANCED_ALCHEMY_FURNACE = BLOCKS.register("advanced_alchemy_furnace", AdvancedAlchemyBlock::new);
    /**
     * A plain block that plays the bass drum when a note block sits on it.
     */
    public static final RegistryObject<Block> INFUSION_PILLAR_TOP = BLOCKS.register("infusion_pillar_top",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM)));
    // The altar's unformed corners are built of these.
    public static final RegistryObject<Block> ARCANE_STONE_BRICKS = BLOCKS.register("arcane_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM)));
    /**
     * Both logs use the same log class with no argument. The log that holds a node is the separate
     * SILVERWOOD_NODE_LOG block further down.
     */
    public static final RegistryObject<Block> GREATWOOD_LOG = BLOCKS.register("greatwood_log", MagicalLogBlock::new);
    public static final RegistryObject<Block> SILVERWOOD_LOG = BLOCKS.register("silverwood_log", MagicalLogBlock::new);
    /**
     * The two saplings share one class and differ only in the flag passed: false here, true for
     * silverwood.
     */
    public static final RegistryObject<Block> GREATWOOD_SAPLING = BLOCKS.register("greatwood_sapling",
            () -> new MagicalSaplingBlock(false));
    public static final RegistryObject<Block> SILVERWOOD_SAPLING = BLOCKS.register("silverwood_sapling",
            () -> new MagicalSaplingBlock(true));
    public static final RegistryObject<Block> GREATWOOD_LEAVES = BLOCKS.register("greatwood_leaves", MagicalLeavesBlock::new);
    public static final RegistryObject<Block> SILVERWOOD_LEAVES = BLOCKS.register("silverwood_leaves", MagicalLeavesBlock::new);
    /**
     * Its block entity comes from AURA_NODE_ENTITY, which therefore lists this block among the
     * blocks allowed to hold it.
     */
    public static final RegistryObject<Block> SILVERWOOD_NODE_LOG = BLOCKS.register("silverwood_node_log", SilverwoodNodeLogBlock::new);
    public static final RegistryObject<Block> AURA_NODE = BLOCKS.register("aura_node", AuraNodeBlock::new);
    /**
     * Typed as ObsidianTotemBlock rather than Block so callers get the subclass without a cast.
     * Only the variant built with true, below, is listed for the aura node block entity.
     */
    public static final RegistryObject<ObsidianTotemBlock> OBSIDIAN_TOTEM = BLOCKS.register("obsidian_totem", () -> new ObsidianTotemBlock(false));
    public static final RegistryObject<ObsidianTotemBlock> OBSIDIAN_NODE_TOTEM = BLOCKS.register("obsidian_node_totem", () -> new ObsidianTotemBlock(true));
    // The magical plants, one block for each kind.
    private static final Map<MagicalPlantBlock.Kind, RegistryObject<Block>> PLANTS = new LinkedHashMap<>();
    /**
     * Filled in the static block below, where index i holds the block built with metadata i, so
     * ORES and DEEPSLATE_ORES line up index by index.
     */
    private static final List<RegistryObject<Block>> ORES = new ArrayList<>();
    private static final List<RegistryObject<Block>> DEEPSLATE_ORES = new ArrayList<>();
    // Planks and slabs of the two magical woods, by registry path.
    private static final Map<String, RegistryObject<Block>> WOODWORK = new LinkedHashMap<>();

    static {
        // Runs after every field above it and before FOCAL_BLOCK and the fields after it. With a
        // COUNT of 3, for example, six ore blocks are queued, a plain ore and a deepslate ore for
        // each of indices 0, 1 and 2.
        for (int i = 0; i < LegacyOreBlock.COUNT; i++) {
            // The loop variable i changes on each pass, so the lambdas capture this per-pass copy;
            // Java only lets a lambda capture effectively final locals.
            int metadata = i;
            // The plain ore's path comes from LegacyOreBlock.path and the deepslate twin's from
            // DeepslateOreBlock.name. The two must give different paths for the same index,
            // because DeferredRegister rejects a duplicate name.
            ORES.add(BLOCKS.register(LegacyOreBlock.path(i), () -> new LegacyOreBlock(metadata)));
            DEEPSLATE_ORES.add(BLOCKS.register(DeepslateOreBlock.name(i), () -> new DeepslateOreBlock(metadata)));
        }
        // Each enum constant becomes one plant block, queued in declaration order; PLANTS is a
        // LinkedHashMap, so iterating it keeps that order.
        for (MagicalPlantBlock.Kind kind : MagicalPlantBlock.Kind.values()) {
            PLANTS.put(kind, BLOCKS.register(kind.name().toLowerCase(java.util.Locale.ROOT), MagicalPlantBlock::new));
        }
        // Six woodwork paths, each also used as its key in WOODWORK, so woodwork(name) accepts
        // exactly these strings.
        for (String name : List.of("greatwood_planks", "silverwood_planks", "greatwood_slab", "silverwood_slab",
                "greatwood_stairs", "silverwood_stairs")) {
            // Each entry is a plain Block with default properties that plays bass under a note
            // block.
            WOODWORK.put(name, BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASS))));
        }
    }

    /**
     * Registered after the first static block, so it is queued after the ores, plants and
     * woodwork.
     */
    public static final RegistryObject<Block> FOCAL_BLOCK = BLOCKS.register("focal_manipulator", FocalManipulatorBlock::new);
    public static final RegistryObject<Block> ENERGIZED_NODE = BLOCKS.register("energized_node", EnergizedNodeBlock::new);
    public static final RegistryObject<Block> MAGIC_BOX = BLOCKS.register("magic_box", MagicBoxBlock::new);
    public static final RegistryObject<Block> NODE_JAR = BLOCKS.register("node_jar", NodeJarBlock::new);
    public static final RegistryObject<Block> ITEM_MIRROR = BLOCKS.register("item_mirror", ItemMirrorBlock::new);
    public static final RegistryObject<Block> ESSENTIA_MIRROR = BLOCKS.register("essentia_mirror", EssentiaMirrorBlock::new);
    // Eldritch loot urns and crates, one per rarity 0 to 2.
    public static final RegistryObject<Block> LOOT_URN_0 = BLOCKS.register("loot_urn_0", () -> new EldritchLootBlock(false, 0));
    public static final RegistryObject<Block> LOOT_URN_1 = BLOCKS.register("loot_urn_1", () -> new EldritchLootBlock(false, 1));
    public static final RegistryObject<Block> LOOT_URN_2 = BLOCKS.register("loot_urn_2", () -> new EldritchLootBlock(false, 2));
    /**
     * Crates pass true where urns pass false, with the same three rarities.
     */
    public static final RegistryObject<Block> LOOT_CRATE_0 = BLOCKS.register("loot_crate_0", () -> new EldritchLootBlock(true, 0));
    public static final RegistryObject<Block> LOOT_CRATE_1 = BLOCKS.register("loot_crate_1", () -> new EldritchLootBlock(true, 1));
    public static final RegistryObject<Block> LOOT_CRATE_2 = BLOCKS.register("loot_crate_2", () -> new EldritchLootBlock(true, 2));
    /**
     * Typed as the subclass so callers can use BrainJarBlock members without a cast.
     */
    public static final RegistryObject<BrainJarBlock> BRAIN_JAR = BLOCKS.register("brain_jar", BrainJarBlock::new);
    // The taint's blocks: fibres over the ground, crust and soil that spread it, and flesh.
    public static final RegistryObject<TaintFibreBlock> TAINT_FIBRES = BLOCKS.register("taint_fibres", TaintFibreBlock::new);
    /**
     * Crust, soil and flesh share TaintSolidBlock and differ only by the kind passed.
     */
    public static final RegistryObject<Block> TAINT_CRUST = BLOCKS.register("taint_crust", () -> new TaintSolidBlock(TaintSolidBlock.Kind.CRUST));
    public static final RegistryObject<Block> TAINT_SOIL = BLOCKS.register("taint_soil", () -> new TaintSolidBlock(TaintSolidBlock.Kind.SOIL));
    public static final RegistryObject<Block> LIQUID_DEATH = BLOCKS.register("liquid_death", LiquidDeathBlock::new);
    public static final RegistryObject<Block> FLESH_BLOCK = BLOCKS.register("flesh_block", () -> new TaintSolidBlock(TaintSolidBlock.Kind.FLESH));
    public static final RegistryObject<Block> ARCANE_BORE = BLOCKS.register("arcane_bore", ArcaneBoreBlock::new);
    public static final RegistryObject<Block> ARCANE_BORE_BASE = BLOCKS.register("arcane_bore_base", ArcaneBoreBaseBlock::new);
    public static final RegistryObject<Block> ARCANE_EAR = BLOCKS.register("arcane_ear", ArcaneEarBlock::new);
    public static final RegistryObject<Block> PORTABLE_HOLE = BLOCKS.register("portable_hole", PortableHoleBlock::new);
    public static final RegistryObject<Block> SHOCK_FIELD = BLOCKS.register("shock_field", ShockFieldBlock::new);
    public static final RegistryObject<Block> ARCANE_SPA = BLOCKS.register("arcane_spa", ArcaneSpaBlock::new);
    // The arcane workbench, formed from a crafting table by a wand.
    public static final RegistryObject<ArcaneWorkbenchBlock> BLOCK = BLOCKS.register("arcane_workbench", ArcaneWorkbenchBlock::new);
    // The banker's workstation; it keeps no block entity of its own.
    public static final RegistryObject<BaseEntityBlock> WAND_PEDESTAL = BLOCKS.register("wand_pedestal",
            () -> new BaseEntityBlock(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM)) {
                // Returning null from this factory means no block entity is ever created for this
                // block, even though it extends BaseEntityBlock.
                @Override
                public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
                    return null;
                }

                // BaseEntityBlock renders as invisible by default, so this override is what makes
                // the block draw its model.
                @Override
                public net.minecraft.world.level.block.RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) {
                    return net.minecraft.world.level.block.RenderShape.MODEL;
                }
            });
    public static final RegistryObject<Block> VIS_RELAY = BLOCKS.register("vis_relay", VisRelayBlock::new);
    public static final RegistryObject<Block> WORKBENCH_CHARGER = BLOCKS.register("workbench_charger", WorkbenchChargerBlock::new);
    public static final RegistryObject<Block> DECONSTRUCTION_TABLE = BLOCKS.register("deconstruction_table", DeconstructionTableBlock::new);
    // Building blocks and devices that only stand in the world: each sounds as its material under a note block.
    public static final RegistryObject<Block> THAUMIUM_BLOCK = plain("thaumium_block", NoteBlockInstrument.BASEDRUM);
    /**
     * plain() queues a Block with default properties and the given instrument; only the path and
     * the instrument vary between these entries.
     */
    public static final RegistryObject<Block> ARCANE_STONE = plain("arcane_stone", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> ARCANE_STONE_SLAB = plain("arcane_stone_slab", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> ARCANE_STONE_STAIRS = plain("arcane_stone_stairs", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> AMBER_BLOCK = plain("amber_block", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> WARDED_GLASS = plain("warded_glass", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> TRAVEL_PAVING = plain("travel_paving_stone", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> WARDING_PAVING = plain("warding_paving_stone", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> WARDED = plain("warded", NoteBlockInstrument.BASEDRUM);
    /**
     * Has its own class, unlike the plain blocks around it.
     */
    public static final RegistryObject<Block> WARDING_BARRIER = BLOCKS.register("warding_barrier", WardingBarrierBlock::new);
    /**
     * Grates, crystallizer, lamps and door play the harp; chest, levitator and plate play bass.
     */
    public static final RegistryObject<Block> METAL_GRATE = plain("metal_grate", NoteBlockInstrument.HARP);
    public static final RegistryObject<Block> NODE_STABILIZER = plain("node_stabilizer", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> ADVANCED_NODE_STABILIZER = plain("advanced_node_stabilizer", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> NODE_CONVERTER = plain("node_converter", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> WAND_PEDESTAL_FOCUS = plain("wand_pedestal_focus", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> FLUX_SCRUBBER = plain("flux_scrubber", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> MNEMONIC_MATRIX = plain("mnemonic_matrix", NoteBlockInstrument.BASEDRUM);
    public static final RegistryObject<Block> ESSENTIA_CRYSTALLIZER = plain("essentia_crystallizer", NoteBlockInstrument.HARP);
    public static final RegistryObject<Block> ARCANE_LAMP = plain("arcane_lamp", NoteBlockInstrument.HARP);
    public static final RegistryObject<Block> GROWTH_LAMP = plain("growth_lamp", NoteBlockInstrument.HARP);
    public static final RegistryObject<Block> FERTILITY_LAMP = plain("fertility_lamp", NoteBlockInstrument.HARP);
    public static final RegistryObject<Block> ARCANE_DOOR = plain("arcane_door", NoteBlockInstrument.HARP);
    public static final RegistryObject<Block> HUNGRY_CHEST = plain("hungry_chest", NoteBlockInstrument.BASS);
    public static final RegistryObject<Block> LEVITATOR = plain("levitator", NoteBlockInstrument.BASS);
    public static final RegistryObject<Block> ARCANE_PRESSURE_PLATE = plain("arcane_pressure_plate", NoteBlockInstrument.BASS);
    // Tallow candles in the sixteen dye colours, white to black, and a crystal cluster per shard.
    private static final List<RegistryObject<Block>> CANDLES = IntStream.range(0, 16)
            .mapToObj(color -> BLOCKS.register(DyeColor.values()[color].m_41065_() + "_tallow_candle", () -> (Block) new TallowCandleBlock()))
            .toList();
    /**
     * Must be created here, above the static block that fills it, because that block runs in
     * textual order and would otherwise call put on null.
     */
    private static final Map<ShardType, RegistryObject<Block>> CRYSTALS = new EnumMap<>(ShardType.class);
    // The essentia tubes, for what handles every kind alike.
    private static final List<RegistryObject<Block>> TUBES = List.of(ESSENTIA_TUBE, ESSENTIA_VALVE, ONEWAY_TUBE, ESSENTIA_BUFFER,
            FILTERED_TUBE, RESTRICTED_TUBE, CONVENIENT_TUBE, CONVENIENT_FILTER, CONVENIENT_RESTRICTOR);

    static {
        // These are the last blocks queued, after the candles. The supplier captures the loop's
        // enum constant, which is effectively final in an enhanced for loop.
        for (ShardType type : ShardType.values()) {
            CRYSTALS.put(type, BLOCKS.register(type.name().toLowerCase(java.util.Locale.ROOT) + "_crystal_cluster",
                    () -> new CrystalClusterBlock(type)));
        }
    }

    /**
     * Each type lists the blocks allowed to hold it. The block handles are read with get() inside
     * the supplier, which only runs when block entity types are registered, after the blocks.
     */
    public static final RegistryObject<BlockEntityType<CrucibleBlockEntity>> CRUCIBLE_ENTITY = BLOCK_ENTITIES.register("crucible",
            () -> BlockEntityType.Builder.m_155273_(CrucibleBlockEntity::new, CRUCIBLE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ThaumatoriumBlockEntity>> THAUMATORIUM_ENTITY = BLOCK_ENTITIES.register("thaumatorium",
            () -> BlockEntityType.Builder.m_155273_(ThaumatoriumBlockEntity::new, THAUMATORIUM.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InfernalFurnaceBlockEntity>> INFERNAL_FURNACE_ENTITY = BLOCK_ENTITIES.register("infernal_furnace",
            () -> BlockEntityType.Builder.m_155273_(InfernalFurnaceBlockEntity::new, INFERNAL_FURNACE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<AlembicBlockEntity>> ALEMBIC_ENTITY = BLOCK_ENTITIES.register("alembic",
            () -> BlockEntityType.Builder.m_155273_(AlembicBlockEntity::new, ALEMBIC.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ArcanePedestalBlockEntity>> ARCANE_PEDESTAL_ENTITY = BLOCK_ENTITIES.register("arcane_pedestal",
            () -> BlockEntityType.Builder.m_155273_(ArcanePedestalBlockEntity::new, ARCANE_PEDESTAL.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InfusionMatrixBlockEntity>> INFUSION_MATRIX_ENTITY = BLOCK_ENTITIES.register("infusion_matrix",
            () -> BlockEntityType.Builder.m_155273_(InfusionMatrixBlockEntity::new, INFUSION_MATRIX.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InfusionPillarBlockEntity>> INFUSION_PILLAR_ENTITY = BLOCK_ENTITIES.register("infusion_pillar",
            () -> BlockEntityType.Builder.m_155273_(InfusionPillarBlockEntity::new, INFUSION_PILLAR.get()).m_58966_(null));
    /**
     * One type covers both jars, so a void jar's block entity is still an EssentiaJarBlockEntity.
     */
    public static final RegistryObject<BlockEntityType<EssentiaJarBlockEntity>> ESSENTIA_JAR_ENTITY = BLOCK_ENTITIES.register("essentia_jar",
            () -> BlockEntityType.Builder.m_155273_(EssentiaJarBlockEntity::new, ESSENTIA_JAR.get(), VOID_JAR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<EssentiaReservoirBlockEntity>> ESSENTIA_RESERVOIR_ENTITY = BLOCK_ENTITIES.register("essentia_reservoir",
            () -> BlockEntityType.Builder.m_155273_(EssentiaReservoirBlockEntity::new, ESSENTIA_RESERVOIR.get()).m_58966_(null));
    /**
     * Covers the six tubes that are not convenient tubes; those three get their own type, below.
     */
    public static final RegistryObject<BlockEntityType<EssentiaTubeBlockEntity>> ESSENTIA_TUBE_ENTITY = BLOCK_ENTITIES.register("essentia_tube",
            () -> BlockEntityType.Builder.m_155273_(EssentiaTubeBlockEntity::new, ESSENTIA_TUBE.get(), ESSENTIA_VALVE.get(),
                    ONEWAY_TUBE.get(), ESSENTIA_BUFFER.get(), FILTERED_TUBE.get(), RESTRICTED_TUBE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ConvenientTubeBlockEntity>> CONVENIENT_TUBE_ENTITY = BLOCK_ENTITIES.register("convenient_tube",
            () -> BlockEntityType.Builder.m_155273_(ConvenientTubeBlockEntity::new, CONVENIENT_TUBE.get(), CONVENIENT_FILTER.get(),
                    CONVENIENT_RESTRICTOR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<AlchemyCentrifugeBlockEntity>> ALCHEMY_CENTRIFUGE_ENTITY = BLOCK_ENTITIES.register("alchemy_centrifuge",
            () -> BlockEntityType.Builder.m_155273_(AlchemyCentrifugeBlockEntity::new, ALCHEMY_CENTRIFUGE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<AlchemyFurnaceBlockEntity>> ALCHEMY_FURNACE_ENTITY = BLOCK_ENTITIES.register("alchemy_furnace",
            () -> BlockEntityType.Builder.m_155273_(AlchemyFurnaceBlockEntity::new, ALCHEMY_FURNACE.get()).m_58966_(null));
    // Only the basin and its outlets carry one.
    public static final RegistryObject<BlockEntityType<AdvancedAlchemyBlockEntity>> ADVANCED_ALCHEMY_ENTITY = BLOCK_ENTITIES.register("advanced_alchemy_furnace",
            () -> BlockEntityType.Builder.m_155273_(AdvancedAlchemyBlockEntity::new, ADVANCED_ALCHEMY_FURNACE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<FocalManipulatorBlockEntity>> FOCAL_MANIPULATOR_ENTITY = BLOCK_ENTITIES.register("focal_manipulator",
            () -> BlockEntityType.Builder.m_155273_(FocalManipulatorBlockEntity::new, FOCAL_BLOCK.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<EnergizedNodeBlockEntity>> ENERGIZED_NODE_ENTITY = BLOCK_ENTITIES.register("energized_node",
            () -> BlockEntityType.Builder.m_155273_(EnergizedNodeBlockEntity::new, ENERGIZED_NODE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<MagicBoxBlockEntity>> MAGIC_BOX_ENTITY = BLOCK_ENTITIES.register("magic_box",
            () -> BlockEntityType.Builder.m_155273_(MagicBoxBlockEntity::new, MAGIC_BOX.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<NodeJarBlockEntity>> NODE_JAR_ENTITY = BLOCK_ENTITIES.register("node_jar",
            () -> BlockEntityType.Builder.m_155273_(NodeJarBlockEntity::new, NODE_JAR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ItemMirrorBlockEntity>> ITEM_MIRROR_ENTITY = BLOCK_ENTITIES.register("item_mirror",
            () -> BlockEntityType.Builder.m_155273_(ItemMirrorBlockEntity::new, ITEM_MIRROR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<EssentiaMirrorBlockEntity>> ESSENTIA_MIRROR_ENTITY = BLOCK_ENTITIES.register("essentia_mirror",
            () -> BlockEntityType.Builder.m_155273_(EssentiaMirrorBlockEntity::new, ESSENTIA_MIRROR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<BrainJarBlockEntity>> BRAIN_JAR_ENTITY = BLOCK_ENTITIES.register("brain_jar",
            () -> BlockEntityType.Builder.m_155273_(BrainJarBlockEntity::new, BRAIN_JAR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ArcaneBoreBlockEntity>> ARCANE_BORE_ENTITY = BLOCK_ENTITIES.register("arcane_bore",
            () -> BlockEntityType.Builder.m_155273_(ArcaneBoreBlockEntity::new, ARCANE_BORE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ArcaneBoreBaseBlockEntity>> ARCANE_BORE_BASE_ENTITY = BLOCK_ENTITIES.register("arcane_bore_base",
            () -> BlockEntityType.Builder.m_155273_(ArcaneBoreBaseBlockEntity::new, ARCANE_BORE_BASE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<DeconstructionTableBlockEntity>> DECONSTRUCTION_TABLE_ENTITY = BLOCK_ENTITIES.register("deconstruction_table",
            () -> BlockEntityType.Builder.m_155273_(DeconstructionTableBlockEntity::new, DECONSTRUCTION_TABLE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ArcaneEarBlockEntity>> ARCANE_EAR_ENTITY = BLOCK_ENTITIES.register("arcane_ear",
            () -> BlockEntityType.Builder.m_155273_(ArcaneEarBlockEntity::new, ARCANE_EAR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<PortableHoleBlockEntity>> PORTABLE_HOLE_ENTITY = BLOCK_ENTITIES.register("portable_hole",
            () -> BlockEntityType.Builder.m_155273_(PortableHoleBlockEntity::new, PORTABLE_HOLE.get()).m_58966_(null));
    /**
     * The block entity is the Field class nested in the shock field block.
     */
    public static final RegistryObject<BlockEntityType<ShockFieldBlock.Field>> SHOCK_FIELD_ENTITY = BLOCK_ENTITIES.register("shock_field",
            () -> BlockEntityType.Builder.m_155273_(ShockFieldBlock.Field::new, SHOCK_FIELD.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ArcaneSpaBlockEntity>> ARCANE_SPA_ENTITY = BLOCK_ENTITIES.register("arcane_spa",
            () -> BlockEntityType.Builder.m_155273_(ArcaneSpaBlockEntity::new, ARCANE_SPA.get()).m_58966_(null));

    /**
     * BLOCK is the arcane workbench handle declared above under that short name.
     */
    public static final RegistryObject<BlockEntityType<ArcaneWorkbenchBlockEntity>> WORKBENCH_ENTITY = BLOCK_ENTITIES.register("arcane_workbench",
            () -> BlockEntityType.Builder.m_155273_(ArcaneWorkbenchBlockEntity::new, BLOCK.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<VisRelayBlockEntity>> VIS_RELAY_ENTITY = BLOCK_ENTITIES.register("vis_relay",
            () -> BlockEntityType.Builder.m_155273_(VisRelayBlockEntity::new, VIS_RELAY.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<WorkbenchChargerBlockEntity>> WORKBENCH_CHARGER_ENTITY = BLOCK_ENTITIES.register("workbench_charger",
            () -> BlockEntityType.Builder.m_155273_(WorkbenchChargerBlockEntity::new, WORKBENCH_CHARGER.get()).m_58966_(null));

    /**
     * The factory refers back to AURA_NODE_ENTITY itself; this works because the lambda only runs
     * when a node entity is created, after this handle has been filled. Three blocks are listed:
     * the standalone node, the silverwood node log and the node totem. The plain totem and plain
     * silverwood log are not listed.
     */
    public static final RegistryObject<BlockEntityType<AuraNodeBlockEntity>> AURA_NODE_ENTITY = BLOCK_ENTITIES.register("aura_node",
            () -> BlockEntityType.Builder.m_155273_((pos, state) -> new AuraNodeBlockEntity(TCArcane.AURA_NODE_ENTITY.get(), pos, state),
                    AURA_NODE.get(), SILVERWOOD_NODE_LOG.get(), OBSIDIAN_NODE_TOTEM.get()).m_58966_(null));

    /**
     * Declared well below the other registers. That works because only the menu fields after it
     * and register read it.
     */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "thaumcraft");
    /**
     * IForgeMenuType.create wraps a factory that also receives the buffer of extra data sent when
     * the menu opens, so the client side can build the menu with the matching context.
     */
    public static final RegistryObject<MenuType<PechMenu>> PECH_MENU = MENUS.register("pech",
            () -> IForgeMenuType.create(PechMenu::new));
    public static final RegistryObject<MenuType<MagicBoxMenu>> MAGIC_BOX_MENU = MENUS.register("magic_box",
            () -> IForgeMenuType.create(MagicBoxMenu::new));
    /**
     * The arcane workbench menu, named with the same short style as BLOCK and WORKBENCH_ENTITY.
     */
    public static final RegistryObject<MenuType<ArcaneWorkbenchMenu>> MENU = MENUS.register("arcane_workbench",
            () -> IForgeMenuType.create(ArcaneWorkbenchMenu::new));
    public static final RegistryObject<MenuType<AlchemyFurnaceMenu>> ALCHEMY_FURNACE_MENU = MENUS.register("alchemy_furnace",
            () -> IForgeMenuType.create(AlchemyFurnaceMenu::new));
    public static final RegistryObject<MenuType<ArcaneBoreMenu>> ARCANE_BORE_MENU = MENUS.register("arcane_bore",
            () -> IForgeMenuType.create(ArcaneBoreMenu::new));
    public static final RegistryObject<MenuType<DeconstructionTableMenu>> DECONSTRUCTION_TABLE_MENU = MENUS.register("deconstruction_table",
            () -> IForgeMenuType.create(DeconstructionTableMenu::new));
    public static final RegistryObject<MenuType<HandMirrorMenu>> HAND_MIRROR_MENU = MENUS.register("hand_mirror",
            () -> IForgeMenuType.create(HandMirrorMenu::new));
    public static final RegistryObject<MenuType<ArcaneSpaMenu>> ARCANE_SPA_MENU = MENUS.register("arcane_spa",
            () -> IForgeMenuType.create(ArcaneSpaMenu::new));
    public static final RegistryObject<MenuType<GolemMenu>> GOLEM_MENU = MENUS.register("golem",
            () -> IForgeMenuType.create(GolemMenu::new));
    public static final RegistryObject<MenuType<FocalManipulatorMenu>> FOCAL_MANIPULATOR_MENU = MENUS.register("focal_manipulator",
            () -> IForgeMenuType.create(FocalManipulatorMenu::new));
    public static final RegistryObject<MenuType<TravelingTrunkMenu>> TRUNK_MENU = MENUS.register("traveling_trunk",
            () -> IForgeMenuType.create(TravelingTrunkMenu::new));

    /**
     * RecipeType.simple names the type by this location, which matches the path it is registered
     * under, thaumcraft:crucible.
     */
    public static final RegistryObject<RecipeType<CrucibleRecipe>> CRUCIBLE_RECIPE_TYPE = RECIPE_TYPES.register("crucible",
            () -> RecipeType.simple(new ResourceLocation("thaumcraft", "crucible")));
    /**
     * Recipe data names its serializer by this registered path, and the serializer turns that data
     * into CrucibleRecipe objects.
     */
    public static final RegistryObject<RecipeSerializer<CrucibleRecipe>> CRUCIBLE_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("crucible", CrucibleRecipe.Serializer::new);
    public static final RegistryObject<RecipeType<ArcaneRecipe>> RECIPE_TYPE = RECIPE_TYPES.register("arcane",
            () -> RecipeType.simple(new ResourceLocation("thaumcraft", "arcane")));
    public static final RegistryObject<RecipeSerializer<ArcaneRecipe>> RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("arcane", ArcaneRecipe.Serializer::new);
    public static final RegistryObject<RecipeType<InfusionRecipe>> INFUSION_RECIPE_TYPE = RECIPE_TYPES.register("infusion",
            () -> RecipeType.simple(new ResourceLocation("thaumcraft", "infusion")));
    public static final RegistryObject<RecipeSerializer<InfusionRecipe>> INFUSION_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("infusion", InfusionRecipe.Serializer::new);
    public static final RegistryObject<RecipeType<InfernalBonusRecipe>> INFERNAL_BONUS_RECIPE_TYPE = RECIPE_TYPES.register("infernal_bonus",
            () -> RecipeType.simple(new ResourceLocation("thaumcraft", "infernal_bonus")));
    public static final RegistryObject<RecipeSerializer<InfernalBonusRecipe>> INFERNAL_BONUS_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("infernal_bonus", InfernalBonusRecipe.Serializer::new);

    /**
     * Private, because the class only holds static registrations and lookups.
     */
    private TCArcane() {
    }

    /** The old ore block with this metadata index (see LegacyOreBlock). */
    public static Block ore(int metadata) {
        // Throws IndexOutOfBoundsException for metadata outside 0 to COUNT minus 1, and fails if
        // called before the blocks are registered.
        return ORES.get(metadata).get();
    }

    /** The deepslate form of the old ore block with this metadata index. */
    public static Block deepslateOre(int metadata) {
        // Uses the same index space as ore, so deepslateOre(i) is the twin of ore(i).
        return DEEPSLATE_ORES.get(metadata).get();
    }

    /** The block of this kind of magical plant. */
    public static Block plant(MagicalPlantBlock.Kind kind) {
        // Every enum constant was put in the static block, so any non-null kind finds an entry. A
        // null kind finds none, and the chained get() throws NullPointerException.
        return PLANTS.get(kind).get();
    }

    /** The tallow candle of a dye colour, 0 white to 15 black. */
    public static Block candle(int color) {
        // The index is the ordinal in DyeColor.values(), so candle(14) is the red candle. Colours
        // outside 0 to 15 throw IndexOutOfBoundsException.
        return CANDLES.get(color).get();
    }

    /** The crystal cluster of a shard type. */
    public static Block crystal(ShardType type) {
        // Every shard type was put in the static block, so any non-null type resolves. EnumMap
        // returns null for a null key, and the chained get() then throws.
        return CRYSTALS.get(type).get();
    }

    /**
     * Resolves each handle at call time and returns the nine blocks in TUBES order, plain tubes
     * first and convenient ones last, as a new unmodifiable list on each call. Use it only after
     * registration.
     */
    public static List<Block> essentiaTubes() {
        return TUBES.stream().map(RegistryObject::get).toList();
    }

    /**
     * Queues a registration as a side effect and returns its handle. Field initializers call it,
     * so it runs during class initialization, once per field.
     */
    private static RegistryObject<Block> plain(String name, NoteBlockInstrument instrument) {
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_().m_280658_(instrument)));
    }

    /**
     * A read-only view of the keys in insertion order. It tracks WOODWORK, which no longer changes
     * after the static block.
     */
    public static Set<String> woodworkNames() {
        return Collections.unmodifiableSet(WOODWORK.keySet());
    }

    /**
     * An unknown name gets null from the map, so the chained get() throws NullPointerException.
     * Valid names are only the six listed in the static block.
     */
    public static Block woodwork(String name) {
        return WOODWORK.get(name).get();
    }

    /**
     * Call this once with the mod event bus during mod construction, before the registry events
     * fire. As a static method, its first call loads this class, so every field and static block
     * has queued its entries before any register is attached.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
        MENUS.register(bus);
    }
}
