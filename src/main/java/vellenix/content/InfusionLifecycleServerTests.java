/*
 * Game test that builds a small infusion altar and runs a saved infusion craft on a live matrix.
 * It checks how the craft reacts to losing and regaining its structure. The craft is injected as
 * saved state and paid from an essentia jar tick by tick. Removing a pillar pauses it, and a save
 * and reload carry it into a replacement block entity. Only a wand click resumes it before it
 * finishes. At each stage the assertions track jar contents, matrix flags and pedestal items.
 */
package vellenix.content;

import com.google.gson.JsonParser;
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class InfusionLifecycleServerTests {
	@GameTest(template = "wand_test_empty")
	public static void matrixStructureLossPausesAndWandRestoresSavedTransaction(GameTestHelper test) {
		var level = test.m_177100_();
		var pos = test.m_177449_(new BlockPos(3, 6, 3));
		for (var floor : BlockPos.m_121940_(pos.m_7918_(-5, -3, -5), pos.m_7918_(5, 1, 5)))
			level.m_7731_(floor, Blocks.f_50016_.m_49966_(), 18);
		// Four two-block pillars sit at the diagonal corners one block out from the matrix.
		// Removing any block of them later is what makes the structure invalid.
		for (var x : new int[] { -1, 1 })
			for (var z : new int[] { -1, 1 }) {
				level.m_7731_(pos.m_7918_(x, -2, z),
						TCArcane.INFUSION_PILLAR.get().m_49966_(), 18);
				level.m_7731_(pos.m_7918_(x, -1, z),
						TCArcane.INFUSION_PILLAR_TOP.get().m_49966_(), 18);
			}
		// The center pedestal sits two blocks below the matrix and the component pedestal three
		// blocks out on x. The jar beside the component pedestal holds 4 units of aer, exactly the
		// recipe's cost.
		level.m_7731_(pos.m_6625_(2), TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
		level.m_7731_(pos.m_7918_(3, -2, 0), TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
		level.m_7731_(pos.m_7918_(4, -2, 0), TCArcane.ESSENTIA_JAR.get().m_49966_(), 18);
		level.m_7731_(pos, TCArcane.INFUSION_MATRIX.get().m_49966_(), 18);

		var matrix = (InfusionMatrixBlockEntity) level.m_7702_(pos);
		var center = (ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2));
		var component = (ArcanePedestalBlockEntity) level.m_7702_(pos.m_7918_(3, -2, 0));
		var jar = (EssentiaJarBlockEntity) level.m_7702_(pos.m_7918_(4, -2, 0));
		var air = TCAspects.catalog().require("aer");
		center.m_6836_(0, new ItemStack(Items.f_42416_));
		component.m_6836_(0, new ItemStack(Items.f_42415_));
		jar.addToContainer(air, 4);

		var process = new InfusionProcess();
		var ingredient = new InfusionIngredient(JsonParser.parseString(
				"{\"ingredient\":{\"item\":\"minecraft:diamond\"}}").getAsJsonObject());
		process.start(new InfusionRecipe.Plan(List.of(ingredient), new AspectAmounts().add(air, 4), 0,
				0, false, InfusionOutput.item(new ItemStack(Items.f_42417_))),
				center.m_8020_(0), "lifecycle", -1000);
		// The process reaches the matrix through a tag marked Active rather than being started by
		// use. The load path is therefore what restores a running transaction here.
		var saved = new CompoundTag();
		saved.m_128379_("Active", true);
		saved.m_128365_("Process", process.save());
		matrix.m_142466_(saved);
		EssentiaSources.refresh(matrix);

		for (var tick = 0; tick < 20; tick++) matrix.tick();
		test.m_246336_(jar.amount() == 2 && matrix.crafting() && matrix.active(),
				"Real matrix pays two units before structural loss");
		var lower = pos.m_7918_(-1, -2, -1);
		level.m_7731_(lower, Blocks.f_50016_.m_49966_(), 18);
		for (var tick = 0; tick < 20; tick++) matrix.tick();
		// After the pillar is removed, one more unit is drawn before the matrix pauses. The
		// transaction stays open and the component item is not yet consumed.
		test.m_246336_(!matrix.active() && matrix.crafting() && jar.amount() == 1
						&& component.m_8020_(0).m_150930_(Items.f_42415_),
				"Old periodic structure check permits tick thirty then pauses at forty without cancelling transaction");

		// The paused state is saved and loaded into a fresh block entity that replaces the old
		// one, so everything below runs on reloaded data.
		saved = matrix.m_187482_();
		var replacement = new InfusionMatrixBlockEntity(pos, matrix.m_58900_());
		replacement.m_142466_(saved);
		level.m_46747_(pos);
		level.m_151523_(replacement);
		matrix = replacement;
		level.m_7731_(lower, TCArcane.INFUSION_PILLAR.get().m_49966_(), 18);
		for (var tick = 0; tick < 100; tick++) matrix.tick();
		test.m_246336_(matrix.validLocation() && !matrix.active() && matrix.crafting()
						&& jar.amount() == 1,
				"Repair and reload alone do not automatically reactivate old suspended craft");

		var player = new FakePlayer(level,
				new GameProfile(UUID.randomUUID(), "InfusionLifecycle"));
		player.m_20219_(pos.m_252807_());
		var wand = new ItemStack(TCItems.CASTING_WAND.get());
		player.m_21008_(InteractionHand.MAIN_HAND, wand);
		var context = new UseOnContext(player, InteractionHand.MAIN_HAND,
				new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false));
		// A wand click is what reactivates the suspended craft, and the craft keeps its saved
		// recipe.
		test.m_246336_(matrix.onWandUseFirst(wand, context) == InteractionResult.SUCCESS
						&& matrix.active(),
				"Wand reactivates valid suspended matrix without replacing recipe");
		// The tick bound makes a stalled craft fail the check instead of looping forever. The
		// check then expects the last unit spent, the component consumed and the saved output on
		// the center.
		for (var tick = 0; tick < 200 && matrix.crafting(); tick++) matrix.tick();
		test.m_246336_(!matrix.crafting() && jar.amount() == 0 && component.m_7983_()
						&& center.m_8020_(0).m_150930_(Items.f_42417_),
				"Restored matrix spends only remaining costs and publishes saved ordinary output");

		// Removing a single upper pillar block is enough to fail validLocation.
		level.m_7731_(pos.m_7918_(1, -1, 1), Blocks.f_50016_.m_49966_(), 18);
		test.m_246336_(!matrix.validLocation(),
				"Missing upper pillar prevents an incomplete altar from being used");
		VelleNix.LOGGER.info("PASS matrixStructureLossPausesAndWandRestoresSavedTransaction");
		test.m_177412_();
	}
}
