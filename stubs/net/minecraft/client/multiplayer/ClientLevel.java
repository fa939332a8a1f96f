// Stand-in for the game's ClientLevel: the level the host's client shows once it has joined its
// server. The host sends its client no chunks or entities: its blocks are read from the integrated
// server's level of its dimension, as if every chunk had just been received, and it holds no block
// entity and no entity but the client's own player; its recipes are those the client received.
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

    /** The client's tick of its level: its time goes on (the host does not tick the client's player). */
    public void tick() {
        advanceTime();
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
