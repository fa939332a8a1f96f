// Stand-in for Forge's SimpleChannel: a packet sent is really encoded, decoded and handed to its
// registered handler in the same JVM, since the host's client and server are one process.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Each message is registered under its class and an index from 0 to 255, and reusing either
 * throws. Sending looks up the class and rejects a fixed direction that does not match. It writes
 * the index byte and the encoding into a fresh buffer, then reads the index back to pick the
 * decoder. The handler is called at once on the caller's thread with a context built here, unlike
 * Forge, which handles packets on its network thread.
 */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255 || byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index + " already on " + name);
        }
        Message<M> message = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byType.put(messageType, message);
        byIndex.put(index, message);
    }

    /** Once for each player of the target: every player's client is this JVM. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        target.players().forEach(player -> deliver(message, NetworkDirection.PLAY_TO_CLIENT, null));
    }

    /** From the host's client, which is the first player logged in to the running server. */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        if (players.isEmpty()) {
            throw new IllegalStateException("No connection to a server to send " + message.getClass().getName());
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, players.get(0));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> sent = (Message<M>) byType.get(message.getClass());
        if (sent == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        if (sent.direction().isPresent() && sent.direction().get() != direction) {
            throw new IllegalStateException("Message " + sent.type().getName() + " cannot go " + direction);
        }
        // The index byte first, as the channel's codec writes it, then the message's own encoding.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(sent.index());
        sent.encoder().accept(message, buffer);
        Message<Object> received = (Message<Object>) byIndex.get(buffer.readByte() & 255);
        Object decoded = received.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        received.handler().accept(decoded, () -> context);
    }
}
