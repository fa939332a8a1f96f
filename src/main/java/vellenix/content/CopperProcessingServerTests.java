/*
 * Server game tests for the copper handling in CopperProcessing and CrucibleRecipe. The first test
 * walks every vanilla bare-to-waxed pair in the honeycomb map. It checks that deoxidizing keeps
 * wax and block properties, that one aqua strips wax, and that one perditio advances a stage only
 * when ENTROPICPROCESSING is known, then compares running totals against fixed counts. The second
 * test fires a shock focus from a fake player at a placed block and checks both the stage change
 * and the vis charge.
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.HoneycombItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class CopperProcessingServerTests {
    @GameTest(template = "wand_test_empty")
    public static void allCopperStagesKeepWaxAndShapeAndUseExactAlchemyCosts(GameTestHelper test) {
        // Running totals compared at the end: shapes counts vanilla pairs, recipes counts crucible
        // recipes found, shock counts states that deoxidize.
        int shapes = 0;
        int recipes = 0;
        int shock = 0;
        // Each entry maps a bare block to its waxed form, and the same map turns any stage's bare
        // block into its waxed counterpart further down.
        for (var pair : HoneycombItem.f_150863_.get().entrySet()) {
            var bare = pair.getKey();
            var waxed = pair.getValue();
            // Only the minecraft namespace is counted, so waxable blocks from other mods cannot
            // change the fixed totals.
            if (!ForgeRegistries.BLOCKS.getKey(bare).m_135827_().equals("minecraft")) continue;
            shapes++;
            for (var block : List.of(bare, waxed)) {
                var state = block.m_49966_();
                // Direction and boolean properties are moved off their defaults, so the later
                // equality check proves that deoxidized carries them across instead of resetting
                // them.
                if (state.m_61138_(BlockStateProperties.f_61374_)) state = state.m_61124_(BlockStateProperties.f_61374_, Direction.EAST);
                if (state.m_61138_(BlockStateProperties.f_61362_)) state = state.m_61124_(BlockStateProperties.f_61362_, true);
                var actual = CopperProcessing.deoxidized(state);
                // The previous stage is always looked up from the bare block. For a waxed input,
                // the expected result is the waxed form of that previous stage.
                var previous = WeatheringCopper.m_154890_(bare);
                test.m_246336_(actual.isPresent() == previous.isPresent(), "Only oxidized copper has a previous stage");
                if (previous.isPresent()) {
                    Block expected = block == bare ? previous.get() : HoneycombItem.f_150863_.get().get(previous.get());
                    test.m_246336_(actual.get().equals(expected.m_152465_(state)), "Shock keeps wax, orientation and waterlogging");
                    shock++;
                }
            }
            // A waxed block at any stage plus one aqua, with only ENTROPICPROCESSING known, must
            // yield the bare block for a total cost of one aspect; orElseThrow fails the test if
            // no recipe matches.
            var deWax = CrucibleRecipe.find(test.m_177100_(), new CrucibleRecipe.Input(new ItemStack(waxed),
                    new AspectAmounts().add(TCAspects.catalog().require("aqua"), 1), known -> known.equals("ENTROPICPROCESSING"))).orElseThrow();
            test.m_246336_(deWax.m_8043_(test.m_177100_().m_9598_()).m_150930_(bare.m_5456_()) && deWax.costs().total() == 1,
                    "One aqua removes coating at every oxidation stage");
            recipes++;
            var next = WeatheringCopper.m_154904_(bare);
            // The last stage has no next one, so it adds its de-wax recipe but no advance recipes.
            if (next.isEmpty()) continue;
            for (var block : List.of(bare, waxed)) {
                var input = new CrucibleRecipe.Input(new ItemStack(block),
                        new AspectAmounts().add(TCAspects.catalog().require("perditio"), 1),
                        known -> known.equals("ENTROPICPROCESSING"));
                var recipe = CrucibleRecipe.find(test.m_177100_(), input).orElseThrow();
                var expected = block == bare ? next.get() : HoneycombItem.f_150863_.get().get(next.get());
                test.m_246336_(recipe.m_8043_(test.m_177100_().m_9598_()).m_150930_(expected.m_5456_())
                        && recipe.costs().total() == 1, "One perditio advances exactly one stage, preserving wax");
                // The same item and aspects with a knowledge check that rejects everything must
                // not match.
                test.m_246336_(!recipe.m_5818_(new CrucibleRecipe.Input(new ItemStack(block), input.aspects(), known -> false),
                        test.m_177100_()), "Knowledge is required");
                recipes++;
            }
        }
        // 16 shapes give 16 de-wax recipes, so a total of 40 leaves 24 advance recipes: 12 shapes
        // with a next stage, each counted twice (bare and waxed). A shock total of 24 likewise
        // means 12 shapes with a previous stage.
        test.m_246336_(shapes == 16 && recipes == 40 && shock == 24, "Every vanilla copper shape and stage covered");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void shockBeamDeoxidizesTheActuallyTargetedCopperAndPaysVis(GameTestHelper test) {
        var level = test.m_177100_();
        // Converts a position relative to the test structure into a world position.
        var pos = test.m_177449_(new BlockPos(3, 3, 3));
        level.m_46597_(pos, Blocks.f_152575_.m_49966_());
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "CopperShock"));
        // Yaw 0 faces +Z, so the player stands three blocks toward -Z at the block's x centre with
        // a level pitch. The -1.12 offset puts a standing player's eye, 1.62 above the feet, at
        // pos.y + 0.5.
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() - 1.12, pos.m_123343_() - 3);
        player.m_146922_(0);
        player.m_146926_(0);
        // The wand is built entirely through its tag: rod, cap, 1000 stored aer, and the focus
        // saved as a nested compound.
        var wand = new ItemStack(TCItems.CASTING_WAND.get());
        wand.m_41784_().m_128359_("rod", "silverwood");
        wand.m_41784_().m_128359_("cap", "iron");
        wand.m_41784_().m_128405_("aer", 1000);
        var focus = new ItemStack(TCItems.SHOCK_FOCUS.get());
        wand.m_41784_().m_128365_("focus", focus.m_41739_(new CompoundTag()));
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        ((ShockFocusItem) focus.m_41720_()).usingTick(wand, player, 100);
        test.m_246336_(level.m_8055_(pos).m_60713_(Blocks.f_152576_) && wand.m_41783_().m_128451_("aer") < 1000,
                "Real beam target advances one stage and charges the wand");
        // Shock aimed at the block below pos, which the test never sets, must report false.
        test.m_246336_(!CopperProcessing.shock(player, wand, new BlockHitResult(Vec3.m_82512_(pos.m_7495_()), Direction.UP, pos.m_7495_(), false)),
                "Non-copper is unchanged");
        test.m_177412_();
    }
}
