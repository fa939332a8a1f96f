/*
 * Keeps one server-side scan session per player while that player is using a thaumometer, and
 * sends that player rune effects, scan feedback and clues. begin checks the hand and stack, starts
 * a ServerScanSession and records it in the shared USES map. tick advances the session on each use
 * tick while matches still holds. endTick sweeps the map after every server tick and cancels any
 * entry whose conditions no longer hold. cancel and logout drop a single player's entry, and
 * stopped drops them all.
 */
package vellenix.research;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import vellenix.content.TCItems;
import vellenix.network.CluePacket;
import vellenix.network.ScanEffectPacket;
import vellenix.network.ScanFeedbackPacket;
import vellenix.network.TCNetwork;

/** Tracks each player's active thaumometer use and its scan session on the server. */
public class ThaumometerUse {
    /**
     * lastVisualTick is a one-element array so emit can update it inside the immutable record. It
     * starts at Long.MIN_VALUE so the first emit is never skipped.
     */
    private record Use(InteractionHand hand, ItemStack stack, ServerScanSession session,
                       long[] lastVisualTick) {}

    /**
     * The map compares keys by identity, so a different ServerPlayer object for the same player
     * does not find an old entry.
     */
    private static final Map<ServerPlayer, Use> USES = new IdentityHashMap<>();

    private ThaumometerUse() {}

    public static void begin(ServerPlayer player, InteractionHand hand) {
        // Cancelling first ends any earlier session, so a player never has two entries.
        cancel(player);
        ItemStack stack = player.m_21120_(hand);
        // These are the same hand and stack checks that matches applies later; if any fails,
        // nothing is stored.
        if (!stack.m_150930_(TCItems.THAUMOMETER.get()) || !player.m_6117_()
                || player.m_7655_() != hand) return;
        ServerScanSession session = new ServerScanSession(player);
        session.begin();
        Use use = new Use(hand, stack, session, new long[] { Long.MIN_VALUE });
        USES.put(player, use);
        // The opening effect is sent without sound.
        emit(player, use, visibleRunes(player), false);
    }

    public static void tick(ServerPlayer player, ItemStack currentItem, int remainingTicks) {
        Use use = USES.get(player);
        if (use == null) return;
        // currentItem is compared by reference, so an equal copy of the stack does not count and
        // the session is cancelled.
        if (matches(player, use) && currentItem == use.stack()) {
            Optional<ScanTargetSelector.Selection> runes = visibleRunes(player);
            ServerScanSession.Update update = use.session().tick();
            // Sound is requested only on even remainingTicks, for example 20 but not 19, and only
            // while tracking or completed.
            boolean secondTick = remainingTicks % 2 == 0;
            emit(player, use, runes, secondTick
                    && (update.state() == ScanProgress.State.TRACKING
                    || update.state() == ScanProgress.State.COMPLETED));
            update.result().ifPresent(result -> TCNetwork.send(player, ScanFeedbackPacket.from(result)));
            update.clue().ifPresent(clue -> TCNetwork.send(player, new CluePacket(clue)));
            // On completion the entry is removed directly instead of through cancel, so the
            // finished session is not cancelled.
            if (update.state() == ScanProgress.State.COMPLETED) {
                USES.remove(player);
                player.m_5810_();
            }
            return;
        }
        // Any mismatch ends the session and removes the entry.
        cancel(player);
    }

    public static void cancel(ServerPlayer player) {
        Use use = USES.remove(player);
        if (use != null) use.session().cancel();
    }

    /**
     * Every condition must hold; the stack is compared by reference against both m_21120_ for the
     * recorded hand and m_21211_.
     */
    private static boolean matches(ServerPlayer player, Use use) {
        return player.m_6084_() && !player.m_213877_() && !player.m_5833_()
                && player.m_6117_() && player.m_7655_() == use.hand()
                && player.m_21120_(use.hand()) == use.stack()
                && player.m_21211_() == use.stack()
                && use.stack().m_150930_(TCItems.THAUMOMETER.get());
    }

    /**
     * Empty when the player has no knowledge snapshot, when no target is selected, or when the
     * target cannot be tracked in thaumometer mode.
     */
    private static Optional<ScanTargetSelector.Selection> visibleRunes(ServerPlayer player) {
        Optional<PlayerKnowledge> knowledge = KnowledgeSavedData.get(player.m_20194_())
                .snapshot(player.m_20148_());
        if (knowledge.isEmpty()) return Optional.empty();
        return ScanTargetSelector.select(player).filter(selection ->
                selection.target().canTrack(knowledge.get(),
                        PlayerKnowledge.ScanMode.THAUMOMETER,
                        ResearchCatalogs.rules()));
    }

    private static void emit(ServerPlayer player, Use use,
                             Optional<ScanTargetSelector.Selection> selection, boolean sound) {
        // Allows at most one visual per server tick: if begin stores tick 500, a tick call during
        // tick 500 returns here.
        long serverTick = player.m_9236_().m_46467_();
        if (use.lastVisualTick()[0] == serverTick) return;
        use.lastVisualTick()[0] = serverTick;
        // The tick is recorded even when the selection is empty and no packet is sent.
        selection.ifPresent(target -> TCNetwork.send(player, new ScanEffectPacket(
                player.m_9236_().m_46472_().m_135782_(), target.runeOrigin(),
                target.runeLifetime(), sound)));
    }

    public static void endTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, after the players have ticked.
        if (event.phase != TickEvent.Phase.END) return;
        // Entries are removed through the iterator, because removing them through the map while
        // iterating would fail.
        Iterator<Map.Entry<ServerPlayer, Use>> iterator = USES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ServerPlayer, Use> entry = iterator.next();
            if (matches(entry.getKey(), entry.getValue())) continue;
            entry.getValue().session().cancel();
            iterator.remove();
        }
    }

    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) cancel(player);
    }

    public static void stopped(ServerStoppedEvent event) {
        // Entries are cleared without cancelling their sessions.
        USES.clear();
    }
}
