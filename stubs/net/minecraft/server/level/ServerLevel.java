// Stand-in for the game's ServerLevel: the server's one level, ticked by the host. Each tick runs the
// random block ticks, the block entity tickers the blocks hand out, the scheduled block ticks, then the
// queued block events and the entities, then drops discarded entities.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor,
        net.minecraft.world.level.WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** getLevel: a level generates in itself */
    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** hasChunk: every chunk inside the world's bounds is there */
    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return m_46805_(new net.minecraft.core.BlockPos(chunkX << 4, m_141937_(), chunkZ << 4));
    }

    /** getChunk: the chunk source's chunk, as it is (generated or not) */
    @Override
    public net.minecraft.world.level.chunk.ChunkAccess m_6325_(int chunkX, int chunkZ) {
        // The game generates the chunk up to full status here, but this stub returns a chunk never
        // generated as an empty column.
        return chunkSource.m_7131_(chunkX, chunkZ);
    }

    /** getChunkAt */
    @Override
    public net.minecraft.world.level.chunk.LevelChunk m_46745_(net.minecraft.core.BlockPos pos) {
        return chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getBiome: the biome its chunk keeps for the position's cell */
    @Override
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204166_(net.minecraft.core.BlockPos pos) {
        var chunk = m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? super.m_204166_(pos) : chunk.m_203495_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }

    /** setDayTime */
    public void m_8615_(long time) {
        dayTime = time;
    }

    /** getSeed: the host's world has one fixed seed, so its generation repeats */
    public long m_7328_() {
        return 0L;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDifficulty: the server's */
    @Override
    public net.minecraft.world.Difficulty m_46791_() {
        return server.difficulty();
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    @Override
    public RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    /** players: the server's players that are in this level */
    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_().stream().filter(player -> player.m_9236_() == this).toList();
    }

    /** addNewPlayer: a player joins the level as one of its entities */
    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

    /** setChunkForced: true when the chunk's forced state changed */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** getEntity: by its UUID, players too */
    public net.minecraft.world.entity.Entity m_8791_(java.util.UUID id) {
        for (net.minecraft.world.entity.Entity entity : m_6249_(null, new net.minecraft.world.phys.AABB(
                -3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), entity -> entity.m_20148_().equals(id))) {
            return entity;
        }
        return null;
    }

    private final java.util.Set<Long> forcedChunks = new java.util.HashSet<>();

    private record ScheduledTick(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Block block, long due) {}

    private final List<ScheduledTick> scheduledTicks = new java.util.ArrayList<>();

    /** scheduleTick: the block there ticks after the delay, if it is still that block */
    public void m_186460_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, m_46467_() + delay));
    }

    /** sendParticles: to the clients that see them; the host's client level holds no particles, so none is sent */
    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return 0;
    }

    public void tick() {
        advanceTime();
        for (ScheduledTick due : List.copyOf(scheduledTicks)) {
            if (due.due() <= m_46467_()) {
                scheduledTicks.remove(due);
                BlockState state = m_8055_(due.pos());
                if (state.m_60713_(due.block())) {
                    due.block().m_213897_(state, this, due.pos(), f_46441_);
                }
            }
        }
        // Random ticks: the game ticks three random blocks of each 16-cubed section a tick, so each
        // randomly ticking block is ticked with a chance of 3 in 4096.
        for (net.minecraft.core.BlockPos pos : randomlyTicking()) {
            if (f_46441_.m_188503_(4096) < 3) {
                m_8055_(pos).m_222972_(this, pos, f_46441_);
            }
        }
        // Block entities tick here, before the block events and the entities, while the game ticks
        // them after the entities.
        for (BlockEntity entity : blockEntities()) {
            if (!entity.m_58901_() && m_7702_(entity.m_58899_()) == entity) {
                tick(entity);
            }
        }
        runScheduledTicks();
        runBlockEvents();
        tickEntities();
        removeDiscardedEntities();
    }

    private <T extends BlockEntity> void tick(T entity) {
        BlockState state = m_8055_(entity.m_58899_());
        if (state.m_60734_() instanceof EntityBlock block) {
            @SuppressWarnings("unchecked")
            BlockEntityType<T> type = (BlockEntityType<T>) entity.m_58903_();
            BlockEntityTicker<T> ticker = block.m_142354_(this, state, type);
            if (ticker != null) {
                ticker.m_155252_(this, entity.m_58899_(), state, entity);
            }
        }
    }
}
