package vellenix.content;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/**
 * The excavation focus: held in use, a ray digs the block the player looks at over several ticks,
 * and only a completed block is paid for, in terra. Silk Touch keeps the block itself and costs
 * one more of every primal; Dowsing turns metal drops into clusters for two ignis and two ordo,
 * and is skipped under Silk Touch. Every rank offers frugal and potency; rank 3 adds Dowsing and
 * rank 5 Silk Touch.
 */
public class ExcavationFocusItem extends WandFocusItem {
    /** Blocks the ray digs at twice the speed. */
    public static final TagKey<Block> FAST_MATERIAL = BlockTags.create(ResourceLocation.parse("thaumcraft:excavation_fast"));
    /**
     * Reach of the ray in blocks, measured from the eye.
     */
    private static final double RANGE = 10.0D;
    /**
     * Terra for each completed block. It is added to the per-primal charge, so under Silk Touch
     * terra comes to 16 if terra is a primal.
     */
    private static final int EARTH_PER_BLOCK = 15;
    // Dig speed of the ray, as a tool's speed against the block's hardness, before potency.
    private static final float DIG_SPEED = 8.0F;
    // Progress per player: the block being dug and how far it is, 1 being done.
    private static final Map<UUID, Dig> DIGGING = new HashMap<>();

    private record Dig(BlockPos pos, float progress) {}

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        if (rank == 3) return List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY, FocusUpgrade.DOWSING);
        if (rank == 5) return List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY, FocusUpgrade.SILK_TOUCH);
        return rank >= 1 && rank <= 5 ? List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY) : List.of();
    }


    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
        InteractionHand hand, BlockHitResult hit) {
        // Digging happens while use is held; a new use starts from no progress.
        DIGGING.remove(player.m_20148_());
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(wand);
    }

    @Override
    public void usingTick(ItemStack wand, Player player, int count) {
        if (!(player.m_9236_() instanceof ServerLevel level) || !(wand.m_41720_() instanceof CastingWandItem casting)) return;
        ItemStack focus = attached(wand);
        Vec3 eye = player.m_146892_();
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(RANGE)),
            ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        float hardness = state.m_60800_(level, pos);
        // A miss, air, or a block of negative hardness (unbreakable) drops any progress, so coming
        // back later starts from zero.
        if (hit.m_6662_() != HitResult.Type.BLOCK || state.m_60795_() || hardness < 0) {
            DIGGING.remove(player.m_20148_());
            return;
        }
        boolean silk = upgradeLevel(focus, FocusUpgrade.SILK_TOUCH.id) > 0;
        // Silk Touch wins. A rank-5 focus that also has Dowsing never pays for it or turns drops
        // into clusters.
        boolean dowsing = !silk && upgradeLevel(focus, FocusUpgrade.DOWSING.id) > 0;
        Map<Aspect, Integer> cost = cost(silk, dowsing);
        // A wand that could not pay for the block does not dig it.
        if (!casting.consumeForPlayer(wand, player, cost, false, false, false)) return;
        Dig dig = DIGGING.get(player.m_20148_());
        // Looking at another block starts over.
        float progress = dig != null && dig.pos().equals(pos) ? dig.progress() : 0;
        // Example: at potency 0 on a block of hardness 2, a tick adds 8 / 2 / 30 ≈ 0.133, so the
        // block breaks on the 8th tick, or the 4th if it is in FAST_MATERIAL.
        float speed = DIG_SPEED * (1 + casting.focusPotency(wand, player)) * (state.m_204336_(FAST_MATERIAL) ? 2 : 1);
        // Zero-hardness blocks finish in one tick and are never divided by.
        progress += hardness == 0 ? 1 : speed / hardness / 30.0F;
        if (progress < 1) {
            DIGGING.put(player.m_20148_(), new Dig(pos.m_7949_(), progress));
            return;
        }
        // Progress is cleared before the payment, so a failed payment starts the block over rather
        // than retrying at 1.
        DIGGING.remove(player.m_20148_());
        if (!casting.consumeForPlayer(wand, player, cost, false, false, true)) return;
        harvest(level, pos, state, player, silk, dowsing);
    }

    @Override
    public void release(ItemStack wand, Level level, Player player, int count) {
        DIGGING.remove(player.m_20148_());
    }

    private static Map<Aspect, Integer> cost(boolean silk, boolean dowsing) {
        Map<Aspect, Integer> cost = new LinkedHashMap<>();
        // Every primal is listed even at 0, in catalogue order. Merging then adds terra, ignis and
        // ordo whether or not they are already present.
        for (Aspect primal : TCAspects.catalog().primals()) cost.put(primal, silk ? 1 : 0);
        cost.merge(TCAspects.catalog().require("terra"), EARTH_PER_BLOCK, Integer::sum);
        if (dowsing) {
            cost.merge(TCAspects.catalog().require("ignis"), 2, Integer::sum);
            cost.merge(TCAspects.catalog().require("ordo"), 2, Integer::sum);
        }
        return cost;
    }

    /** Breaks the block as a diamond pick would, with Silk Touch when the focus has it, and drops the loot. */
    private static void harvest(ServerLevel level, BlockPos pos, BlockState state, Player player, boolean silk, boolean dowsing) {
        ItemStack tool = new ItemStack(Items.f_42390_);
        if (silk) tool.m_41663_(Enchantments.f_44985_, 1);
        // Drops are worked out before the block goes, since they read the block and its block
        // entity at pos.
        List<ItemStack> drops = Block.m_49874_(state, level, pos, level.m_7702_(pos), player, tool);
        // Removed without its own drops, so only the pick-based list above is dropped.
        level.m_46961_(pos, false);
        for (ItemStack drop : drops) {
            Block.m_49840_(level, pos, dowsing ? SpecialMining.apply(drop, 0, level.f_46441_) : drop);
        }
    }
}
