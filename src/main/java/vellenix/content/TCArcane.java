package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's blocks, their block entity types, and its recipe types. */
public class TCArcane {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thaumcraft");
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "thaumcraft");
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "thaumcraft");

    public static final RegistryObject<Block> CRUCIBLE = BLOCKS.register("crucible", CrucibleBlock::new);
    public static final RegistryObject<Block> NITOR = BLOCKS.register("nitor", NitorBlock::new);
    public static final RegistryObject<Block> BELLOWS = BLOCKS.register("bellows", BellowsBlock::new);
    public static final RegistryObject<Block> THAUMATORIUM = BLOCKS.register("thaumatorium",
            () -> new ThaumatoriumBlock(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> INFERNAL_FURNACE = BLOCKS.register("infernal_furnace", InfernalFurnaceBlock::new);
    public static final RegistryObject<Block> INFUSION_MATRIX = BLOCKS.register("infusion_matrix", InfusionMatrixBlock::new);
    public static final RegistryObject<Block> ARCANE_PEDESTAL = BLOCKS.register("arcane_pedestal", ArcanePedestalBlock::new);
    public static final RegistryObject<Block> INFUSION_PILLAR = BLOCKS.register("infusion_pillar", InfusionPillarBlock::new);
    public static final RegistryObject<Block> ESSENTIA_JAR = BLOCKS.register("essentia_jar", EssentiaJarBlock::new);
    public static final RegistryObject<Block> INFUSION_PILLAR_TOP = BLOCKS.register("infusion_pillar_top",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    // The altar's unformed corners are built of these.
    public static final RegistryObject<Block> ARCANE_STONE_BRICKS = BLOCKS.register("arcane_stone_bricks",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));

    public static final RegistryObject<BlockEntityType<CrucibleBlockEntity>> CRUCIBLE_ENTITY = BLOCK_ENTITIES.register("crucible",
            () -> BlockEntityType.Builder.m_155273_(CrucibleBlockEntity::new, CRUCIBLE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ThaumatoriumBlockEntity>> THAUMATORIUM_ENTITY = BLOCK_ENTITIES.register("thaumatorium",
            () -> BlockEntityType.Builder.m_155273_(ThaumatoriumBlockEntity::new, THAUMATORIUM.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InfernalFurnaceBlockEntity>> INFERNAL_FURNACE_ENTITY = BLOCK_ENTITIES.register("infernal_furnace",
            () -> BlockEntityType.Builder.m_155273_(InfernalFurnaceBlockEntity::new, INFERNAL_FURNACE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ArcanePedestalBlockEntity>> ARCANE_PEDESTAL_ENTITY = BLOCK_ENTITIES.register("arcane_pedestal",
            () -> BlockEntityType.Builder.m_155273_(ArcanePedestalBlockEntity::new, ARCANE_PEDESTAL.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InfusionMatrixBlockEntity>> INFUSION_MATRIX_ENTITY = BLOCK_ENTITIES.register("infusion_matrix",
            () -> BlockEntityType.Builder.m_155273_(InfusionMatrixBlockEntity::new, INFUSION_MATRIX.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InfusionPillarBlockEntity>> INFUSION_PILLAR_ENTITY = BLOCK_ENTITIES.register("infusion_pillar",
            () -> BlockEntityType.Builder.m_155273_(InfusionPillarBlockEntity::new, INFUSION_PILLAR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<EssentiaJarBlockEntity>> ESSENTIA_JAR_ENTITY = BLOCK_ENTITIES.register("essentia_jar",
            () -> BlockEntityType.Builder.m_155273_(EssentiaJarBlockEntity::new, ESSENTIA_JAR.get()).m_58966_(null));

    public static final RegistryObject<RecipeType<CrucibleRecipe>> CRUCIBLE_RECIPE_TYPE = RECIPE_TYPES.register("crucible",
            () -> RecipeType.simple(new ResourceLocation("thaumcraft", "crucible")));
    public static final RegistryObject<RecipeSerializer<CrucibleRecipe>> CRUCIBLE_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("crucible", CrucibleRecipe.Serializer::new);
    public static final RegistryObject<RecipeType<InfusionRecipe>> INFUSION_RECIPE_TYPE = RECIPE_TYPES.register("infusion",
            () -> RecipeType.simple(new ResourceLocation("thaumcraft", "infusion")));
    public static final RegistryObject<RecipeSerializer<InfusionRecipe>> INFUSION_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("infusion", InfusionRecipe.Serializer::new);

    private TCArcane() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
    }
}
