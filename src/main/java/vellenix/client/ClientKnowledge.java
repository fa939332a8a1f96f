/*
 * Holds the player's research knowledge as the server syncs it. login starts a fresh Receiver for
 * the player's UUID. receive feeds it frames from the live connection, and each time accept
 * returns true it rebuilds knowledge, bumps revision and publishes a new reader and tag set.
 * Callers get copies through snapshot. An invalid frame clears everything and reports the failure
 * on the connection.
 */
package vellenix.client;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.research.PlayerKnowledge;
import vellenix.research.sync.KnowledgeTransfer;

import thaumcraft.api.aspects.AspectViews;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ClientKnowledge {
    private static Connection connection;
    private static KnowledgeTransfer.Receiver receiver;
    private static PlayerKnowledge knowledge;
    /**
     * Replaced as a whole, never changed in place. Because it is volatile, the latest set can be
     * read off the client thread without requireThread.
     */
    private static volatile Set<String> knownAspectTags = Set.of();
    private static volatile AspectViews.Reader presentationReader = AspectViews.Reader.empty();
    /**
     * Incremented on each accepted snapshot and on each clear, so a caller that stored the value
     * can tell when it changed.
     */
    private static long revision;

    public static AspectViews.Reader presentationReader() { return presentationReader; }
    /**
     * Goes through snapshot, so it also requires the client thread and hands AspectViews a copy.
     */
    public static Optional<PlayerKnowledge> displaySnapshot() {
        return snapshot().map(AspectViews::knowledge);
    }
    public static long revision() { return revision; }
    private ClientKnowledge() {}

    public static Optional<PlayerKnowledge> snapshot() {
        requireThread();
        // Copying keeps callers from changing the stored knowledge.
        return Optional.ofNullable(knowledge).map(PlayerKnowledge::copy);
    }

    public static Set<String> knownAspectTags() { return knownAspectTags; }

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn event) {
        requireThread();
        connection = event.getConnection();
        receiver = new KnowledgeTransfer.Receiver(event.getPlayer().m_20148_());
        knowledge = null;
        presentationReader = AspectViews.Reader.empty();
        knownAspectTags = Set.of();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        requireThread();
        // A logout with a null connection, or with the stored one, clears the state; a logout from
        // any other connection leaves it in place.
        if (event.getConnection() == null || event.getConnection() == connection) clear();
    }

    public static void receive(KnowledgeTransfer.Frame frame, Connection source) {
        requireThread();
        Minecraft minecraft = Minecraft.m_91087_();
        // Frames from any connection other than the live one are ignored.
        if (receiver == null || source != connection || minecraft.m_91403_() == null
                || minecraft.m_91403_().m_104910_() != source || !source.m_129536_()) return;
        try {
            // Frames are buffered in the receiver; the state is rebuilt only when accept reports a
            // complete snapshot.
            if (receiver.accept(frame)) {
                knowledge = receiver.snapshot().orElseThrow().toKnowledge(TCAspects.catalog());
                revision++;
                presentationReader = AspectViews.Reader.of(knowledge);
                knownAspectTags = knowledge.knownAspects().keySet().stream()
                        .map(Aspect::tag).collect(Collectors.toUnmodifiableSet());
            }
        } catch (RuntimeException invalid) {
            VelleNix.LOGGER.error("Invalid Thaumcraft knowledge synchronization", invalid);
            // State is cleared before m_129507_ is called on the source with the message, so
            // nothing partial stays visible.
            clear();
            source.m_129507_(Component.m_237113_("Unable to synchronize Thaumcraft knowledge."));
        }
    }

    private static void clear() {
        connection = null;
        receiver = null;
        knowledge = null;
        presentationReader = AspectViews.Reader.empty();
        knownAspectTags = Set.of();
        revision++;
    }

    private static void requireThread() {
        // Every method except the plain getters calls this first and throws unless m_18695_ is
        // true.
        if (!Minecraft.m_91087_().m_18695_())
            throw new IllegalStateException("Client knowledge must be accessed on the client thread");
    }
}
