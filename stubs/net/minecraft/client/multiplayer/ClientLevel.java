// Stand-in for the game's ClientLevel: the level the host's client shows once it has joined its
// server. The host sends its client no chunks or entities: its blocks are read from the integrated
// server's level of its dimension, as if every chunk had just been received; its block entities are
// its own copies of the server's, made from their update tags; the server's entities are seen by
// their ids; its recipes are those the client received.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection) {
        super(true);
        this.connection = connection;
    }

    /** How far from its player, in chunks, the server sends the client its chunks. */
    private static final int VIEW_DISTANCE = 4;
    /** The server's block entity each client copy was made from, by position. */
    private final java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.entity.BlockEntity> sources = new java.util.HashMap<>();

    private net.minecraft.server.level.ServerLevel server() {
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.m_129880_(m_46472_());
    }

    /**
     * The client's tick of its level: its time goes on, the block entities in the chunks around its
     * player are copied, the copies of those gone from the server (or replaced) go, and the others
     * follow their block's state and run their client tickers (the host does not tick the client's player).
     */
    public void tick() {
        advanceTime();
        net.minecraft.server.level.ServerLevel server = server();
        for (net.minecraft.world.entity.player.Player player : server == null ? java.util.List.<net.minecraft.world.entity.player.Player>of() : m_6907_()) {
            int chunkX = player.m_20183_().m_123341_() >> 4;
            int chunkZ = player.m_20183_().m_123343_() >> 4;
            for (int x = chunkX - VIEW_DISTANCE; x <= chunkX + VIEW_DISTANCE; x++) {
                for (int z = chunkZ - VIEW_DISTANCE; z <= chunkZ + VIEW_DISTANCE; z++) {
                    server.blockEntitiesIn(x, z).forEach(entity -> m_7702_(entity.m_58899_()));
                }
            }
        }
        for (net.minecraft.world.level.block.entity.BlockEntity copy : blockEntities()) {
            net.minecraft.core.BlockPos pos = copy.m_58899_();
            net.minecraft.world.level.block.entity.BlockEntity source = server == null ? null : server.m_7702_(pos);
            if (source == null || sources.get(pos) != source) {
                sources.remove(pos);
                m_46747_(pos);
            } else if (!copy.m_58901_()) {
                copy.m_155250_(source.m_58900_());
                tick(copy);
            }
        }
    }

    private <T extends net.minecraft.world.level.block.entity.BlockEntity> void tick(T copy) {
        net.minecraft.world.level.block.state.BlockState state = copy.m_58900_();
        if (state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock block) {
            @SuppressWarnings("unchecked")
            var type = (net.minecraft.world.level.block.entity.BlockEntityType<T>) copy.m_58903_();
            var ticker = block.m_142354_(this, state, type);
            if (ticker != null) {
                ticker.m_155252_(this, copy.m_58899_(), state, copy);
            }
        }
    }

    /**
     * getBlockEntity: the client's copy of the server's block entity there; one not copied yet is made
     * by its block and loads the server's update tag, as when its chunk reaches the client
     */
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) {
        net.minecraft.server.level.ServerLevel server = server();
        net.minecraft.world.level.block.entity.BlockEntity source = server == null ? null : server.m_7702_(pos);
        if (source != null && sources.get(source.m_58899_()) != source
                && source.m_58900_().m_60734_() instanceof net.minecraft.world.level.block.EntityBlock block) {
            net.minecraft.world.level.block.entity.BlockEntity copy = block.m_142194_(source.m_58899_(), source.m_58900_());
            if (copy != null) {
                sources.put(source.m_58899_(), source);
                m_151523_(copy);
                copy.handleUpdateTag(source.m_5995_());
            }
        }
        return source == null ? null : super.m_7702_(pos);
    }

    /** addParticle: the client's particle engine makes it */
    @Override
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Straight to the engine: the game's goes through the level renderer, which drops
        // particles beyond 32 blocks of the camera or cut by the particles setting.
        net.minecraft.client.Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    /** getEntity: the client's own player, or the server's entity of that id */
    @Override
    public net.minecraft.world.entity.Entity m_6815_(int id) {
        net.minecraft.world.entity.Entity own = super.m_6815_(id);
        net.minecraft.server.level.ServerLevel server = server();
        return own != null || server == null ? own : server.m_6815_(id);
    }

    /** getBlockState: what the server's level of this dimension has there */
    @Override
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        net.minecraft.server.level.ServerLevel level = server == null ? null : server.m_129880_(m_46472_());
        return level == null ? super.m_8055_(pos) : level.m_8055_(pos);
    }

    /**
     * animateTick: blocks picked at random around the point, most within 16 blocks and the rest
     * within 32, show their client effects.
     */
    public void m_104784_(int x, int y, int z) {
        for (int i = 0; i < 667; i++) {
            animateTick(x, y, z, 16);
            animateTick(x, y, z, 32);
        }
    }

    private void animateTick(int x, int y, int z, int range) {
        net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(x + f_46441_.m_188503_(range) - f_46441_.m_188503_(range),
            y + f_46441_.m_188503_(range) - f_46441_.m_188503_(range), z + f_46441_.m_188503_(range) - f_46441_.m_188503_(range));
        net.minecraft.world.level.block.state.BlockState state = m_8055_(pos);
        // Only the block's own effects show here; the game's also shows fluid drips and effects
        // and the biome's ambient particles.
        state.m_60734_().m_214162_(state, this, pos, f_46441_);
    }

    @Override
    public RecipeManager m_7465_() {
        return connection.recipes();
    }

    /** getDifficulty: the integrated server's, which it sends its client as it changes */
    @Override
    public net.minecraft.world.Difficulty m_46791_() {
        return net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer().difficulty();
    }

    /** registryAccess: the one the client received, the server's in an integrated game */
    @Override
    public RegistryAccess m_9598_() {
        return RegistryAccess.SERVER;
    }
}
