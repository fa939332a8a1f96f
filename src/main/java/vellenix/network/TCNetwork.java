/*
 * Builds the mod's single Forge network channel and binds each message type to an encoder, a
 * decoder, a handler and one allowed direction. Server-bound handlers run the packet's own handle
 * on the main thread with the sending player; most client-bound handlers reach client-side
 * receivers through DistExecutor so those classes load only on a client, and a few only mark the
 * packet as handled. Registration must run on both sides in the same order before any send,
 * because each message's numeric id is its place in that order. send addresses a message to one
 * player's connection.
 */
package vellenix.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import vellenix.research.sync.KnowledgeTransfer;
import vellenix.client.ClientBrowserRecipes;
import vellenix.client.ClientBookSession;
import vellenix.client.ClientFocusEffects;
import vellenix.client.ClientKnowledge;
import vellenix.client.ClientLens;
import vellenix.client.ClientRunicShield;
import vellenix.client.ClientScanEffects;
import vellenix.client.InfusionRiskOverlay;
import vellenix.client.InventoryAspectOverlay;
import vellenix.client.LegacyAddonEffects;
import vellenix.client.RunicHitEffects;

/** The mod's one channel, with every packet it sends. */
public final class TCNetwork {
    /**
     * Both acceptance checks below compare by exact equality, so a client and server talk only
     * when both hold "1"; a peer with any other value refuses the channel, which is how a change
     * in ids or formats can be marked.
     */
    private static final String VERSION = "1";
    /**
     * After the name come the version this side announces, the test a client applies to the
     * server's version, and the test a server applies to a client's.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    /**
     * Only static members, so there is nothing to instantiate.
     */
    private TCNetwork() {
    }

