/*
 * Game test that sweeps ranks 1 to 5, survival and creative modes, and XP levels one below, equal
 * to and eight above the fourteen one upgrade needs, for 30 start attempts on one focal block.
 * Each case builds a focus with earlier POTENCY upgrades so its next rank equals the loop rank. It
 * then tries unknown id 999 and a FRUGAL start. Accepted starts are checked for per-primal cost,
 * XP debit, an NBT round trip, refusal while busy, and cancellation when slot 0 is replaced. The
 * block is removed in the finally step even when a check throws.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class FocalStartServerTests {
    @GameTest(template = "wand_test_empty")
    public static void focalFiveRanksValidateExperienceAndPersistPayment(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        FakePlayer player = new FakePlayer(level,
                new GameProfile(UUID.randomUUID(), "FocalStart"));
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0, 0);
        level.m_7731_(pos, TCArcane.FOCAL_BLOCK.get().m_49966_(), 2);
        FocalManipulatorBlockEntity tile =
                (FocalManipulatorBlockEntity) level.m_7702_(pos);
        int cases = 0;
        try {
        for (int rank = 1; rank <= 5; rank++) {
            for (boolean creative : new boolean[]{false, true}) {
                for (int surplus : new int[]{-1, 0, 8}) {
                    tile.m_6211_();
                    ItemStack focus = new ItemStack(TCItems.EXCAVATION_FOCUS.get());
                    // Applies POTENCY at ranks 1 to rank-1 so the focus's next rank equals the
                    // loop rank; for rank 1 the loop body never runs.
                    for (int previous = 1; previous < rank; previous++) {
                        ((ExcavationFocusItem) TCItems.EXCAVATION_FOCUS.get())
                                .applyUpgrade(focus, FocusUpgrade.POTENCY, previous);
                    }
                    tile.m_6836_(0, focus);
                    player.m_143403_(creative ? GameType.CREATIVE : GameType.SURVIVAL);
                    // Levels 13, 14 or 22 give 247, 280 or 679 points. Only 247 is under the 280
                    // cost, so survival with surplus -1 is the one rejected case.
                    int xp = 14 + surplus;
                    // These three fields are zeroed before the points are added, so XP left from
                    // the previous case does not carry into this one.
                    player.f_36078_ = 0;
                    player.f_36079_ = 0;
                    player.f_36080_ = 0.0F;
                    player.m_6756_(FocalUpgradePlan.experiencePoints(xp));
                    // An unknown id must fail without touching f_36078_, in every mode and at
                    // every level.
                    test.m_246336_(!tile.start(player, 999)
                                    && player.f_36078_ == xp,
                            "Unknown upgrade rejected without charge");
                    boolean accepted = tile.start(player, FocusUpgrade.FRUGAL.id);
                    test.m_246336_(accepted == (creative || surplus >= 0),
                            "One selected upgrade requires 280 XP (level fourteen); creative is exempt");
                    // For example, level 22 in survival is accepted and leaves 679 - 280 = 399,
                    // while creative keeps all 679.
                    test.m_246336_(player.f_36079_
                                    == FocalUpgradePlan.experiencePoints(xp)
                                    - (accepted && !creative ? 280 : 0),
                            "Fixed survival XP-point debit; creative is exempt");
                    if (accepted) {
                        // The per-primal cost doubles with each rank: 200, 400, 800, 1600, 3200.
                        // At rank 3 each primal costs 800 and tile.size() must be 3200.
                        int amount = 200 << (rank - 1);
                        AspectAmounts remaining = tile.remaining();
                        test.m_246336_(remaining.size() == 4
                                        && tile.size() == amount * 4
                                        && tile.rank() == rank,
                                "Exponential rank cost and sum reduction");
                        for (String primal : new String[]{"aer", "aqua", "terra", "perditio"}) {
                            test.m_246336_(remaining.amount(TCAspects.catalog()
                                            .require(primal)) == amount,
                                    "Exact fames primal cost");
                        }
                        CompoundTag saved = tile.m_187482_();
                        tile.m_142466_(saved);
                        // Comparing the saved tag with a fresh save taken after loading catches
                        // any field dropped in the load.
                        test.m_246336_(saved.equals(tile.m_187482_()),
                                "Active payment and focus survive NBT round trip");
                        int after = player.f_36078_;
                        // A second start while FRUGAL is still in flight must be refused and must
                        // not change f_36078_.
                        test.m_246336_(!tile.start(player, FocusUpgrade.POTENCY.id)
                                        && player.f_36078_ == after,
                                "Busy transaction rejects repeated charge");
                        // Putting a fresh focus into slot 0 must drop the pending cost, and the
                        // new stack must still be at next rank 1.
                        ItemStack replacement = new ItemStack(TCItems.EXCAVATION_FOCUS.get());
                        tile.m_6836_(0, replacement);
                        test.m_246336_(tile.size() == 0
                                        && tile.remaining().isEmpty()
                                        && ((ExcavationFocusItem) TCItems.EXCAVATION_FOCUS.get()).nextRank(replacement) == 1,
                                "Replacement cancels original payment without free upgrade");
                    } else {
                        test.m_246336_(tile.size() == 0,
                                "Rejected start has no in-flight cost");
                    }
                    // Counts completed cases; when every check passes it reaches 5 * 2 * 3 = 30,
                    // which is logged below.
                    cases++;
                }
            }
        }
        } finally {
            level.m_46747_(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
        }
        VelleNix.LOGGER.info("PASS focalFiveRanksValidateExperienceAndPersistPayment: {} rank/creative/XP starts with NBT/busy/replacement boundaries", cases);
        test.m_177412_();
    }
}
