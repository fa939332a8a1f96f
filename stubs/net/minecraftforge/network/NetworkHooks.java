// Stand-in for Forge's NetworkHooks: opening a menu on the server, and its screen on the host's client.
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
        openScreen(player, provider, buffer -> {
        });
    }

    /** openScreen with the block's position as the extra data */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buffer -> buffer.m_130064_(pos));
    }

    /**
     * openScreen: the server menu is made and becomes the player's open menu; the client (in the
     * same JVM) is handed its type, id, title and the extra data, and opens its own menu's screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, java.util.function.Consumer<net.minecraft.network.FriendlyByteBuf> extraData) {
        // One counter for every player, cycling 1 to 100; Forge takes the next id from each
        // player's own counter.
        int id = nextId = nextId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        // No PlayerContainerEvent.Open is posted here, unlike Forge.
        player.m_6915_();
        player.f_36096_ = menu;
        net.minecraft.network.FriendlyByteBuf buffer = new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
        extraData.accept(buffer);
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.m_91087_();
        if (client.f_91074_ != null) {
            net.minecraft.client.gui.screens.MenuScreens.open(menu.m_6772_(), client, id, provider.m_5446_(), buffer);
            // The menu's contents go out at once after it opens.
            if (client.f_91074_.f_36096_.f_38840_ == id) {
                menu.m_38946_();
                client.f_91074_.f_36096_.follow(menu);
            }
        }
        buffer.release();
    }
}
