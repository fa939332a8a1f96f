/*
 * Declares the mod's items in one deferred register under the "thaumcraft" namespace, each as a
 * RegistryObject whose supplier builds the item only when Forge's item registry event runs. Single
 * items are public fields, while families keyed by an enum or a name are registered in the static
 * block and kept in private maps or lists, reached through the lookup methods. Class
 * initialisation must create every entry before register hands the register to the mod bus, and
 * each lookup's get() works only after that event. Many suppliers call .get() on TCArcane blocks,
 * so those blocks must exist by then.
 */
package vellenix.content;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's items. */
public class TCItems {
    /**
     * Entries are added in textual order, field initialisers first and then the static block;
     * DeferredRegister throws on a name used twice, which would abort class initialisation.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "thaumcraft");
    public static final RegistryObject<Item> HAND_MIRROR = ITEMS.register("hand_mirror", () -> new HandMirrorItem(new Item.Properties().m_41487_(1)));
    /**
     * The two mirrors keep their concrete types in the RegistryObject, so callers reach
     * ItemMirrorItem and EssentiaMirrorItem without casting, while HAND_MIRROR is typed as plain
     * Item.
     */
    public static final RegistryObject<ItemMirrorItem> ITEM_MIRROR = ITEMS.register("item_mirror", () -> new ItemMirrorItem(new Item.Properties()));
    public static final RegistryObject<EssentiaMirrorItem> ESSENTIA_MIRROR = ITEMS.register("essentia_mirror", () -> new EssentiaMirrorItem(new Item.Properties()));
    // Like the mirrors, the node jar item is not the block's item: a harvested jar gives only the
    // stack its block entity makes. Used on a block, it puts its jar, and the node it holds, back.
    public static final RegistryObject<Item> NODE_JAR = ITEMS.register("node_jar", () -> new Item(new Item.Properties()) {
        // All steps act on pos, derived from the context's m_8083_ position and m_43719_ value
        // through m_121945_. If the state there fails m_247087_ it gives FAIL on both sides; if
        // level.f_46443_ is set it gives SUCCESS with nothing changed, so placing, m_6402_ and the
        // shrink happen only where that flag is false, ending with CONSUME.
        @Override
        public InteractionResult m_6225_(UseOnContext context) {
            Level level = context.m_43725_();
            BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
            if (!level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
            if (level.f_46443_) return InteractionResult.SUCCESS;
            // The placed state is always the block's m_49966_ state; anything the stack carries
            // reaches the block only through the m_6402_ call.
            BlockState state = TCArcane.NODE_JAR.get().m_49966_();
            level.m_7731_(pos, state, 3);
            // Runs after the state is set, so it finds the jar already at pos, and before the
            // shrink, so it receives the stack with its count not yet reduced.
            state.m_60734_().m_6402_(level, pos, state, context.m_43723_(), context.m_43722_());
            // The null test comes first so a context without a player never calls m_150110_ on
            // null; with no player the stack always loses one, and with a player it loses one
            // unless f_35937_ is set.
            if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) context.m_43722_().m_41774_(1);
            return InteractionResult.CONSUME;
        }
    });
    public static final RegistryObject<CastingWandItem> CASTING_WAND = ITEMS.register("casting_wand", CastingWandItem::new);
    public static final RegistryObject<SinisterStoneItem> SINISTER_STONE = ITEMS.register("sinister_stone", () -> new SinisterStoneItem(new Item.Properties()));
    public static final RegistryObject<ElementalSwordItem> ELEMENTAL_SWORD = ITEMS.register("elemental_sword", ElementalSwordItem::new);
    public static final RegistryObject<ThaumiumSwordItem> THAUMIUM_SWORD = ITEMS.register("thaumium_sword", ThaumiumSwordItem::new);
    /**
     * Unlike the axe, shovel and hoe below, the pickaxe's properties here set m_41487_(1) and no
     * m_41503_ value.
     */
    public static final RegistryObject<ElementalPickaxeItem> ELEMENTAL_PICKAXE = ITEMS.register("elemental_pickaxe", () -> new ElementalPickaxeItem(new Item.Properties().m_41487_(1)));
    // The other elemental tools wear like the sword.
    public static final RegistryObject<ElementalAxeItem> ELEMENTAL_AXE = ITEMS.register("elemental_axe", () -> new ElementalAxeItem(new Item.Properties().m_41503_(1000)));
    public static final RegistryObject<ElementalShovelItem> ELEMENTAL_SHOVEL = ITEMS.register("elemental_shovel", () -> new ElementalShovelItem(new Item.Properties().m_41503_(1000)));
    public static final RegistryObject<ElementalHoeItem> ELEMENTAL_HOE = ITEMS.register("elemental_hoe", () -> new ElementalHoeItem(new Item.Properties().m_41503_(1000)));
    // Ink is durability: each note or table move spends one point.
    public static final RegistryObject<ScribingToolsItem> SCRIBING_TOOLS = ITEMS.register("scribing_tools", () -> new ScribingToolsItem(new Item.Properties().m_41487_(1).m_41503_(100)));
    public static final RegistryObject<ResearchNotesItem> RESEARCH_NOTES = ITEMS.register("research_notes", () -> new ResearchNotesItem(new Item.Properties().m_41487_(1)));
    // A completed note; copies made at the research table stack on it.
    public static final RegistryObject<ResearchNotesItem> DISCOVERY = ITEMS.register("discovery", () -> new ResearchNotesItem(new Item.Properties()));
    public static final RegistryObject<ThaumometerItem> THAUMOMETER = ITEMS.register("thaumometer", ThaumometerItem::new);
    public static final RegistryObject<KnowledgeFragmentItem> KNOWLEDGE_FRAGMENT = ITEMS.register("knowledge_fragment", KnowledgeFragmentItem::new);
    public static final RegistryObject<ThaumonomiconItem> THAUMONOMICON = ITEMS.register("thaumonomicon", ThaumonomiconItem::new);
    /**
     * The foci are exposed as plain RegistryObject<Item>, so code that needs a focus class must
     * cast the result.
     */
    public static final RegistryObject<Item> EXCAVATION_FOCUS = ITEMS.register("focus_excavation", ExcavationFocusItem::new);
    public static final RegistryObject<Item> SHOCK_FOCUS = ITEMS.register("focus_shock", ShockFocusItem::new);
    public static final RegistryObject<Item> FROST_FOCUS = ITEMS.register("focus_frost", FrostFocusItem::new);
    public static final RegistryObject<Item> GOLEM_BELL = ITEMS.register("golem_bell", GolemBellItem::new);
    // Held, it shows the holder's warp in place of the wand's dial (client/SanityCheckerHud).
    public static final RegistryObject<Item> SANITY_CHECKER = ITEMS.register("sanity_checker", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FIRE_FOCUS = ITEMS.register("focus_fire", FireFocusItem::new);
    public static final RegistryObject<Item> TRADE_FOCUS = ITEMS.register("focus_trade", TradeFocusItem::new);
    public static final RegistryObject<Item> PRIMAL_FOCUS = ITEMS.register("focus_primal", PrimalFocusItem::new);
    public static final RegistryObject<Item> PORTABLE_HOLE_FOCUS = ITEMS.register("focus_portable_hole", PortableHoleFocusItem::new);
    public static final RegistryObject<Item> PRIMAL_CHARM = ITEMS.register("primal_charm", () -> new Item(new Item.Properties()));
    // Thrown on use; it bursts where it lands. It is also a fuel that speeds the alchemy furnace.
    public static final RegistryObject<Item> ALUMENTUM = ITEMS.register("alumentum", () -> new Item(new Item.Properties()) {
        // Returns 1600 whatever recipe type is passed; the type argument is not consulted.
        @Override
        public int getBurnTime(ItemStack stack, RecipeType<?> type) {
            return 1600;
        }

        // Only the entity spawn is guarded by level.f_46443_; the shrink sits outside that check,
        // so it runs on both sides, skipped only when the player's f_35937_ flag is set. The
        // returned holder wraps the same stack object, already shrunk.
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (!level.f_46443_) level.m_7967_(new AlumentumEntity(level, player));
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            return InteractionResultHolder.m_19096_(stack);
        }
    });
    // Carrying it may give flux taint, more likely the bigger the stack.
    public static final RegistryObject<Item> TAINTED_RESOURCE = ITEMS.register("tainted_resource", TaintedResourceItem::new);
    public static final RegistryObject<Item> TAINT_BOTTLE = ITEMS.register("taint_bottle", TaintBottleItem::new);
    public static final RegistryObject<Item> LIQUID_DEATH_BUCKET = ITEMS.register("liquid_death_bucket", LiquidDeathBucketItem::new);
    /**
     * blockItem wraps the block in a plain BlockItem; because the call sits in the supplier,
     * TCArcane's .get() runs only when items register, after Forge has registered blocks.
     */
    public static final RegistryObject<Item> TAINT_CRUST = ITEMS.register("taint_crust", () -> blockItem(TCArcane.TAINT_CRUST.get()));
    public static final RegistryObject<Item> TAINT_SOIL = ITEMS.register("taint_soil", () -> blockItem(TCArcane.TAINT_SOIL.get()));
    public static final RegistryObject<Item> FLESH_BLOCK = ITEMS.register("flesh_block", () -> blockItem(TCArcane.FLESH_BLOCK.get()));
    /**
     * These maps start empty and are filled only by the static block, which must stay below every
     * map declaration: static initialisers run in textual order, so a block placed above a map
     * would meet a null field.
     */
    private static final Map<ShardType, RegistryObject<Item>> SHARDS = new EnumMap<>(ShardType.class);
    private static final Map<GolemMaterial, RegistryObject<Item>> GOLEM_PLACERS = new EnumMap<>(GolemMaterial.class);
    public static final RegistryObject<Item> TRAVELING_TRUNK = ITEMS.register("traveling_trunk", TravelingTrunkItem::new);
    public static final RegistryObject<Item> GOLEM_FETTER = ITEMS.register("golem_fetter", () -> blockItem(TCArcane.GOLEM_FETTER.get()));
    // The bean is the pod's seed: used under a log it hangs a new pod there.
    public static final RegistryObject<Item> MANA_BEAN = ITEMS.register("mana_bean", () -> new ManaBeanItem(TCArcane.MANA_POD.get(), new Item.Properties()));
    // The crucible turns a blank core into the others.
    public static final RegistryObject<Item> GOLEM_CORE_BLANK = ITEMS.register("golem_core_blank", () -> new Item(new Item.Properties()));
    /**
     * A LinkedHashMap keeps entries in WandComponent.all() order; each component's path is both
     * the key and the registry id, so wandComponent is looked up by registry id.
     */
    private static final Map<String, RegistryObject<Item>> WAND_COMPONENTS = new LinkedHashMap<>();
    public static final RegistryObject<Item> GREATWOOD_LOG = ITEMS.register("greatwood_log", () -> blockItem(TCArcane.GREATWOOD_LOG.get()));
    public static final RegistryObject<Item> SILVERWOOD_LOG = ITEMS.register("silverwood_log", () -> blockItem(TCArcane.SILVERWOOD_LOG.get()));
    public static final RegistryObject<Item> GREATWOOD_SAPLING = ITEMS.register("greatwood_sapling", () -> new LegacyPlantItem(TCArcane.GREATWOOD_SAPLING.get()));
    public static final RegistryObject<Item> SILVERWOOD_SAPLING = ITEMS.register("silverwood_sapling", () -> new LegacyPlantItem(TCArcane.SILVERWOOD_SAPLING.get()));
    // The box is wooden, so it burns as long as a chest does.
    public static final RegistryObject<Item> MAGIC_BOX = ITEMS.register("magic_box", () -> new BlockItem(TCArcane.MAGIC_BOX.get(), new Item.Properties()) {
        @Override
        public int getBurnTime(ItemStack stack, RecipeType<?> type) {
            // A constant 300 whatever the recipe type.
            return 300;
        }
    });
    public static final RegistryObject<Item> ARCANE_WORKBENCH = ITEMS.register("arcane_workbench", () -> blockItem(TCArcane.BLOCK.get()));
    // Relays and chargers draw as their block entity model.
    public static final RegistryObject<Item> VIS_RELAY = ITEMS.register("vis_relay", () -> relayItem(TCArcane.VIS_RELAY.get()));
    public static final RegistryObject<Item> WORKBENCH_CHARGER = ITEMS.register("workbench_charger", () -> relayItem(TCArcane.WORKBENCH_CHARGER.get()));
    public static final RegistryObject<Item> ARCANE_BORE = ITEMS.register("arcane_bore", () -> blockItem(TCArcane.ARCANE_BORE.get()));
    public static final RegistryObject<Item> ARCANE_BORE_BASE = ITEMS.register("arcane_bore_base", () -> blockItem(TCArcane.ARCANE_BORE_BASE.get()));
    public static final RegistryObject<Item> ARCANE_EAR = ITEMS.register("arcane_ear", () -> blockItem(TCArcane.ARCANE_EAR.get()));
    public static final RegistryObject<Item> ARCANE_SPA = ITEMS.register("arcane_spa", () -> blockItem(TCArcane.ARCANE_SPA.get()));
    // The deconstruction table and the infusion matrix draw as their block entity models.
    public static final RegistryObject<Item> DECONSTRUCTION_TABLE = ITEMS.register("deconstruction_table", () -> drawnItem(TCArcane.DECONSTRUCTION_TABLE.get(), () -> vellenix.client.DeconstructionTableRenderer.itemRenderer()));
    public static final RegistryObject<Item> INFUSION_MATRIX = ITEMS.register("infusion_matrix", () -> drawnItem(TCArcane.INFUSION_MATRIX.get(), () -> vellenix.client.InfusionMatrixRenderer.itemRenderer()));
    public static final RegistryObject<Item> ESSENTIA_JAR = ITEMS.register("essentia_jar", () -> new EssentiaJarItem(TCArcane.ESSENTIA_JAR.get(), new Item.Properties()));
    // A void jar that holds essentia is an item of its own, placing the same block.
    public static final RegistryObject<Item> VOID_JAR = ITEMS.register("void_jar", () -> new EssentiaJarItem(TCArcane.VOID_JAR.get(), new Item.Properties()));
    // The silver cap before it is charged; its recipe loads only where a mod gives silver (SilverCaps).
    public static final RegistryObject<Item> WAND_CAP_SILVER_INERT = ITEMS.register("wand_cap_silver_inert", () -> new Item(new Item.Properties()));
    /**
     * Another EssentiaJarItem over the same VOID_JAR block as VOID_JAR, registered under its own
     * id, so the two items place one block type.
     */
    public static final RegistryObject<Item> FILLED_VOID_JAR = ITEMS.register("filled_void_jar", () -> new EssentiaJarItem(TCArcane.VOID_JAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> JAR_LABEL = ITEMS.register("jar_label", () -> new JarLabelItem(new Item.Properties()));
    /**
     * Built inline instead of through drawnItem, but to the same effect: a BlockItem whose client
     * extension returns EssentiaReservoirRenderer.itemRenderer() each time getCustomRenderer runs.
     */
    public static final RegistryObject<Item> ESSENTIA_RESERVOIR = ITEMS.register("essentia_reservoir", () -> new BlockItem(TCArcane.ESSENTIA_RESERVOIR.get(), new Item.Properties()) {
        @Override
        public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
            consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
                @Override
                public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    return vellenix.client.EssentiaReservoirRenderer.itemRenderer();
                }
            });
        }
    });
    public static final RegistryObject<Item> LOOT_URN_0 = ITEMS.register("loot_urn_0", () -> blockItem(TCArcane.LOOT_URN_0.get()));
    public static final RegistryObject<Item> LOOT_URN_1 = ITEMS.register("loot_urn_1", () -> blockItem(TCArcane.LOOT_URN_1.get()));
    public static final RegistryObject<Item> LOOT_URN_2 = ITEMS.register("loot_urn_2", () -> blockItem(TCArcane.LOOT_URN_2.get()));
    public static final RegistryObject<Item> LOOT_CRATE_0 = ITEMS.register("loot_crate_0", () -> blockItem(TCArcane.LOOT_CRATE_0.get()));
    public static final RegistryObject<Item> LOOT_CRATE_1 = ITEMS.register("loot_crate_1", () -> blockItem(TCArcane.LOOT_CRATE_1.get()));
    public static final RegistryObject<Item> LOOT_CRATE_2 = ITEMS.register("loot_crate_2", () -> blockItem(TCArcane.LOOT_CRATE_2.get()));
    public static final RegistryObject<Item> BRAIN_JAR = ITEMS.register("brain_jar", () -> blockItem(TCArcane.BRAIN_JAR.get()));
    public static final RegistryObject<Item> ZOMBIE_BRAIN = ITEMS.register("zombie_brain", () -> new Item(new Item.Properties()));
    // The infusions name it as a pedestal item (runic augmentation, added enchantment levels).
    public static final RegistryObject<Item> SALIS_MUNDUS = ITEMS.register("salis_mundus", () -> new Item(new Item.Properties()));
    // The crucible recipes (data/CrucibleRecipeProvider) make or take these.
    public static final RegistryObject<Item> NITOR = ITEMS.register("nitor", () -> blockItem(TCArcane.NITOR.get()));
    /**
     * The plant block comes from TCArcane.plant with the SHIMMERLEAF kind, looked up when the item
     * is built.
     */
    public static final RegistryObject<Item> SHIMMERLEAF = ITEMS.register("shimmerleaf", () -> new LegacyPlantItem(TCArcane.plant(MagicalPlantBlock.Kind.SHIMMERLEAF)));
    public static final RegistryObject<Item> ESSENTIA_PHIAL = ITEMS.register("essentia_phial", () -> new EssentiaPhialItem(new Item.Properties()));
    public static final RegistryObject<Item> BATH_SALTS = ITEMS.register("bath_salts", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MAGIC_TALLOW = ITEMS.register("magic_tallow", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> VOID_SEED = ITEMS.register("void_seed", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ETHEREAL_BLOOM = ITEMS.register("ethereal_bloom", () -> new Item(new Item.Properties()));
    /**
     * The two amulets differ only in the first VisAmuletItem argument: 25 here, 250 for
     * VIS_AMULET.
     */
    public static final RegistryObject<Item> LESSER_VIS_AMULET = ITEMS.register("lesser_vis_amulet", () -> new VisAmuletItem(25, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ESSENTIA_TUBE = ITEMS.register("essentia_tube", () -> blockItem(TCArcane.ESSENTIA_TUBE.get()));
    public static final RegistryObject<Item> ESSENTIA_VALVE = ITEMS.register("essentia_valve", () -> blockItem(TCArcane.ESSENTIA_VALVE.get()));
    public static final RegistryObject<Item> ONEWAY_TUBE = ITEMS.register("oneway_essentia_tube", () -> blockItem(TCArcane.ONEWAY_TUBE.get()));
    public static final RegistryObject<Item> ESSENTIA_BUFFER = ITEMS.register("essentia_buffer", () -> blockItem(TCArcane.ESSENTIA_BUFFER.get()));
    public static final RegistryObject<Item> FILTERED_TUBE = ITEMS.register("filtered_essentia_tube", () -> blockItem(TCArcane.FILTERED_TUBE.get()));
    public static final RegistryObject<Item> RESTRICTED_TUBE = ITEMS.register("restricted_essentia_tube", () -> blockItem(TCArcane.RESTRICTED_TUBE.get()));
    public static final RegistryObject<Item> CONVENIENT_TUBE = ITEMS.register("convenient_tube", () -> blockItem(TCArcane.CONVENIENT_TUBE.get()));
    public static final RegistryObject<Item> CONVENIENT_FILTER = ITEMS.register("convenient_filter", () -> blockItem(TCArcane.CONVENIENT_FILTER.get()));
    public static final RegistryObject<Item> CONVENIENT_RESTRICTOR = ITEMS.register("convenient_restrictor", () -> blockItem(TCArcane.CONVENIENT_RESTRICTOR.get()));
    public static final RegistryObject<Item> ESSENTIA_SERVO = ITEMS.register("essentia_servo", EssentiaServoItem::new);
    public static final RegistryObject<Item> ALCHEMY_FURNACE = ITEMS.register("alchemy_furnace", () -> blockItem(TCArcane.ALCHEMY_FURNACE.get()));
    public static final RegistryObject<Item> ALEMBIC = ITEMS.register("alembic", () -> blockItem(TCArcane.ALEMBIC.get()));
    public static final RegistryObject<Item> CRUCIBLE = ITEMS.register("crucible", () -> blockItem(TCArcane.CRUCIBLE.get()));
    public static final RegistryObject<Item> ARCANE_PEDESTAL = ITEMS.register("arcane_pedestal", () -> blockItem(TCArcane.ARCANE_PEDESTAL.get()));
    public static final RegistryObject<Item> FOCAL_MANIPULATOR = ITEMS.register("focal_manipulator", () -> blockItem(TCArcane.FOCAL_BLOCK.get()));
    public static final RegistryObject<Item> ARCANE_STONE_BRICKS = ITEMS.register("arcane_stone_bricks", () -> blockItem(TCArcane.ARCANE_STONE_BRICKS.get()));
    public static final RegistryObject<Item> BELLOWS = ITEMS.register("bellows", () -> blockItem(TCArcane.BELLOWS.get()));
    public static final RegistryObject<Item> ALCHEMICAL_CONSTRUCT = ITEMS.register("alchemical_construct", () -> blockItem(TCArcane.ALCHEMICAL_CONSTRUCT.get()));
    public static final RegistryObject<Item> ADVANCED_ALCHEMICAL_CONSTRUCT = ITEMS.register("advanced_alchemical_construct", () -> blockItem(TCArcane.ADVANCED_ALCHEMICAL_CONSTRUCT.get()));
    public static final RegistryObject<Item> ALCHEMY_CENTRIFUGE = ITEMS.register("alchemy_centrifuge", () -> blockItem(TCArcane.ALCHEMY_CENTRIFUGE.get()));
    /**
     * Filled from TCArcane.woodworkNames() in the order it yields; each name is both the key and
     * the registry id.
     */
    private static final Map<String, RegistryObject<Item>> WOODWORK = new LinkedHashMap<>();
    private static final Map<MaterialType, RegistryObject<Item>> MATERIALS = new EnumMap<>(MaterialType.class);
    private static final Map<NuggetType, RegistryObject<Item>> NUGGETS = new EnumMap<>(NuggetType.class);
    private static final Map<FoodType, RegistryObject<Item>> FOODS = new EnumMap<>(FoodType.class);
    private static final Map<ClusterType, RegistryObject<Item>> CLUSTERS = new EnumMap<>(ClusterType.class);
    private static final Map<ThaumiumArmorType, RegistryObject<Item>> THAUMIUM_ARMOR = new EnumMap<>(ThaumiumArmorType.class);
    private static final Map<VoidEquipment.Tool, RegistryObject<Item>> VOID_TOOLS = new EnumMap<>(VoidEquipment.Tool.class);
    private static final Map<VoidEquipment.Armor, RegistryObject<Item>> VOID_ARMOR = new EnumMap<>(VoidEquipment.Armor.class);
    private static final Map<RunicBaubleType, RegistryObject<Item>> RUNIC_BAUBLES = new EnumMap<>(RunicBaubleType.class);
    // One arrow per primal in element order, so an arrow's element indexes this list.
    public static final List<RegistryObject<Item>> PRIMAL_ARROWS = IntStream.range(0, 6)
            .mapToObj(element -> ITEMS.register("primal_arrow_" + ShardType.values()[element].name().toLowerCase(Locale.ROOT),
                    () -> (Item) new PrimalArrowItem(element)))
            .toList();
    public static final RegistryObject<Item> BONE_BOW = ITEMS.register("bone_bow", BoneBowItem::new);
    /**
     * Each Fortress and void robe piece passes only its ArmorItem.Type, so the three pieces of a
     * set share one class.
     */
    public static final RegistryObject<Item> FORTRESS_HELMET = ITEMS.register("fortress_helmet", () -> new FortressArmorItem(ArmorItem.Type.HELMET));
    public static final RegistryObject<Item> FORTRESS_CHESTPLATE = ITEMS.register("fortress_chestplate", () -> new FortressArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final RegistryObject<Item> FORTRESS_LEGGINGS = ITEMS.register("fortress_leggings", () -> new FortressArmorItem(ArmorItem.Type.LEGGINGS));
    public static final RegistryObject<Item> VOID_ROBE_HELMET = ITEMS.register("void_robe_helmet", () -> new VoidRobeArmorItem(ArmorItem.Type.HELMET));
    public static final RegistryObject<Item> VOID_ROBE_CHESTPLATE = ITEMS.register("void_robe_chestplate", () -> new VoidRobeArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final RegistryObject<Item> VOID_ROBE_LEGGINGS = ITEMS.register("void_robe_leggings", () -> new VoidRobeArmorItem(ArmorItem.Type.LEGGINGS));
    /**
     * Index 0, 1 and 2 pick common, uncommon and rare from the inline list, and each LootBagItem
     * gets its index, so rarity 1 is loot_bag_uncommon. The (Item) cast fixes register's type
     * argument to Item, so the stream yields RegistryObject<Item> and toList(), which returns a
     * list that cannot be changed, fits the declared type. The lambda captures rarity directly,
     * since each stream element is its own parameter.
     */
    public static final List<RegistryObject<Item>> LOOT_BAGS = IntStream.range(0, 3)
            .mapToObj(rarity -> ITEMS.register("loot_bag_" + List.of("common", "uncommon", "rare").get(rarity), () -> (Item) new LootBagItem(rarity)))
            .toList();
    public static final RegistryObject<Item> PRIMAL_CRUSHER = ITEMS.register("primal_crusher", PrimalCrusherItem::new);
    public static final RegistryObject<Item> GOGGLES = ITEMS.register("goggles", GogglesItem::new);
    public static final RegistryObject<Item> HOVER_HARNESS = ITEMS.register("hover_harness", HoverHarnessItem::new);
    // Worn as a belt bauble, it lets a hovering harness keep more of its speed.
    public static final RegistryObject<Item> HOVER_GIRDLE = ITEMS.register("hover_girdle", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SANITY_SOAP = ITEMS.register("sanity_soap", SanitySoapItem::new);
    public static final RegistryObject<ObeliskPlacerItem> OBELISK_PLACER = ITEMS.register("obelisk_placer", ObeliskPlacerItem::new);
    public static final RegistryObject<Item> VIS_AMULET = ITEMS.register("vis_amulet", () -> new VisAmuletItem(250, new Item.Properties().m_41487_(1)));
    // Worn as a belt bauble, it holds the foci a wand changes between.
    public static final RegistryObject<Item> FOCUS_POUCH = ITEMS.register("focus_pouch", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> THAUMIUM_BLOCK = ITEMS.register("thaumium_block", () -> blockItem(TCArcane.THAUMIUM_BLOCK.get()));
    /**
     * This block comes from TCCleansing, while every other block item here takes its block from
     * TCArcane.
     */
    public static final RegistryObject<Item> TALLOW_BLOCK = ITEMS.register("tallow_block", () -> blockItem(TCCleansing.TALLOW_BLOCK.get()));
    public static final RegistryObject<Item> ARCANE_STONE_SLAB = ITEMS.register("arcane_stone_slab", () -> blockItem(TCArcane.ARCANE_STONE_SLAB.get()));
    public static final RegistryObject<Item> ARCANE_STONE_STAIRS = ITEMS.register("arcane_stone_stairs", () -> blockItem(TCArcane.ARCANE_STONE_STAIRS.get()));
    public static final RegistryObject<Item> GREATWOOD_LEAVES = ITEMS.register("greatwood_leaves", () -> blockItem(TCArcane.GREATWOOD_LEAVES.get()));
    public static final RegistryObject<Item> SILVERWOOD_LEAVES = ITEMS.register("silverwood_leaves", () -> blockItem(TCArcane.SILVERWOOD_LEAVES.get()));
    /**
     * One entry per index 0 to 15, taken as a position in DyeColor.values(): the id is that
     * colour's m_41065_() followed by _tallow_candle, and TCArcane.candle receives the same index,
     * so candle(3) returns the item of the block TCArcane.candle(3) gives. As in LOOT_BAGS, the
     * index is a stream element, so the lambda captures it with no copy.
     */
    private static final List<RegistryObject<Item>> CANDLES = IntStream.range(0, 16)
            .mapToObj(color -> ITEMS.register(DyeColor.values()[color].m_41065_() + "_tallow_candle", () -> blockItem(TCArcane.candle(color))))
            .toList();
    private static final Map<MundaneBaubleType, RegistryObject<Item>> BAUBLES = new EnumMap<>(MundaneBaubleType.class);
    private static final Map<ElementalRingType, RegistryObject<Item>> ELEMENTAL_RINGS = new EnumMap<>(ElementalRingType.class);

    static {
        for (var material : GolemMaterial.values()) {
            GOLEM_PLACERS.put(material, ITEMS.register("golem_" + material.name().toLowerCase(Locale.ROOT),
                    () -> new GolemPlacerItem(material, new Item.Properties().m_41487_(1))));
        }
        // Core items go into no map, so they are reachable only through the registry by id. Each
        // carries core.ordinal(), so reordering GolemCoreType's constants changes the index every
        // core item holds.
        for (var core : GolemCoreType.values()) {
            ITEMS.register("golem_core_" + core.name().toLowerCase(Locale.ROOT),
                    () -> new GolemComponentItem(GolemComponentItem.Kind.CORE, core.ordinal(), new Item.Properties()));
        }
        // Upgrade types in order: speed, strength and carry, fire, range, order, entropy.
        List<String> upgrades = List.of("air", "earth", "fire", "water", "order", "entropy");
        for (int i = 0; i < upgrades.size(); i++) {
            // type copies i because a lambda may capture only an effectively final local, and i
            // changes each pass. Example: at i = 2 this registers golem_upgrade_fire, whose item
            // gets type 2; moving a name in the list shifts every later index.
            int type = i;
            ITEMS.register("golem_upgrade_" + upgrades.get(i),
                    () -> new GolemComponentItem(GolemComponentItem.Kind.UPGRADE, type, new Item.Properties()));
        }
        // Decorations in the order of their letters, HGBFRVPM.
        List<String> decorations = List.of("hat", "glasses", "bowtie", "fez", "darts", "visor", "armor", "mace");
        for (int i = 0; i < decorations.size(); i++) {
            // index copies i for the same reason; golem_decoration_bowtie gets 2, the B in
            // HGBFRVPM.
            int index = i;
            ITEMS.register("golem_decoration_" + decorations.get(i),
                    () -> new GolemComponentItem(GolemComponentItem.Kind.DECORATION, index, new Item.Properties()));
        }
        for (var type : ShardType.values()) {
            // type.path() serves as the registry id and the result is stored under the constant,
            // so two constants with the same path would make register throw.
            SHARDS.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties())));
        }
        for (var component : WandComponent.all()) {
            WAND_COMPONENTS.put(component.path(), ITEMS.register(component.path(), () -> new Item(new Item.Properties())));
        }
        for (var type : MaterialType.values()) {
            MATERIALS.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties())));
        }
        for (var type : NuggetType.values()) {
            NUGGETS.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties())));
        }
        for (var type : FoodType.values()) {
            // A morsel: quick to eat, a point of hunger.
            FOODS.put(type, ITEMS.register(type.path(), () -> new LegacyFoodItem(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder().m_38760_(1).m_38758_(0.1F).m_38767_()), 10)));
        }
        for (var type : ClusterType.values()) {
            CLUSTERS.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties())));
        }
        for (var type : ThaumiumArmorType.values()) {
            // type::create is bound to this constant, so each armour piece is built by its own
            // type when the registry event runs, not now.
            THAUMIUM_ARMOR.put(type, ITEMS.register(type.path(), type::create));
        }
        for (var type : RunicBaubleType.values()) {
            RUNIC_BAUBLES.put(type, ITEMS.register(type.path(), () -> RunicBaubleItem.create(type)));
        }
        for (var tool : VoidEquipment.Tool.values()) {
            // Tool and armour ids are both void_ plus the lower-cased constant name, so a Tool and
            // an Armor constant with the same name would collide at register.
            VOID_TOOLS.put(tool, ITEMS.register("void_" + tool.name().toLowerCase(Locale.ROOT), () -> VoidEquipment.tool(tool)));
        }
        for (var armor : VoidEquipment.Armor.values()) {
            VOID_ARMOR.put(armor, ITEMS.register("void_" + armor.name().toLowerCase(Locale.ROOT), () -> VoidEquipment.armor(armor)));
        }
        for (var type : MundaneBaubleType.values()) {
            // Plain Item instances with m_41487_(1) and no overrides, one per constant.
            BAUBLES.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties().m_41487_(1))));
        }
        for (var type : ElementalRingType.values()) {
            ELEMENTAL_RINGS.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties().m_41487_(1))));
        }
        // Ores, planks and slabs are placed as blocks, so each has its block's item under the same id.
        for (int i = 0; i < LegacyOreBlock.COUNT; i++) {
            // metadata copies i so each pair of lambdas builds the blocks for its own index. Each
            // index registers two items, the second under DeepslateOreBlock.name(i), so a COUNT of
            // n adds 2n entries.
            int metadata = i;
            ITEMS.register(LegacyOreBlock.path(i), () -> blockItem(TCArcane.ore(metadata)));
            ITEMS.register(DeepslateOreBlock.name(i), () -> blockItem(TCArcane.deepslateOre(metadata)));
        }
        // woodworkNames() is called now, during class initialisation, while
        // TCArcane.woodwork(name) waits in the supplier until the item is built.
        for (String name : TCArcane.woodworkNames()) {
            WOODWORK.put(name, ITEMS.register(name, () -> blockItem(TCArcane.woodwork(name))));
        }
    }

    private TCItems() {
    }

    /**
     * Every lookup here takes the stored RegistryObject and calls its get(). The enum-keyed maps
     * hold every constant of their enum once class initialisation ends, so a lookup fails only
     * before the item registry event has filled the entry, or with a null key: EnumMap.get(null)
     * returns null and the following get() throws NullPointerException.
     */
    public static Item material(MaterialType type) {
        return MATERIALS.get(type).get();
    }

    /** The placer of golems of this material, golem_<material>. */
    public static Item golemPlacer(GolemMaterial material) {
        return GOLEM_PLACERS.get(material).get();
    }

    public static Item shard(ShardType type) {
        return SHARDS.get(type).get();
    }

    /** The item of a wand cap or rod, by its path such as "wand_cap_gold". */
    public static Item wandComponent(String path) {
        // A path that no WandComponent produced finds no entry, and get() on the null then throws
        // NullPointerException.
        return WAND_COMPONENTS.get(path).get();
    }

    public static Item food(FoodType type) {
        return FOODS.get(type).get();
    }

    public static Item nugget(NuggetType type) {
        return NUGGETS.get(type).get();
    }

    public static Item cluster(ClusterType type) {
        return CLUSTERS.get(type).get();
    }

    public static Item tool(ThaumiumToolType type) {
        return THAUMIUM_SWORD.get();
    }

    public static Item armor(ThaumiumArmorType type) {
        return THAUMIUM_ARMOR.get(type).get();
    }

    public static Item runicBauble(RunicBaubleType type) {
        return RUNIC_BAUBLES.get(type).get();
    }

    public static Item voidTool(VoidEquipment.Tool tool) {
        return VOID_TOOLS.get(tool).get();
    }

    public static Item voidArmor(VoidEquipment.Armor armor) {
        return VOID_ARMOR.get(armor).get();
    }

    /** The tallow candle of a dye colour, 0 white to 15 black. */
    public static Item candle(int color) {
        // A colour outside 0 to 15 makes CANDLES.get throw IndexOutOfBoundsException.
        return CANDLES.get(color).get();
    }

    public static Item bauble(MundaneBaubleType type) {
        return BAUBLES.get(type).get();
    }

    public static Item elementalRing(ElementalRingType type) {
        return ELEMENTAL_RINGS.get(type).get();
    }

    /**
     * As with wandComponent, a name that woodworkNames() did not yield throws
     * NullPointerException.
     */
    public static Item woodwork(String name) {
        return WOODWORK.get(name).get();
    }

    /**
     * Each call builds a new Properties, so no two block items share one instance.
     */
    private static Item blockItem(Block block) {
        return new BlockItem(block, new Item.Properties());
    }

    /**
     * Returns an anonymous BlockItem whose client extension asks the supplier for the renderer
     * each time getCustomRenderer is called. Passing a Supplier keeps the vellenix.client class
     * references inside lambda bodies, which the JVM resolves only when the lambda runs, so
     * building the item does not touch the renderer class.
     */
    private static Item drawnItem(Block block, java.util.function.Supplier<net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer> renderer) {
        return new BlockItem(block, new Item.Properties()) {
            @Override
            public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
                consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
                    @Override
                    public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        return renderer.get();
                    }
                });
            }
        };
    }

    /**
     * Same shape as drawnItem but with VisRelayRenderer.itemRenderer() fixed, so VIS_RELAY and
     * WORKBENCH_CHARGER share one renderer source.
     */
    private static Item relayItem(Block block) {
        return new BlockItem(block, new Item.Properties()) {
            @Override
            public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
                consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
                    @Override
                    public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        return vellenix.client.VisRelayRenderer.itemRenderer();
                    }
                });
            }
        };
    }

    /**
     * Calling this triggers class initialisation first, which runs every field initialiser and the
     * static block, so all entries exist before the register joins the bus; DeferredRegister
     * rejects new entries once its registry event has fired, so nothing may be registered later.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