    /** Called once from the mod's constructor; the ids are the order here, the same on both sides. */
    public static void register() {
        // Each registration takes the next id from 0: AspectDataPacket gets 0, RunicChargePacket
        // 1, and so on up to InfusionPlaceRequest at 28. Inserting one shifts every later id, so
        // peers with different orders would decode one message as another; new messages belong at
        // the end, or VERSION should change with the order.
        int id = 0;
        // AspectDataPacket's handle takes no player and is queued directly, with no client-only
        // guard around it.
        CHANNEL.registerMessage(id++, AspectDataPacket.class, AspectDataPacket::encode, AspectDataPacket::decode,
                (packet, context) -> {
                    // enqueueWork moves the handler onto the receiving side's main game thread,
                    // since the network thread that decoded the packet must not touch game state.
                    context.get().enqueueWork(packet::handle);
                    // Marked handled at once, before the queued work has run, so Forge does not
                    // treat the packet as unprocessed.
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The runic shield HUD and hit flash read these on the client.
        CHANNEL.registerMessage(id++, RunicChargePacket.class, RunicChargePacket::encode, RunicChargePacket::decode,
                (packet, context) -> {
                    // The nested supplier keeps ClientRunicShield from being named until the
                    // client dist is confirmed, so a dedicated server does not load it; the
                    // connection is passed along with the packet.
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            ClientRunicShield.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RunicHitPacket.class, RunicHitPacket::encode, RunicHitPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            RunicHitEffects.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // From here the direction flips: PLAY_TO_SERVER means Forge accepts this message only when
        // it comes from a client.
        CHANNEL.registerMessage(id++, WandAreaPacket.class, WandAreaPacket::encode, WandAreaPacket::decode,
                (packet, context) -> {
                    // getSender is the player whose connection delivered the packet and is null
                    // when handled on a client, which is why WandAreaPacket.handle returns at once
                    // on a null player.
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, JarLabelSelectPacket.class, JarLabelSelectPacket::encode, JarLabelSelectPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, InfusionRiskRequest.class, InfusionRiskRequest::encode, InfusionRiskRequest::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // The infusion risk readout reads this on the client.
        CHANNEL.registerMessage(id++, InfusionRiskReply.class, InfusionRiskReply::encode, InfusionRiskReply::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            InfusionRiskOverlay.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ResearchTableActionPacket.class, ResearchTableActionPacket::encode, ResearchTableActionPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ResearchDefinitionsPacket.class, ResearchDefinitionsPacket::encode, ResearchDefinitionsPacket::decode,
                (packet, context) -> {
                    // ResearchDefinitionsPacket.handle calls ResearchDefinitions.accept directly
                    // without a client guard; sync sends it to one joining player, or to all
                    // players after a reload.
                    context.get().enqueueWork(packet::handle);
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The client's knowledge, the scan runes and the open book read these.
        CHANNEL.registerMessage(id++, KnowledgeTransfer.Frame.class, KnowledgeTransfer.Frame::encode, KnowledgeTransfer.Frame::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            ClientKnowledge.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ScanEffectPacket.class, ScanEffectPacket::encode, ScanEffectPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            ClientScanEffects.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // BookOpenPacket opens the client's book session and BookResultPacket, next, feeds it,
        // both through ClientBookSession with the connection.
        CHANNEL.registerMessage(id++, BookOpenPacket.class, BookOpenPacket::encode, BookOpenPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            ClientBookSession.open(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, BookResultPacket.class, BookResultPacket::encode, BookResultPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            ClientBookSession.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The scan result, a clue and a completed research are news for the player's own client,
        // which the first commit gives no reader; they are only taken.
        CHANNEL.registerMessage(id++, ScanFeedbackPacket.class, ScanFeedbackPacket::encode, ScanFeedbackPacket::decode,
                (packet, context) -> context.get().setPacketHandled(true), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // These handlers skip enqueueWork: with nothing to run, marking the packet handled is
        // enough, and the id must still be registered so both sides number the later messages
        // alike.
        CHANNEL.registerMessage(id++, CluePacket.class, CluePacket::encode, CluePacket::decode,
                (packet, context) -> context.get().setPacketHandled(true), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // ResearchCompletionPacket's decode still runs, so a malformed key or trailing bytes
        // throws while decoding even though the handler then does nothing with the result.
        CHANNEL.registerMessage(id++, ResearchCompletionPacket.class, ResearchCompletionPacket::encode, ResearchCompletionPacket::decode,
                (packet, context) -> context.get().setPacketHandled(true), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, BookActionPacket.class, BookActionPacket::encode, BookActionPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, BookRecipeRequest.class, BookRecipeRequest::encode, BookRecipeRequest::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, FocusChangePacket.class, FocusChangePacket::encode, FocusChangePacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GolemBellResetPacket.class, GolemBellResetPacket::encode, GolemBellResetPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, FocusEffectPacket.class, FocusEffectPacket::encode, FocusEffectPacket::decode,
                (packet, context) -> {
                    // ClientFocusEffects.play takes only the packet; unlike the neighbouring
                    // client receivers it is not given the connection.
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientFocusEffects.play(packet)));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HoverTogglePacket.class, HoverTogglePacket::encode, HoverTogglePacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Warp gained is news for the player's own client, which the first commit gives no reader;
        // it is only taken.
        CHANNEL.registerMessage(id++, WarpGainPacket.class, WarpGainPacket::encode, WarpGainPacket::decode,
                (packet, context) -> context.get().setPacketHandled(true), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // A lens hint for the player's own client.
        CHANNEL.registerMessage(id++, LensPacket.class, LensPacket::encode, LensPacket::decode,
                (packet, context) -> {
                    // ClientLens.receive gets the hint with its connection; LensPacket's
                    // constructor has already refused a null dimension, and its decode any
                    // trailing bytes.
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            ClientLens.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, InventoryAspectsRequest.class, InventoryAspectsRequest::encode, InventoryAspectsRequest::decode,
                (packet, context) -> {
                    // A round trip: InventoryAspectsRequest.handle answers its sender through send
                    // with an InventoryAspectsReply carrying the same request number, which
                    // InventoryAspectOverlay receives below.
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, InventoryAspectsReply.class, InventoryAspectsReply::encode, InventoryAspectsReply::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            InventoryAspectOverlay.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Effects that add-ons send their players; the client's legacy add-on effects draw them.
        CHANNEL.registerMessage(id++, LegacyEffectPacket.class, LegacyEffectPacket::encode, LegacyEffectPacket::decode,
                (packet, context) -> {
                    // Decode parses the dimension with ResourceLocation.parse, which throws on a
                    // malformed name, so such a packet fails before any work is queued.
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            LegacyAddonEffects.receive(packet, context.get().getNetworkManager())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Recipe browser rows go to the client's recipe viewer; the viewer sets an infusion up
        // on the altar through the second.
        CHANNEL.registerMessage(id++, BrowserRecipesPacket.class, BrowserRecipesPacket::encode, BrowserRecipesPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                            ClientBrowserRecipes.receive(packet)));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, InfusionPlaceRequest.class, InfusionPlaceRequest::encode, InfusionPlaceRequest::decode,
                (packet, context) -> {
                    // The viewer's way back: handle looks for exactly one infusion matrix within 5
                    // blocks of the sender, sends a message key ending in none or multiple
                    // otherwise, and else loads and places the repeat.
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * One message to that player's connection only; InventoryAspectsRequest replies and
     * ResearchDefinitionsPacket's join sync go this way, while the reload sync uses CHANNEL with
     * PacketDistributor.ALL.
     */
    public static void send(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
