/*
 * A wand focus that replaces blocks with a stored block. A server sneak-cast saves a one-count
 * clone of the looked-at block under the wand's "picked" tag, but only for blocks without a block
 * entity. A normal cast or a swing then queues BlockSwaps jobs with that stack. The job covers one
 * block or, in architect mode, every position blocks() returns, which eligible() filters. Each
 * action traces its own ray from the player's eyes instead of using a passed hit.
 */
package vellenix.content;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;

import thaumcraft.api.wands.SpellParameters;

public class TradeFocusItem extends ArchitectFocusItem {
    public String sortingPrefix() {
        return "BT";
    }

    public String ornamentTexture() {
        return "focus_trade_orn";
    }

    public int color(ItemStack focus) {
        return 8747923;
    }

    /**
     * Base area is 3 plus 2 per ENLARGE level, e.g. 7 at level 2, handed to
     * SpellParameters.bounded with 12.
     */
    public int maximumArea(ItemStack focus) {
        return SpellParameters.bounded("architect.radius",
                3 + upgradeLevel(focus, FocusUpgrade.ENLARGE.id) * 2, 12);
    }

    public boolean volume() {
        return false;
    }

    /**
     * Any SILK_TOUCH level switches to the six-aspect cost.
     */
    public Map<Aspect, Integer> costs(ItemStack focus) {
        AspectCatalog catalog = TCAspects.catalog();
        if (upgradeLevel(focus, FocusUpgrade.SILK_TOUCH.id) > 0) {
            return Map.of(catalog.require("aer"), 1, catalog.require("ignis"), 1, catalog.require("aqua"), 1,
                    catalog.require("terra"), 6, catalog.require("ordo"), 6, catalog.require("perditio"), 6);
        }
        return Map.of(catalog.require("terra"), 5, catalog.require("ordo"), 5, catalog.require("perditio"), 5);
    }

    /**
     * Rank 3 adds TREASURE and ARCHITECT, rank 5 adds SILK_TOUCH, and ranks outside 1 to 5 offer
     * nothing.
     */
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        return switch (rank) {
            case 1, 2, 4 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.ENLARGE);
            case 3 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.ENLARGE, FocusUpgrade.TREASURE,
                    FocusUpgrade.ARCHITECT);
            case 5 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.ENLARGE, FocusUpgrade.SILK_TOUCH);
            default -> List.of();
        };
    }

    /**
     * Gives the empty stack when there is no tag, the entry is missing or not a compound, or the
     * saved item is not a BlockItem. The stack is rebuilt from the tag on each call.
     */
    public static ItemStack picked(ItemStack wand) {
        if (wand.m_41782_() && wand.m_41783_().m_128425_("picked", Tag.TAG_COMPOUND)) {
            ItemStack picked = ItemStack.m_41712_(wand.m_41783_().m_128469_("picked"));
            return picked.m_41720_() instanceof BlockItem ? picked : ItemStack.f_41583_;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Reaches the player's block reach, tests block outline shapes and passes through fluids.
     */
    private static BlockHitResult target(Player player) {
        Vec3 eye = player.m_146892_();
        return player.m_9236_().m_45547_(new ClipContext(
                eye, eye.m_82549_(player.m_20154_().m_82490_(player.getBlockReach())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
            InteractionHand hand, BlockHitResult ignored) {
        BlockHitResult hit = target(player);
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.m_19098_(wand);
        }
        if (player.m_6144_()) {
            // The count is set to one so only the block kind is stored.
            if (!level.f_46443_ && level.m_7702_(hit.m_82425_()) == null) {
                BlockState state = level.m_8055_(hit.m_82425_());
                ItemStack item = state.getCloneItemStack(hit, level, hit.m_82425_(), player);
                if (item.m_41720_() instanceof BlockItem) {
                    item.m_41764_(1);
                    wand.m_41784_().m_128365_("picked", item.m_41739_(new CompoundTag()));
                }
            }
        } else if (!picked(wand).m_41619_() && player instanceof ServerPlayer server) {
            // Architect mode queues each position with range 0. Otherwise one position gets range
            // 3 plus the attached focus's ENLARGE level, bounded with 32.
            if (architect(wand)) {
                for (BlockPos pos : blocks(wand, level, hit.m_82425_(), hit.m_82434_(), player)) {
                    BlockSwaps.enqueue(server, hand, pos, picked(wand), 0);
                }
            } else {
                int range = SpellParameters.bounded("trade.range",
                        3 + upgradeLevel(attached(wand), FocusUpgrade.ENLARGE.id), 32);
                BlockSwaps.enqueue(server, hand, hit.m_82425_(), picked(wand), range);
            }
        }
        return InteractionResultHolder.m_19092_(wand, level.f_46443_);
    }

    public boolean swing(ItemStack wand, LivingEntity entity) {
        if (entity instanceof ServerPlayer player && !picked(wand).m_41619_()) {
            BlockHitResult hit = target(player);
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                // Off hand is chosen only when the wand is the same stack object as the off-hand
                // item.
                BlockSwaps.enqueue(player, player.m_21206_() == wand
                        ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
                        hit.m_82425_(), picked(wand), 0);
            }
        }
        return false;
    }

    /**
     * A position qualifies only if it is non-air, in the same state as the origin, and has a
     * nonnegative m_60800_ value. It must also pass BlockSwaps.exposed and the level's m_7966_
     * check for the player.
     */
    protected boolean eligible(Level level, BlockPos origin, BlockPos pos, Player player) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && state.equals(level.m_8055_(origin))
                && state.m_60800_(level, pos) >= 0.0F && BlockSwaps.exposed(level, pos)
                && level.m_7966_(player, pos);
    }
}
