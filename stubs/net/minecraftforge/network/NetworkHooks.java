// Stand-in for Forge's NetworkHooks: opening a menu on the server. The server menu is made and becomes
// the player's open menu; the host sends its client no open-screen packet (the position would be its
// extra data), so the client opens no screen for it.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int nextId;

    private NetworkHooks() {
    }

    /**
     * getEntitySpawningPacket: a packet of the entity's id and then what the entity adds to its
     * spawn; the host sends its client no entities, so handling it does nothing.
     */
    public static net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getEntitySpawningPacket(
        net.minecraft.world.entity.Entity entity) {
        return new net.minecraft.network.protocol.Packet<>() {
            @Override
            public void m_5779_(net.minecraft.network.FriendlyByteBuf buffer) {
                buffer.m_130130_(entity.m_19879_());
                if (entity instanceof net.minecraftforge.entity.IEntityAdditionalSpawnData data) {
                    net.minecraft.network.FriendlyByteBuf extra = new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
                    data.writeSpawnData(extra);
                    buffer.m_130130_(extra.readableBytes());
                    buffer.unwrap().writeBytes(extra.unwrap());
                    extra.release();
                }
            }

            @Override
            public void m_5797_(net.minecraft.network.protocol.game.ClientGamePacketListener listener) {
            }
        };
    }

    /** openScreen with no extra data */
    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, (BlockPos) null);
    }

    /** openScreen with extra data for the client's menu; it is written, and as the host sends it nowhere, let go */
    public static void openScreen(ServerPlayer player, MenuProvider provider, java.util.function.Consumer<net.minecraft.network.FriendlyByteBuf> extraData) {
        net.minecraft.network.FriendlyByteBuf buffer = new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
        extraData.accept(buffer);
        buffer.release();
        openScreen(player, provider, (BlockPos) null);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int id = nextId = nextId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu != null) {
            player.m_6915_();
            player.f_36096_ = menu;
        }
    }
}
