/*
 * Game test that runs one FRUGAL upgrade of an excavation focus on a focal block fed by an
 * energized node three positions away, and checks how payment advances over repeated callbacks.
 * tileFixedCallbacks calls tile.tick() directly, so many callbacks run inside one world tick. The
 * expected totals show payment starting on the fifth callback and stalling once the node's share
 * for that tick is spent. State is saved and loaded mid-payment, then a block scheduled with 2
 * resumes later to finish the rank. The tile, node and player are shared by both phases.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class FocalNetworkServerTests {
    @GameTest(template = "wand_test_empty")
    public static void focalNetworkPaymentResumesAndCompletes(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        BlockPos sourcePos = pos.m_122030_(3);
        level.m_7731_(pos, TCArcane.FOCAL_BLOCK.get().m_49966_(), 2);
        level.m_7731_(sourcePos, TCArcane.ENERGIZED_NODE.get().m_49966_(), 2);
        FocalManipulatorBlockEntity tile =
                (FocalManipulatorBlockEntity) level.m_7702_(pos);
        EnergizedNodeBlockEntity node =
                (EnergizedNodeBlockEntity) level.m_7702_(sourcePos);
        AspectAmounts aura = new AspectAmounts();
        for (String name : new String[]{"aer", "aqua", "terra", "perditio"}) {
            aura.add(TCAspects.catalog().require(name), 22_500);
        }
        // Each of the four primals gets 22,500 in the node's aura, the same four aspects the
        // upgrade charges.
        node.configure(aura, AuraNodeType.NORMAL, null, "focal-payment");
        node.tick();
        FakePlayer player = new FakePlayer(level,
                new GameProfile(UUID.randomUUID(), "FocalNetwork"));
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0, 0);
        // 280 points equals experiencePoints(14) = 14*14 + 6*14, and experienceForCount(1) is 14,
        // so the player holds exactly the cost of one upgrade.
        player.m_6756_(280);
        tile.m_6836_(0, new ItemStack(TCItems.EXCAVATION_FOCUS.get()));
        // Cleanup runs only on failure in this phase, because the deferred block below still needs
        // the tile and node in place.
        Runnable cleanup = () -> {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            level.m_7731_(sourcePos, Blocks.f_50016_.m_49966_(), 2);
        };
        try {
            // A rank 1 FRUGAL upgrade costs 200 of each primal, so the remaining total starts at 4
            // * 200 = 800.
            test.m_246336_(tile.start(player, FocusUpgrade.FRUGAL.id),
                    "Starts the real upgrade transaction");
            tileFixedCallbacks(tile, 4);
            test.m_246336_(tile.remaining().total() == 800L,
                    "No payment before fifth callback");
            // On the fifth callback the total drops from 800 to 400, which is 100 from each of the
            // four primals.
            tileFixedCallbacks(tile, 1);
            test.m_246336_(tile.remaining().total() == 400L,
                    "Each aspect consumes at most 100 of available 150");
            // Five more callbacks take only 400 to 200, which is 50 per primal: the rest of the
            // 150 each source aspect had this tick.
            tileFixedCallbacks(tile, 5);
            test.m_246336_(tile.remaining().total() == 200L,
                    "Second callback batch uses only remaining 50 per source aspect");
            tileFixedCallbacks(tile, 20);
            test.m_246336_(tile.remaining().total() == 200L,
                    "Repeated callbacks cannot replenish source within same world tick");
            // The tag is loaded back into the same tile. The 800 size, the 200 left, the
            // FRUGAL-only queue and next rank 1 must all survive without the upgrade being
            // applied.
            CompoundTag saved = tile.m_187482_();
            tile.m_142466_(saved);
            test.m_246336_(tile.size() == 800
                            && tile.remaining().total() == 200L
                            && tile.queue().equals(List.of(FocusUpgrade.FRUGAL.id))
                            && ((ExcavationFocusItem) TCItems.EXCAVATION_FOCUS.get()).nextRank(tile.m_8020_(0)) == 1,
                    "Partial payment, queue and original focus persist without applying upgrade");
        } catch (Throwable failure) {
            cleanup.run();
            throw failure;
        }
        // After the delay, five callbacks must pay the last 200 and raise the focus to next rank
        // 2. Then 25 idle callbacks must leave the stack unchanged and f_36078_ at 0, its value
        // after the single 280 debit.
        test.m_177306_(2, () -> {
            try {
                tileFixedCallbacks(tile, 5);
                test.m_246336_(tile.size() == 0
                                && tile.remaining().isEmpty()
                                && ((ExcavationFocusItem) TCItems.EXCAVATION_FOCUS.get()).nextRank(tile.m_8020_(0)) == 2,
                        "Natural world time replenishes network and completes exactly one rank");
                ItemStack completed = tile.m_8020_(0).m_41777_();
                tileFixedCallbacks(tile, 25);
                test.m_246336_(ItemStack.m_41728_(completed, tile.m_8020_(0))
                                && player.f_36078_ == 0,
                        "Idle callbacks neither repeat upgrade nor charge XP again");
                VelleNix.LOGGER.info("PASS focalNetworkPaymentResumesAndCompletes: five-tick cap, same-tick exhaustion, partial NBT, world-time refill and single completion");
                test.m_177412_();
            } finally {
                cleanup.run();
            }
        });
    }

    /**
     * Runs tile.tick() exactly ticks times back to back without advancing world time; zero or
     * negative ticks do nothing.
     */
    private static void tileFixedCallbacks(FocalManipulatorBlockEntity tile, int ticks) {
        for (int i = 0; i < ticks; i++) tile.tick();
    }
}
