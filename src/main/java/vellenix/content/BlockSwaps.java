/*
 * Queues block replacements per server level and works them off at the end of each level tick.
 * enqueue checks the position and the held block item, then adds an Entry to the level's Queue.
 * The Entry records the wand's inventory slot and a deferred wand cast. process polls entries in
 * insertion order and replays each cast against the player's current wand. swap rechecks the
 * block, permissions and charge, places the new state and hands out drops. When life is above
 * zero, swap also queues matching exposed neighbours. process stops after the first successful
 * swap, so at most one block changes per level tick.
 */
package vellenix.content;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.network.FocusEffectPacket;

import thaumcraft.api.wands.WandCasting;

/** Queues and applies Trade focus block replacements. */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public class BlockSwaps {
    /**
     * Shared by every handler here. The level keys are weak, and unload and an emptied queue also
     * remove entries explicitly.
     */
    private static final Map<ServerLevel, Queue> QUEUES = new WeakHashMap<>();

    private BlockSwaps() {}

    /**
     * slot is the wand's inventory slot, with 40 meaning the off hand. source is the exact state
     * expected at pos. life is how many further neighbour rings may be spread to. cast is checked
     * again before each swap.
     */
    private record Entry(UUID player, int slot, BlockPos pos, BlockState source, ItemStack target, int life,
                         WandCasting.Deferred cast) {}

    /**
     * pending and scheduled always hold the same keys, so each player and position pair has at
     * most one queued entry, kept in first-queued order.
     */
    private static class Queue {
        private final ArrayDeque<Key> pending = new ArrayDeque<>();
        private final Map<Key, Entry> scheduled = new HashMap<>();

        /**
         * A duplicate key replaces the stored entry only when slot, source and target match and
         * the new life is larger, and it keeps its old queue position. Example: life 2 is queued,
         * then the same key arrives with life 5, so the entry now holds life 5. Any other
         * duplicate is dropped. New keys are also dropped silently once 16384 are pending.
         */
        private void add(Entry entry) {
            var key = new Key(entry.player, entry.pos);
            var existing = scheduled.get(key);
            if (existing != null) {
                if (existing.slot == entry.slot && existing.source.equals(entry.source)
                        && ItemStack.m_150942_(existing.target, entry.target) && entry.life > existing.life) {
                    scheduled.put(key, entry);
                }
                return;
            }
            if (pending.size() < 16384) {
                scheduled.put(key, entry);
                pending.add(key);
            }
        }

        /**
         * Removing the mapping here lets the same position be queued again later, for example by
         * neighbour spreading.
         */
        private Entry next() {
            var key = pending.poll();
            return key == null ? null : scheduled.remove(key);
        }
    }

    /**
     * Record equality compares the player and the position, so two players can queue the same
     * block independently.
     */
    private record Key(UUID player, BlockPos pos) {}

    /** True when any loaded neighbour of the position is not a full conducting block. */
    public static boolean exposed(Level level, BlockPos pos) {
        // Neighbours that fail m_46805_ are skipped rather than counted, so a block bordered only
        // by such positions is not exposed.
        for (var direction : Direction.values()) {
            var next = pos.m_121945_(direction);
            if (level.m_46805_(next) && !level.m_8055_(next).m_60804_(level, next)) return true;
        }
        return false;
    }

    public static void enqueue(ServerPlayer player, InteractionHand hand, BlockPos pos, ItemStack target, int life) {
        var level = player.m_284548_();
        // Returns silently when the position fails m_46805_ or the target stack does not hold a
        // BlockItem.
        if (!level.m_46805_(pos) || !(target.m_41720_() instanceof BlockItem item)) return;
        var source = level.m_8055_(pos);
        // Also skips blocks that are already the target block, since swapping would change
        // nothing.
        if (!eligible(level, pos, source) || source.m_60734_() == item.m_40614_()) return;
        // Slot 40 stands for the off hand, and swap maps 40 back to InteractionHand.OFF_HAND.
        var slot = hand == InteractionHand.OFF_HAND ? 40 : player.m_150109_().f_35977_;
        var replacement = target.m_41777_();
        replacement.m_41764_(1);
        QUEUES.computeIfAbsent(level, ignored -> new Queue()).add(new Entry(player.m_20148_(), slot,
                pos.m_7949_(), source, replacement, life,
                WandCasting.defer(player, player.m_21120_(hand), slot)));
        // The sound plays even when Queue.add drops the entry as a duplicate or because the queue
        // is full.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                TCSounds.WAND.get(), SoundSource.PLAYERS, 0.25F, 1F);
    }

    /**
     * Rejects the state if it passes m_60795_ or m_155947_, if it has a negative m_60800_ value,
     * or if m_7702_ finds a block entity at pos. Also rejects thaumcraft blocks whose path starts
     * with "taint". swap runs this check again because the world can change after queueing.
     */
    private static boolean eligible(Level level, BlockPos pos, BlockState state) {
        var id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return !state.m_60795_() && !state.m_155947_() && level.m_7702_(pos) == null
                && state.m_60800_(level, pos) >= 0
                && (!id.m_135827_().equals("thaumcraft") || !id.m_135815_().startsWith("taint"));
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Discards pending entries for an unloading level so they are never processed.
        if (event.getLevel() instanceof ServerLevel level) QUEUES.remove(level);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // process takes the UUID-to-player lookup as a parameter, so any lookup function can be
        // supplied.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level)
            process(level, id -> level.m_7654_().m_6846_().m_11259_(id));
    }

    /**
     * Polls at most 4096 entries per call. An entry is discarded when its player is missing, when
     * its cast does not match, or when swap fails. The first success returns at once and leaves
     * the rest for the next tick. Example: with 10 entries, where three fail and the fourth
     * succeeds, four are polled and six remain.
     */
    static void process(ServerLevel level, Function<UUID, ServerPlayer> players) {
        var queue = QUEUES.get(level);
        if (queue == null) return;
        for (int swapped = 0; swapped < 4096; ++swapped) {
            var entry = queue.next();
            if (entry == null) {
                QUEUES.remove(level);
                return;
            }
            var player = players.apply(entry.player);
            // The != test compares object identity, so the wand slot must still hold the very
            // stack instance captured at enqueue.
            if (player == null || player.m_150109_().m_8020_(entry.slot) != entry.cast.source()) continue;
            // try-with-resources closes the replay cast whether swap succeeds, fails or throws.
            try (var cast = WandCasting.open(player, entry.cast.source(), WandCasting.Action.REPLAY)) {
                if (entry.cast.matches(player, cast.context()) && swap(level, queue, entry, player)) return;
            }
        }
    }

    private static boolean swap(ServerLevel level, Queue queue, Entry entry, ServerPlayer player) {
        if (player == null || player.m_9236_() != level || !player.m_6084_() || player.m_5833_()
                || !level.m_46805_(entry.pos)) return false;
        var wand = player.m_150109_().m_8020_(entry.slot);
        if (!(wand.m_41720_() instanceof CastingWandItem casting)) return false;
        var focus = WandFocusItem.attached(wand);
        if (!(focus.m_41720_() instanceof TradeFocusItem trade)) return false;
        // The state must still equal the queued source exactly, so a block that changed in the
        // meantime is skipped.
        var state = level.m_8055_(entry.pos);
        if (!state.equals(entry.source) || !eligible(level, entry.pos, state)
                || !level.m_7966_(player, entry.pos)
                || player.m_36187_(level, entry.pos, player.f_8941_.m_9290_()))
            return false;

        var hand = entry.slot == 40 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // The same synthetic hit, on the UP face of entry.pos, feeds both the Forge right-click
        // event and the placement context.
        var hit = new BlockHitResult(Vec3.m_82512_(entry.pos),
                Direction.UP, entry.pos, false);
        if (ForgeHooks.onRightClickBlock(player, hand, entry.pos, hit).isCanceled()) return false;
        // Finds the first non-empty main-inventory stack, among slots 0 to 35, holding the
        // target's item. slot stays -1 when none is found.
        int slot = -1;
        for (int i = 0; i < 36; ++i)
            if (player.m_150109_().m_8020_(i).m_150930_(entry.target.m_41720_())
                    && !player.m_150109_().m_8020_(i).m_41619_()) {
                slot = i;
                break;
            }
        // Without such a stack, only a player for whom m_7500_ holds may continue. This
        // consumeForPlayer call has a final argument of false. A second call with true follows
        // after the block is set.
        if ((slot < 0 && !player.m_7500_()) || !casting.consumeForPlayer(wand, player,
                trade.costs(focus), false, false, false))
            return false;
        if (!(entry.target.m_41720_() instanceof BlockItem item)) return false;

        // Pins m_8083_ to entry.pos and forces m_7058_ to true, whatever the hit result says.
        var placement = new BlockPlaceContext(player, hand, entry.target, hit) {
            @Override public BlockPos m_8083_() { return entry.pos; }
            @Override public boolean m_7058_() { return true; }
        };
        var placed = item.m_40614_().m_5573_(placement);
        // Aborts when placement yields no state, yields a state passing m_155947_, or yields the
        // current state.
        if (placed == null || placed.m_155947_() || placed.equals(state)) return false;
        // A negative result from the Forge break event cancels the swap before anything changes.
        if (ForgeHooks.onBlockBreakEvent(level, player.f_8941_.m_9290_(), player, entry.pos) < 0) return false;

        // The fortune level comes from the TREASURE upgrade and silk touch from the SILK_TOUCH
        // upgrade. The drops computed with this tool therefore follow the focus's upgrades.
        int fortune = trade.upgradeLevel(focus, FocusUpgrade.TREASURE.id);
        boolean silkTouch = trade.upgradeLevel(focus, FocusUpgrade.SILK_TOUCH.id) > 0;
        var tool = new ItemStack(Items.f_42390_);
        if (fortune > 0) tool.m_41663_(Enchantments.f_44987_, fortune);
        if (silkTouch) tool.m_41663_(Enchantments.f_44985_, 1);
        // Drops are computed from the old state before it is overwritten. Players for whom m_7500_
        // holds get none.
        var drops = player.m_7500_() ? List.<ItemStack>of()
                : Block.m_49874_(state, level, entry.pos, null, player, tool);
        if (!level.m_46597_(entry.pos, placed)) return false;
        // If the second, committing charge fails, the old state is put back and the swap counts as
        // failed.
        if (!player.m_7500_() && !casting.consumeForPlayer(wand, player,
                trade.costs(focus), false, false, true)) {
            level.m_46597_(entry.pos, state);
            return false;
        }
        item.m_40614_().m_6402_(level, entry.pos, placed, player, entry.target);
        if (!player.m_7500_()) {
            // slot is at least 0 here, because the check above already returned for non-m_7500_
            // players without a matching stack.
            player.m_150109_().m_8020_(slot).m_41774_(1);
            // Drops that do not fit in the inventory are spawned at the swapped position.
            for (var drop : drops) if (!player.m_150109_().m_36054_(drop)) Block.m_49840_(level, entry.pos, drop);
            player.m_150109_().m_6596_();
        }
        level.m_46796_(2001, entry.pos, Block.m_49956_(state));
        FocusEffectPacket.blockSparkle(level, entry.pos, 0xC0C0FF);

        // A life-0 entry still swaps but spreads nothing, so a starting life of L reaches at most
        // L rings. Example: life 2 queues neighbours with life 1, those queue life 0, and
        // spreading stops. Each of the 26 surrounding positions qualifies only if it holds the
        // original source state and is exposed.
        if (entry.life > 0)
            for (int x = -1; x <= 1; ++x) for (int y = -1; y <= 1; ++y) for (int z = -1; z <= 1; ++z) {
                if (x == 0 && y == 0 && z == 0) continue;
                var next = entry.pos.m_7918_(x, y, z);
                if (level.m_46805_(next) && level.m_8055_(next).equals(entry.source) && exposed(level, next))
                    queue.add(new Entry(entry.player, entry.slot, next, entry.source, entry.target,
                            entry.life - 1, entry.cast));
            }
        return true;
    }
}
