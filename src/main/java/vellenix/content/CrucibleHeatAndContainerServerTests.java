/*
 * Game tests covering which placed blocks heat a thaumatorium and a crucible, how one crucible
 * tick changes heat with bellows and water, and how a held bucket or bottle fills it. The first
 * test swaps blocks at a single fuel position and compares the vessel's heated() with
 * CrucibleHeat.heated for the same states. The second sweeps sources, bellows counts, water levels
 * and start heats, ticking the crucible once per case. It then clears those fixtures and runs
 * use-item cases with a fake player. The second test restores every position it touched in a
 * finally block; both rewrite crucible state through reset.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class CrucibleHeatAndContainerServerTests {
    @GameTest(template = "wand_test_empty")
    public static void thaumatoriumAndCrucibleShareModernHeatSources(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos localPos = new BlockPos(2, 4, 2);
        BlockPos absolutePos = helper.m_177449_(localPos);
        BlockPos fuel = absolutePos.m_6625_(2);
        level.m_7731_(absolutePos, TCArcane.THAUMATORIUM.get().m_49966_(), 2);
        ThaumatoriumBlockEntity vessel = (ThaumatoriumBlockEntity) level.m_7702_(absolutePos);

        // For both blocks the message calls campfires, the expected heat equals the lit value. An
        // unlit state must therefore read cold from the vessel and from CrucibleHeat alike.
        for (Block source : List.of(Blocks.f_50683_, Blocks.f_50684_)) {
            for (boolean lit : new boolean[]{false, true}) {
                BlockState fire = source.m_49966_().m_61124_(BlockStateProperties.f_61443_, lit);
                level.m_7731_(fuel, fire, 2);
                helper.m_246336_(vessel.heated() == lit, "Thaumatorium heat follows campfire light state: "
                        + source + " " + lit);
                helper.m_246336_(CrucibleHeat.heated(fire) == lit, "Crucible matches thaumatorium");
            }
        }

        for (Block source : List.of(Blocks.f_50450_, Blocks.f_49991_, Blocks.f_50083_, Blocks.f_50084_,
                TCArcane.NITOR.get())) {
            // One source gets a different supporting block placed under it than the others, so
            // that each source can stay in place.
            BlockState support = source == Blocks.f_50084_ ? Blocks.f_50136_.m_49966_()
                    : Blocks.f_50134_.m_49966_();
            level.m_7731_(fuel.m_7495_(), support, 2);
            level.m_7731_(fuel, source.m_49966_(), 2);
            helper.m_246336_(vessel.heated(), "Thaumatorium supports " + source);
        }

        // The final cold block must turn the vessel's heat off, which proves the earlier trues
        // came from the sources.
        level.m_7731_(fuel, Blocks.f_50069_.m_49966_(), 2);
        helper.m_246336_(!vessel.heated(), "Cold blocks cannot run thaumatorium recipes");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void crucibleWorldHeatAndContainersMatchLegacyRules(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos localPos = new BlockPos(2, 2, 2);
        BlockPos absolutePos = helper.m_177449_(localPos);
        level.m_7731_(absolutePos, TCArcane.CRUCIBLE.get().m_49966_(), 2);
        CrucibleBlockEntity crucible = (CrucibleBlockEntity) level.m_7702_(absolutePos);
        Direction[] sides = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

        // Counts cases for the log line: 6 sources times 5 bellows counts times 2 water levels
        // times 4 start heats gives 240.
        int heatCases = 0;
        try {
            level.m_7731_(absolutePos.m_6625_(2), Blocks.f_50069_.m_49966_(), 2);
            for (Block source : List.of(Blocks.f_50083_, Blocks.f_49991_, Blocks.f_50450_, Blocks.f_50683_,
                    TCArcane.NITOR.get(), Blocks.f_50069_)) {
                // For a bellows count b, the first b of the four side positions hold an
                // upward-facing bellows and the rest get the f_50016_ block.
                for (int bellows = 0; bellows <= 4; bellows++) {
                    level.m_7731_(absolutePos.m_7495_(), source.m_49966_(), 2);
                    for (int i = 0; i < 4; i++) {
                        level.m_7731_(absolutePos.m_121945_(sides[i]),
                                i < bellows ? TCArcane.BELLOWS.get().m_49966_().m_61124_(
                                        BellowsBlock.FACING, Direction.UP) : Blocks.f_50016_.m_49966_(),
                                2);
                    }
                    for (Direction side : sides) {
                        level.m_7731_(absolutePos.m_121945_(side).m_7495_(),
                                Blocks.f_50330_.m_49966_(), 2);
                    }
                    // Placing neighbours can trigger shape updates. This check guards against the
                    // source slot having changed, which would make the expected heat wrong.
                    helper.m_246336_(level.m_8055_(absolutePos.m_7495_()).m_60713_(source),
                            "Heat-source fixture survives neighbor shape updates");
                    for (int water : new int[]{0, 1000}) {
                        for (int startHeat : new int[]{0, 150, 199, 200}) {
                            reset(crucible, startHeat, water);
                            // Ticks exactly once, so each expectation covers a single heat step.
                            crucible.tick();
                            // Heated water warms by one plus two per bellows below 200; otherwise heat drops by one.
                            int expected = water > 0 && source != Blocks.f_50069_
                                    ? startHeat < 200 ? startHeat + 1 + bellows * 2 : startHeat
                                    : Math.max(0, startHeat - 1);
                            // Worked example: with water, a heating source and 3 bellows, start
                            // 150 expects 150 + 1 + 6 = 157, while start 200 stays at 200. Start
                            // 199 with 4 bellows expects 208, so the step is not clamped at 200.
                            // With water 0 or the cold block, start 0 stays at 0 and start 150
                            // drops to 149.
                            helper.m_246336_(crucible.contents().heat() == expected,
                                    "World heat source/bellows/water boundary: " + source + " " + bellows + " "
                                            + startHeat + " " + water);
                            // Boiling must be true exactly when heat exceeds 150, so 150 is not
                            // boiling and 151 is.
                            helper.m_246336_(crucible.contents().boiling() == expected > 150,
                                    "Exact boiling threshold");
                            heatCases++;
                        }
                    }
                }
            }

            // Clear the heat fixtures before the use-item fluid simulation.
            for (Direction side : sides) {
                level.m_7731_(absolutePos.m_121945_(side), Blocks.f_50016_.m_49966_(), 2);
                level.m_7731_(absolutePos.m_121945_(side).m_7495_(), Blocks.f_50016_.m_49966_(), 2);
            }
            // The source slot is cleared as well, so no heat source is active during the fill
            // cases.
            level.m_7731_(absolutePos.m_7495_(), Blocks.f_50016_.m_49966_(), 2);

            // Two modes times two containers times four start levels gives the 16 interactions
            // named in the log line.
            for (boolean creative : new boolean[]{false, true}) {
                for (boolean bottle : new boolean[]{false, true}) {
                    for (int startWater : new int[]{0, 480, 999, 1000}) {
                        reset(crucible, 0, startWater);
                        // A fresh fake player for each case keeps one case's held item from
                        // carrying into the next.
                        FakePlayer player = new FakePlayer(level,
                                new GameProfile(UUID.randomUUID(), "CrucibleFill"));
                        player.m_143403_(creative ? GameType.CREATIVE : GameType.SURVIVAL);
                        ItemStack filledContainer = bottle
                                ? PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_)
                                : new ItemStack(Items.f_42447_);
                        player.m_21008_(InteractionHand.MAIN_HAND, filledContainer);
                        // Calls the block's use method directly, with a hit at the block's centre
                        // on the UP face.
                        crucible.m_58900_().m_60734_().m_6227_(crucible.m_58900_(), level, absolutePos,
                                player, InteractionHand.MAIN_HAND,
                                new BlockHitResult(Vec3.m_82512_(absolutePos), Direction.UP, absolutePos, false));

                        int volume = bottle ? 250 : 1000;
                        // A bottle is accepted only if its full 250 fits: 480 becomes 730, while
                        // 999 rejects because 1249 exceeds 1000. A bucket is accepted whenever
                        // water is below 1000, and 999 tops up to min(1000, 1999) = 1000.
                        boolean accepted = bottle ? startWater + volume <= 1000
                                : startWater < 1000;
                        helper.m_246336_(crucible.contents().water()
                                        == (accepted ? Math.min(1000, startWater + volume)
                                                : startWater),
                                "Buckets top up like cauldrons; bottles require room for their full fluid volume");
                        ItemStack resultingItem = player.m_21205_();
                        // Only an accepted fill in survival swaps the held item for the empty
                        // container. Creative mode and rejected fills leave the original filled
                        // item in hand.
                        helper.m_246336_(resultingItem.m_150930_(accepted && !creative
                                        ? (bottle ? Items.f_42590_ : Items.f_42446_)
                                        : (bottle ? Items.f_42589_ : Items.f_42447_)),
                                "Survival returns its empty container; creative and rejected fills preserve the held item");
                    }
                }
            }
        } finally {
            // Runs even when a check throws. It clears the crucible, the source slot, the position
            // under it and all four sides with their supports.
            reset(crucible, 0, 0);
            level.m_7731_(absolutePos, Blocks.f_50016_.m_49966_(), 2);
            level.m_7731_(absolutePos.m_7495_(), Blocks.f_50016_.m_49966_(), 2);
            level.m_7731_(absolutePos.m_6625_(2), Blocks.f_50016_.m_49966_(), 2);
            for (Direction side : sides) {
                level.m_7731_(absolutePos.m_121945_(side), Blocks.f_50016_.m_49966_(), 2);
                level.m_7731_(absolutePos.m_121945_(side).m_7495_(), Blocks.f_50016_.m_49966_(), 2);
            }
        }
        VelleNix.LOGGER.info("PASS crucibleWorldHeatAndContainersMatchLegacyRules: "
                + "{} heat cases and 16 actual bottle/bucket interactions", heatCases);
        helper.m_177412_();
    }

    /**
     * Loads a tag with Heat as a short, FluidName "water" and Amount into the crucible, writing no
     * aspect key.
     */
    private static void reset(CrucibleBlockEntity crucible, int heat, int water) {
        CompoundTag tag = new CompoundTag();
        tag.m_128376_("Heat", (short) heat);
        tag.m_128359_("FluidName", "water");
        tag.m_128405_("Amount", water);
        crucible.m_142466_(tag);
    }
}
