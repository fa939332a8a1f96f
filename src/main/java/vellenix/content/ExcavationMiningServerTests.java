/*
 * Drives the excavation focus through real mining in a live world and audits both what drops and
 * what the wand pays. A fake survival player hovers over one target block. For each of two ores,
 * with and without Silk Touch, with and without Dowsing, sixteen samples reset the block and
 * drops, attach the focus to a fresh wand, cast, then feed use ticks until the block is gone. Each
 * sample asserts a single dropped item of the right kind and the exact aspect debits against a tag
 * snapshot, then releases the channel. A finally block releases and clears the site even when an
 * assertion fails, and a full run logs 2 × 2 × 2 × 16 = 128 cases.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft") @PrefixGameTestTemplate(false)
/** Behavioral coverage for a non-instant ray reaching actual block completion inside a live world. */
public class ExcavationMiningServerTests {
    @GameTest(template = "wand_test_empty")
    public static void excavationActualMiningDebitsOnlyLegacyEarthCost(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
        AABB drops = new AABB(pos).m_82400_(2);
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "ExcavationAudit"));
        player.m_143403_(GameType.SURVIVAL);
        // The player stands two blocks above the centre of the target with pitch 90, looking
        // straight down, so the cast's ray lands on the ore.
        player.m_7678_(pos.m_123341_() + .5, pos.m_123342_() + 2, pos.m_123343_() + .5, 0, 90);
        ExcavationFocusItem focus = (ExcavationFocusItem) TCItems.EXCAVATION_FOCUS.get();
        CastingWandItem wandItem = TCItems.CASTING_WAND.get();
        Aspect earth = TCAspects.catalog().require("terra"); int cases = 0;
        try {
            for (Block ore : new Block[]{Blocks.f_49996_, Blocks.f_49995_})
                for (boolean silk : new boolean[]{false, true})
            for (boolean dowsing : new boolean[]{false, true}) {
                // One focus stack per upgrade combination is reused for all sixteen samples, and
                // its upgrades are applied before any wand carries it.
                ItemStack core = new ItemStack(focus); if (silk) focus.applyUpgrade(core, FocusUpgrade.SILK_TOUCH, 5);
                if (dowsing) focus.applyUpgrade(core, FocusUpgrade.DOWSING, 3);
                for (int sample = 0; sample < 16; ++sample) {
                    // Item entities in the inflated box are cleared first, so the later count sees
                    // only this sample's drop.
                    level.m_45976_(ItemEntity.class, drops).forEach(Entity::m_146870_);
                    level.m_7731_(pos, ore.m_49966_(), 2);
                    // A new wand for each sample gives every sample the same starting vis, so the
                    // before/after difference is the cost of exactly one block.
                    ItemStack wand = wandItem.create(WandParts.Rod.GREATWOOD, WandParts.Cap.GOLD, false, true);
                    WandFocusItem.attach(wand, core); player.m_21008_(InteractionHand.MAIN_HAND, wand);
                    // The tag is copied before casting, so the debits below are compared against
                    // the pre-mining amounts.
                    CompoundTag before = wand.m_41783_().m_6426_();
                    focus.cast(wand, level, player, InteractionHand.MAIN_HAND, null);
                    // This runs at most 40 use ticks, with the remaining-use argument counting
                    // down from 100. The loop stops as soon as the target reads as empty, so a
                    // block that finishes early is not ticked further.
                    for (int tick = 0; tick < 40 && !level.m_46859_(pos); ++tick) focus.usingTick(wand, player, 100 - tick);
                    test.m_246336_(level.m_46859_(pos), "Real ray and progress finish old ore");
                    List<ItemEntity> output = level.m_45976_(ItemEntity.class, drops);
                    Item cluster = TCItems.cluster(ore == Blocks.f_49996_ ? ClusterType.IRON : ClusterType.GOLD);
                    test.m_246336_(output.size() == 1 && output.get(0).m_32055_().m_41613_() == 1, "One real world output");
                    ItemStack result = output.get(0).m_32055_();
                    test.m_246336_(result.m_150930_(silk ? ore.m_5456_() : ore == Blocks.f_49996_ ? Items.f_151050_ : Items.f_151053_) || (!silk && dowsing && result.m_150930_(cluster)),
                            "Raw metal or dowsing cluster; Silk Touch preserves ore");
                    // Earth falls by 15 per block, or by 16 with Silk Touch; Dowsing alone adds no
                    // earth cost.
                    test.m_246336_(wandItem.vis(wand, earth) == before.m_128451_("terra") - (silk ? 16 : 15), "Completed block pays earth cost for its installed upgrade");
                    // For the other five aspects, Silk Touch costs 1 of each even when Dowsing is
                    // also installed, Dowsing alone costs 2 of ignis and ordo and nothing else,
                    // and plain mining costs none. For example, Dowsing-only leaves aer unchanged
                    // and ignis 2 lower.
                    for (String tag : new String[]{"aer", "ignis", "aqua", "ordo", "perditio"}) test.m_246336_(wand.m_41783_().m_128451_(tag) == before.m_128451_(tag) -
                            (silk ? 1 : dowsing && (tag.equals("ignis") || tag.equals("ordo")) ? 2 : 0), "Silk Touch and Dowsing pay their additional aspects");
                    // The cast is released so each sample starts a new one, and the counter
                    // advances only after every assertion has passed.
                    focus.release(wand, level, player, 0); ++cases;
                }
            }
        } finally { focus.release(player.m_21205_(), level, player, 0); level.m_45976_(ItemEntity.class, drops).forEach(Entity::m_146870_); level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2); }
        VelleNix.LOGGER.info("PASS excavationActualMiningDebitsOnlyLegacyEarthCost: {} real ray/progress/drop/cost cases", cases);
        test.m_177412_();
    }
}
