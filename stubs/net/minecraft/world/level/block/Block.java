// Stand-in for the game's Block: its states, built from the properties it adds, and its default state.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    private final StateDefinition<Block, BlockState> stateDefinition;
    /** stateDefinition: the same states, under the field name subclasses read */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        stateDefinition = builder.create(BlockState::new);
        f_49792_ = stateDefinition;
        defaultState = stateDefinition.m_61090_();
    }

    /**
     * updateFromNeighbourShapes: the state as its neighbours shape it; the host's blocks keep no
     * state that depends on their neighbours, so the state stays as it is.
     */
    public static BlockState m_49931_(BlockState state, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos) {
        return state;
    }

    /** createBlockStateDefinition: subclasses add their properties here. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() {
        return stateDefinition;
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** withPropertiesOf: this block's default state, with each value of the other state that this block also has */
    public final BlockState m_152465_(BlockState other) {
        BlockState state = defaultState;
        for (var entry : other.m_61148_().entrySet()) {
            if (state.m_61138_(entry.getKey())) {
                state = copy(state, entry.getKey(), entry.getValue());
            }
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> BlockState copy(BlockState state,
            net.minecraft.world.level.block.state.properties.Property<T> property, Comparable<?> value) {
        return state.m_61124_(property, (T) value);
    }

    // Block state ids, handed out on first ask; air's default state is 0.
    private static final java.util.List<BlockState> STATES_BY_ID = new java.util.ArrayList<>();
    private static final java.util.Map<BlockState, Integer> IDS = new java.util.HashMap<>();

    /** getId: the state's number, as sent to clients */
    public static synchronized int m_49956_(BlockState state) {
        if (STATES_BY_ID.isEmpty()) {
            STATES_BY_ID.add(Blocks.f_50016_.m_49966_());
            IDS.put(Blocks.f_50016_.m_49966_(), 0);
        }
        if (state == null) {
            return 0;
        }
        return IDS.computeIfAbsent(state, known -> {
            STATES_BY_ID.add(known);
            return STATES_BY_ID.size() - 1;
        });
    }

    /** stateById: air for a number never handed out */
    public static synchronized BlockState m_49803_(int id) {
        m_49956_(null);
        return id > 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.f_50016_.m_49966_();
    }

    /** box: a shape given in sixteenths of a block */
    public static VoxelShape m_49796_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.m_83048_(minX / 16D, minY / 16D, minZ / 16D, maxX / 16D, maxY / 16D, maxZ / 16D);
    }

    /** getName: the translatable "block.<namespace>.<path>" */
    public net.minecraft.network.chat.MutableComponent m_49954_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return net.minecraft.network.chat.Component.m_237115_(
            id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_());
    }

    /** getStateForPlacement: the default state, unless the block looks at how it is placed */
    public BlockState m_5573_(net.minecraft.world.item.context.BlockPlaceContext context) {
        return m_49966_();
    }

    /** setPlacedBy: an entity placed the block */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** animateTick: client-side effects, called by the client's level for blocks picked at random around its player */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /**
     * getDrops: what the block's loot gives when broken with the tool: its loot table
     * (blocks/<name>) where the data packs hold one; otherwise, as the host's data has no table for
     * most blocks, what the block says in {@link #loot}.
     */
    public static java.util.List<ItemStack> m_49874_(BlockState state, net.minecraft.server.level.ServerLevel level,
            BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity,
            net.minecraft.world.entity.Entity entity, ItemStack tool) {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        var table = id == null ? net.minecraft.world.level.storage.loot.LootTable.f_79105_ : level.m_7654_().m_278653_()
                .m_278676_(new net.minecraft.resources.ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
        if (table != net.minecraft.world.level.storage.loot.LootTable.f_79105_) {
            return table.m_287195_(new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                    .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, net.minecraft.world.phys.Vec3.m_82512_(pos))
                    .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81463_, tool)
                    .m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81421_));
        }
        return state.m_60734_().loot(state, tool);
    }

    /** getDrops: what the block's loot gives when it goes with no entity and no tool */
    public static java.util.List<ItemStack> m_49869_(BlockState state, net.minecraft.server.level.ServerLevel level,
            BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
        return m_49874_(state, level, pos, blockEntity, null, ItemStack.f_41583_);
    }

    /** The block's loot for a tool: by default the block's own item, and nothing for a block without one. */
    protected java.util.List<ItemStack> loot(BlockState state, ItemStack tool) {
        Item item = m_5456_();
        return item == net.minecraft.world.item.Items.f_41852_ ? java.util.List.of() : java.util.List.of(new ItemStack(item));
    }

    /** popResource: the stack drops as an item entity near the block's centre, after the usual pickup delay */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) {
            return;
        }
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188501_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188501_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188501_() - 0.5) * 0.5;
        net.minecraft.world.entity.item.ItemEntity entity = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        entity.m_32010_(10);
        level.m_7967_(entity);
    }

    /** getCloneItemStack: what pick-block gives, the block's own item */
    public ItemStack m_7397_(net.minecraft.world.level.BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    /** playerWillDestroy: a player is about to break the block; the host shows no break effects */
    public void m_5707_(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {
    }

    /** playerDestroy: a player harvested the block with the tool, so its loot drops */
    public void m_6240_(Level level, net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state,
            net.minecraft.world.level.block.entity.BlockEntity blockEntity, ItemStack tool) {
        m_49881_(state, level, pos, blockEntity, player, tool);
    }

    /** dropResources: the loot for the tool drops around the block, on the server */
    public static void m_49881_(BlockState state, Level level, BlockPos pos,
            net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity entity, ItemStack tool) {
        if (level instanceof net.minecraft.server.level.ServerLevel server) {
            for (ItemStack drop : m_49874_(state, server, pos, blockEntity, entity, tool)) {
                m_49840_(level, pos, drop);
            }
        }
    }

    /** asItem: its block item, or air for a block without one */
    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
