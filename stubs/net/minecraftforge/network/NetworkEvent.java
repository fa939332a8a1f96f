// Stand-in for Forge's NetworkEvent: the context a packet handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a server-bound packet; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * The connection a packet arrived on. A client-bound packet for the player the host's client
         * plays as arrives on that client's connection; one for any other player arrives on none of
         * the client's (a connection of its own).
         */
        public net.minecraft.network.Connection getNetworkManager() {
            net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.m_91087_();
            if (direction == NetworkDirection.PLAY_TO_CLIENT && client.m_91403_() != null && client.f_91074_ != null
                    && sender != null && sender.m_20148_().equals(client.f_91074_.m_20148_())) {
                return client.m_91403_().m_104910_();
            }
            return new net.minecraft.network.Connection();
        }

        /** The host delivers packets on the thread that sent them, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
