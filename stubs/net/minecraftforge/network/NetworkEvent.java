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

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** getNetworkManager: the connection the packet came over; on the client, its connection to the server */
        public net.minecraft.network.Connection getNetworkManager() {
            net.minecraft.client.multiplayer.ClientPacketListener client = net.minecraft.client.Minecraft.m_91087_().m_91403_();
            return direction == NetworkDirection.PLAY_TO_CLIENT && client != null ? client.m_104910_() : null;
        }

        /** The player who sent a server-bound packet; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** The host delivers packets on the thread that sent them, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // This runs the work at once on the caller's thread, while Forge queues it for the
            // game's main thread.
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** The host needs no answer: every packet is handled where it is delivered. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
