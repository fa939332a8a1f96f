// Stand-in for the game's Level: written from this mod's calls. It keeps its block states, block
// entities and entities in maps and lists (every position is loaded; nothing is written to disk),
// runs block events on its tick, and answers neighbour and state queries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level implements BlockGetter, LevelHeightAccessor, LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end"));
    /** The build height of the game's overworld. */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int MAX_XZ = 30_000_000;

    /**
     * hasNeighborSignal: any neighbour gives redstone power toward this position.
     */
    public boolean m_276867_(BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(side);
            // The game also counts power a solid neighbour conducts from its own neighbours; this
            // stub reads only the neighbour's own signal.
            if (m_8055_(neighbour).m_60746_(this, neighbour, side) > 0) {
                return true;
            }
        }
        return false;
    }

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private long gameTime;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    /** The highest y a block was ever set at in each column (x high, z low), where a height scan starts. */
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Where randomly ticking blocks stand, so random ticks need not look through every block. */
    private final java.util.Set<BlockPos> randomlyTicking = new java.util.LinkedHashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockEvent> blockEvents = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    protected void advanceTime() {
        gameTime++;
        dayTime++;
    }

    /** The time of day, which runs with the game time unless set. */
    protected long dayTime;

    /** isDay: the host's day is the first 13000 ticks of each 24000-tick day */
    public boolean m_46461_() {
        return dayTime % 24000L < 13000L;
    }

    /** dimension: the host's one level is the overworld */
    public ResourceKey<Level> m_46472_() {
        return f_46428_;
    }

    /** getRecipeManager */
    public abstract RecipeManager m_7465_();

    /** registryAccess */
    public abstract RegistryAccess m_9598_();

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }

    /** getMinBuildHeight */
    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    /** getMaxBuildHeight */
    @Override
    public int m_151558_() {
        return MAX_Y;
    }

    /** getSeaLevel */
    public int m_5736_() {
        return 63;
    }

    /** getHeightmapPos: the position in the column at the height map's height */
    public BlockPos m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** getHeight: the first y above the column's top block of the height map's kind */
    public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        for (int y = columnTops.getOrDefault((long) x << 32 | z & 0xFFFFFFFFL, MIN_Y - 1); y >= MIN_Y; y--) {
            if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    private final net.minecraft.world.level.border.WorldBorder border = new net.minecraft.world.level.border.WorldBorder();

    /** getWorldBorder */
    public net.minecraft.world.level.border.WorldBorder m_6857_() {
        return border;
    }

    /** getBiomeManager */
    public net.minecraft.world.level.biome.BiomeManager m_7062_() {
        return new net.minecraft.world.level.biome.BiomeManager(this);
    }

    /** isOutsideBuildHeight */
    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y;
    }

    /** isLoaded: every position inside the world's bounds is loaded */
    public boolean m_46805_(BlockPos pos) {
        return !m_151570_(pos) && Math.abs(pos.m_123341_()) < MAX_XZ && Math.abs(pos.m_123343_()) < MAX_XZ;
    }

    /** getBiome: the host's level is plains throughout, as a flat world is */
    @Override
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204166_(BlockPos pos) {
        var biomes = net.minecraftforge.registries.ForgeRegistries.BIOMES;
        return biomes.m_246971_(net.minecraft.world.level.biome.Biomes.f_48202_);
    }

    /**
     * getMaxLocalRawBrightness: full sky light (the host keeps it day) where nothing but air stands
     * above the position up to the build height, else none; the host's blocks give off no light.
     */
    @Override
    public int m_46803_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < MAX_Y; y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return 0;
            }
        }
        return 15;
    }

    /** dimensionType: the host's one level is an overworld, open to the sky */
    public net.minecraft.world.level.dimension.DimensionType m_6042_() {
        return new net.minecraft.world.level.dimension.DimensionType(false);
    }

    /** hasChunksAt: every column between the two corners is loaded */
    public boolean m_46832_(BlockPos from, BlockPos to) {
        return Math.max(Math.abs(from.m_123341_()), Math.abs(to.m_123341_())) < MAX_XZ
                && Math.max(Math.abs(from.m_123343_()), Math.abs(to.m_123343_())) < MAX_XZ;
    }

    /** isEmptyBlock: air is there */
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** addParticle: client only; the host draws no particles */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** mayInteract: the host has no spawn protection, so anywhere inside the world */
    public boolean m_7966_(Player player, BlockPos pos) {
        return m_46805_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = states.get(pos);
        // Unset positions give plain air everywhere; the game gives void air outside the build
        // height.
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity entity = blockEntities.get(pos);
        return entity == null || entity.m_58901_() ? null : entity;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** levelEvent: sounds and particles for clients; the host sends its client none */
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    /**
     * setBlock: the old block is told it is removed (and drops its block entity unless it stays the
     * same block), the new block gets its block entity, and with flag 1 the neighbours are told;
     * unless flag 16 is set, each neighbour then takes the shape its updateShape gives.
     * Returns false outside the world or when the state is already there.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46805_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
            columnTops.merge((long) pos.m_123341_() << 32 | pos.m_123343_() & 0xFFFFFFFFL, pos.m_123342_(), Math::max);
        }
        if (state.m_60823_()) {
            randomlyTicking.add(pos);
        } else {
            randomlyTicking.remove(pos);
        }
        // The game passes isMoving (flag 64) here too, as for onPlace below; this stub always
        // passes false.
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (state.m_155947_()) {
            BlockEntity existing = m_7702_(pos);
            if (existing != null && existing.m_58903_().m_155262_(state)) {
                existing.m_155250_(state);
            } else {
                if (existing != null) {
                    m_46747_(pos);
                }
                BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (created != null) {
                    m_151523_(created);
                }
            }
        }
        state.m_60734_().m_6807_(state, this, pos, old, (flags & 64) != 0);
        // Flag 2 is ignored here; the game calls sendBlockUpdated when it is set.
        if ((flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
        }
        if ((flags & 16) == 0) {
            for (Direction side : Direction.values()) {
                BlockPos neighbour = pos.m_121945_(side);
                BlockState was = m_8055_(neighbour);
                // The game clears flags 1 and 32 before these shape updates and stops after 512
                // levels; this stub passes the flags on and recurses without limit.
                BlockState now = was.m_60734_().m_7417_(was, side.m_122424_(), state, this, neighbour, pos);
                if (now.m_60795_() && !was.m_60795_()) m_46961_(neighbour, true);
                else if (now != was) m_7731_(neighbour, now, flags);
            }
        }
        return true;
    }

    /**
     * destroyBlock: the block becomes air with neighbours told (flags 3); false when there was only
     * air. Its loot drops when asked for.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** destroyBlock: as the two-argument one, the loot (if asked for) dropping as the breaker's */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        BlockEntity blockEntity = m_7702_(pos);
        // The game leaves the block's fluid behind, as in a waterlogged block; this stub always
        // sets air.
        boolean removed = m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (removed && drop) {
            Block.m_49881_(state, this, pos, blockEntity, breaker, net.minecraft.world.item.ItemStack.f_41583_);
        }
        return removed;
    }

    /** getFluidState: the fluid in the block there */
    public net.minecraft.world.level.material.FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** isRainingAt: the host has no weather, so it never rains */
    public boolean m_46758_(BlockPos pos) {
        return false;
    }

    /** canSeeSky: no block but air above it up to the build limit */
    public boolean m_45527_(BlockPos pos) {
        // Unlike the game, which reads sky light, any non-air block above, glass too, hides the
        // sky here.
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    /** noCollision: no block in the box would stop the entity */
    public boolean m_45756_(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Any non-empty collision shape in a cell the box reaches blocks, even where
                    // it misses the box; the game tests true overlap and also collidable entities
                    // and the world border.
                    if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** broadcastEntityEvent: clients would replay the event on their copy; the host's client level keeps no entity copies */
    public void m_7605_(Entity entity, byte event) {
    }

    /** destroyBlockProgress: clients would draw the cracks; the host's client draws nothing */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    /** removeBlock: the block becomes air, neighbours told; the host leaves no fluid behind */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    /** getChunkAt: the column holding the position; every chunk of the host's level is loaded */
    public net.minecraft.world.level.chunk.LevelChunk m_46745_(BlockPos pos) {
        return new net.minecraft.world.level.chunk.LevelChunk(this, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** setBlockEntity: places the entity at its position, replacing any other */
    public void m_151523_(BlockEntity entity) {
        BlockPos pos = entity.m_58899_();
        BlockEntity previous = blockEntities.put(pos, entity);
        if (previous != null && previous != entity) {
            previous.m_7651_();
        }
        entity.m_142339_(this);
        entity.m_6339_();
        entity.onLoad();
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
        }
    }

    /** The block entities of the level, in no order. */
    /** The positions of the randomly ticking blocks, in the order they were placed. */
    protected List<BlockPos> randomlyTicking() {
        return List.copyOf(randomlyTicking);
    }

    protected List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /** The block entities in one chunk column (chunk coordinates), for the level's chunks. */
    public List<BlockEntity> blockEntitiesIn(int chunkX, int chunkZ) {
        return blockEntities.values().stream()
            .filter(entity -> entity.m_58899_().m_123341_() >> 4 == chunkX && entity.m_58899_().m_123343_() >> 4 == chunkZ)
            .toList();
    }

    /** updateNeighborsAt: the six neighbours are told the block at pos changed */
    public void m_46672_(BlockPos pos, Block changed) {
        // The game tells neighbours west, east, down, up, north, south, through a queue; here they
        // go in Direction order and are called at once.
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(side);
            BlockState state = m_8055_(neighbour);
            state.m_60734_().m_6861_(state, this, neighbour, changed, pos, false);
        }
    }

    /** updateNeighbourForOutputSignal: tells comparators beside the block; the host has no comparators */
    public void m_46717_(BlockPos pos, Block changed) {
    }

    /**
     * sendBlockUpdated: the server tells its client; the client's level reads the server's blocks, so
     * only the block entity's update packet, if it makes one, is sent
     */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        BlockEntity entity = f_46443_ ? null : m_7702_(pos);
        var connection = net.minecraft.client.Minecraft.m_91087_().m_91403_();
        var packet = entity == null || connection == null ? null : entity.m_58483_();
        if (packet != null) {
            packet.m_5797_(connection);
        }
    }

    /** blockEvent: queued, and run on the next tick while the block is still there; the client sees those its block handles */
    public void m_7696_(BlockPos pos, Block block, int id, int parameter) {
        // The game keeps block events in a set, so an identical event still waiting is dropped;
        // this list keeps both.
        blockEvents.add(new BlockEvent(pos.m_7949_(), block, id, parameter));
    }

    protected void runBlockEvents() {
        while (!blockEvents.isEmpty()) {
            BlockEvent event = blockEvents.remove(0);
            BlockState state = m_8055_(event.pos());
            if (state.m_60713_(event.block()) && event.block().m_8133_(state, this, event.pos(), event.id(), event.parameter())) {
                // A handled event goes to the client within 64 blocks of it, whose level triggers it on its block there.
                var client = net.minecraft.client.Minecraft.m_91087_();
                if (client.f_91073_ != null && client.f_91073_.m_46472_() == m_46472_()
                        && client.f_91074_.m_20275_(event.pos().m_123341_(), event.pos().m_123342_(), event.pos().m_123343_()) < 64 * 64) {
                    BlockState seen = client.f_91073_.m_8055_(event.pos());
                    seen.m_60734_().m_8133_(seen, client.f_91073_, event.pos(), event.id(), event.parameter());
                }
            }
        }
    }

    /** scheduleTick: the block at the position ticks after the delay, if it is still there */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        // The game ignores a second tick for the same block and position while one waits; this
        // stub queues both.
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay));
    }

    /** Runs the scheduled block ticks that are due, in the order they were scheduled. */
    protected void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(tick -> tick.time() <= gameTime && due.add(tick));
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos());
            if (state.m_60713_(tick.block())) {
                tick.block().m_213897_(state, (net.minecraft.server.level.ServerLevel) this, tick.pos(), f_46441_);
            }
        }
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** getEntity: by its id */
    public Entity m_6815_(int id) {
        for (Entity entity : allEntities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Ticks each entity other than players (the server ticks logged-in players after its levels), in
     * the order they came; each, players too, then touches the blocks it is inside.
     */
    protected void tickEntities() {
        for (Entity entity : allEntities()) {
            if (!entity.m_213877_() && !(entity instanceof Player)) {
                entity.m_8119_();
            }
            if (!entity.m_213877_()) {
                insideBlocks(entity);
            }
        }
    }

    /**
     * checkInsideBlocks: each block the entity's box reaches into hears of it. The game does this
     * after each move; the host moves nothing by gravity, so it does it every tick.
     */
    private void insideBlocks(Entity entity) {
        AABB box = entity.m_20191_();
        double inset = 1.0E-7D;
        for (BlockPos pos : BlockPos.m_121940_(
                new BlockPos(net.minecraft.util.Mth.m_14107_(box.f_82288_ + inset), net.minecraft.util.Mth.m_14107_(box.f_82289_ + inset), net.minecraft.util.Mth.m_14107_(box.f_82290_ + inset)),
                new BlockPos(net.minecraft.util.Mth.m_14107_(box.f_82291_ - inset), net.minecraft.util.Mth.m_14107_(box.f_82292_ - inset), net.minecraft.util.Mth.m_14107_(box.f_82293_ - inset)))) {
            BlockState state = m_8055_(pos.m_7949_());
            state.m_60734_().m_7892_(state, this, pos.m_7949_(), entity);
            if (entity.m_213877_()) {
                return;
            }
        }
    }

    protected void removeDiscardedEntities() {
        entities.removeIf(Entity::m_213877_);
    }

    /** players */
    public List<? extends Player> m_6907_() {
        return entities.stream().filter(entity -> entity instanceof Player && !entity.m_213877_()).map(Player.class::cast).toList();
    }

    /** getEntities: the entities (players too) whose box overlaps the box, other than the one left out */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity != except && !entity.m_213877_() && box.m_82381_(entity.m_20191_()) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /**
     * getNearestPlayer: the nearest living player within distance of the point (any distance when it
     * is negative); with noCreative set, creative (instabuild) players are passed over too
     */
    public Player m_45924_(double x, double y, double z, double distance, boolean noCreative) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : m_6907_()) {
            if (player.m_5833_() || noCreative && player.m_150110_().f_35937_) continue;
            double squared = player.m_20275_(x, y, z);
            // The game needs a strictly smaller distance, so it keeps the first of equally near
            // players and leaves out one exactly at the limit.
            if (squared <= best) {
                best = squared;
                nearest = player;
            }
        }
        return nearest;
    }

    /** getNearestPlayer: to an entity, within the distance */
    public Player m_45930_(Entity entity, double distance) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, false);
    }

    /** getNearestPlayer: the nearest player within the distance of the point that passes the filter (any distance when negative) */
    public Player m_5788_(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : m_6907_()) {
            double squared = player.m_20275_(x, y, z);
            if (filter.test(player) && squared <= best) {
                best = squared;
                nearest = player;
            }
        }
        return nearest;
    }

    /** getEntities: every entity in the box other than the one left out */
    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, entity -> true);
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6249_(null, box, type::isInstance).stream().map(type::cast).toList();
    }

    /** getEntitiesOfClass, keeping only those the filter passes */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        // A new list each time, which the caller may sort or change, as the game gives.
        return m_45976_(type, box).stream().filter(filter).map(type::cast).collect(java.util.stream.Collectors.toCollection(ArrayList::new));
    }

    private List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>(entities);
        for (Player player : m_6907_()) {
            if (!all.contains(player)) {
                all.add(player);
            }
        }
        return all;
    }

    /** playSound at a block: the host plays no sounds */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound at a point: the host plays no sounds */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound from an entity: the host plays no sounds */
    public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playLocalSound: client only; the host plays no sounds */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    /** playLocalSound at a block: client only; the host plays no sounds */
    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    /**
     * clip: walks the ray block by block and stops in the first block whose shape (or, as the context
     * asks, fluid) the ray enters; a miss otherwise.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        Vec3 step = to.m_82546_(from);
        double length = step.m_82553_();
        if (length > 0) {
            // Samples every 1/16 block instead of the game's exact trace, so a hit point can lie
            // up to that far inside the shape; a 2-block ray takes 32 steps.
            int samples = (int) Math.ceil(length * 16);
            BlockPos last = null;
            Direction entered = null;
            for (int i = 0; i <= samples; i++) {
                Vec3 point = from.m_82549_(step.m_82490_((double) i / samples));
                BlockPos pos = BlockPos.m_274446_(point);
                // Every point along the block is tried, so a shape smaller than the block is found where the ray meets it.
                if (!pos.equals(last)) {
                    entered = last == null ? null : entered(last, pos);
                    last = pos;
                }
                BlockState state = m_8055_(pos);
                boolean solid = !state.m_60795_() && hits(state, pos, point, context);
                if (solid || context.fluid().picks(state.m_60819_())) {
                    return new BlockHitResult(point, entered == null ? Direction.UP : entered, pos, entered == null);
                }
            }
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
    }

    private boolean hits(BlockState state, BlockPos pos, Vec3 point, ClipContext context) {
        var shape = context.m_45694_(state, this, pos);
        Vec3 local = point.m_82520_(-pos.m_123341_(), -pos.m_123342_(), -pos.m_123343_());
        for (AABB box : shape.m_83299_()) {
            if (box.m_82377_(1e-7, 1e-7, 1e-7).m_82390_(local)) {
                return true;
            }
        }
        return false;
    }

    /** The face of pos the ray came in through from the previous block. */
    private static Direction entered(BlockPos previous, BlockPos pos) {
        int dx = pos.m_123341_() - previous.m_123341_();
        int dy = pos.m_123342_() - previous.m_123342_();
        int dz = pos.m_123343_() - previous.m_123343_();
        if (dy != 0) {
            return dy > 0 ? Direction.DOWN : Direction.UP;
        }
        if (dx != 0) {
            return dx > 0 ? Direction.WEST : Direction.EAST;
        }
        return dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /**
     * explode: unless the interaction is NONE (or MOB with mob griefing off), each block within the
     * radius whose resistance the blast left at its distance outweighs breaks with its loot (the host's
     * plain blast, no rays or fire). Living entities other than the source within twice the radius
     * are hurt and pushed away, more the nearer they stand (the game's falloff, with nothing shielding them).
     */
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (interaction != ExplosionInteraction.NONE && (interaction != ExplosionInteraction.MOB || gameRules.m_46207_(GameRules.f_46132_))) {
            Vec3 centre = new Vec3(x, y, z);
            int reach = (int) Math.ceil(radius);
            List<BlockPos> blown = new ArrayList<>();
            for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274446_(centre).m_7918_(-reach, -reach, -reach),
                    BlockPos.m_274446_(centre).m_7918_(reach, reach, reach))) {
                BlockState state = m_8055_(pos);
                double left = radius - Math.sqrt(Vec3.m_82512_(pos).m_82557_(centre));
                if (!state.m_60795_() && left > 0 && left > state.m_60734_().explosionResistance() * 0.3D) {
                    blown.add(pos.m_7949_());
                }
            }
            blown.forEach(pos -> m_46961_(pos, true));
        }
        double reach = radius * 2.0D;
        Vec3 centre = new Vec3(x, y, z);
        net.minecraft.world.damagesource.DamageSource damage = new net.minecraft.world.damagesource.DamageSource("explosion",
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "explosion")), source);
        for (Entity entity : m_6249_(source, new AABB(x, y, z, x, y, z).m_82400_(reach), e -> e instanceof net.minecraft.world.entity.LivingEntity)) {
            Vec3 away = entity.m_20182_().m_82546_(centre);
            double distance = away.m_82553_();
            if (distance > reach) {
                continue;
            }
            double impact = 1.0D - distance / reach;
            entity.m_6469_(damage, (float) (int) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            if (distance > 0) {
                entity.m_20256_(entity.m_20184_().m_82549_(away.m_82490_(impact / distance)));
            }
        }
    }

    /** explode, with or without fire: the host lights no fires, so it is the explosion alone */
    public void m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        m_254849_(source, x, y, z, radius, interaction);
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** ExplosionInteraction: what an explosion does to blocks */
    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    private record BlockEvent(BlockPos pos, Block block, int id, int parameter) {
    }

    private record ScheduledTick(BlockPos pos, Block block, long time) {
    }
}
