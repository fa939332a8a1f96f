/*
 * Runs server GameTests against the brain jar. Each test places a real jar with a preset XP
 * amount, spawns motionless orbs with chosen value and count, drives jar.tick() by hand and checks
 * XP, orb state and velocities. The tests cover attraction, merged-orb absorption, capacity,
 * release delay, persistence, breaking, infusion and drops, and each clears the jar and nearby
 * orbs before it passes.
 */
package vellenix.content;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class BrainJarServerTests {

	/**
	 * Sets XP through the load method rather than insertExperience, so a start value is possible
	 * without nearby orbs.
	 */
	private static BrainJarBlockEntity jar(final GameTestHelper test, final BlockPos pos, final int xp) {
		test.m_177100_().m_46597_(pos, TCArcane.BRAIN_JAR.get().m_49966_());
		final BrainJarBlockEntity jar = (BrainJarBlockEntity) test.m_177100_().m_7702_(pos);
		final CompoundTag data = new CompoundTag();
		data.m_128405_("XP", xp);
		jar.m_142466_(data);
		return jar;
	}

	/**
	 * The Count tag is set by round-tripping the orb's save data. Zero velocity means any motion
	 * seen afterwards comes only from the jar's pull.
	 */
	private static ExperienceOrb orb(final GameTestHelper test, final Vec3 position, final int value, final int count) {
		final ExperienceOrb orb = new ExperienceOrb(test.m_177100_(), position.f_82479_, position.f_82480_, position.f_82481_, value);
		final CompoundTag data = new CompoundTag();
		orb.m_7380_(data);
		data.m_128405_("Count", count);
		orb.m_7378_(data);
		orb.m_20256_(Vec3.f_82478_);
		test.m_177100_().m_7967_(orb);
		return orb;
	}

	@GameTest(template = "tree_test_empty")
	public static void brainJarAttractionBatchAndCapacity(final GameTestHelper test) {
		final BlockPos pos = test.m_177449_(new BlockPos(8, 3, 8));
		final BrainJarBlockEntity jar = jar(test, pos, 0);
		final Vec3 center = Vec3.m_82512_(pos);

		final ExperienceOrb near = orb(test, center.m_82520_(2.0D, 0.0D, 0.0D), 7, 1);
		final ExperienceOrb farther = orb(test, center.m_82520_(4.0D, 0.0D, 0.0D), 3, 1);
		jar.tick();
		test.m_246336_(near.m_20184_().f_82479_ < 0.0D && farther.m_20184_().m_82556_() == 0.0D,
			"Only closest orb is attracted");
		// Expected pull for an orb 2 blocks out: force (1 - 2/7) squared, times 0.15 toward the
		// jar.
		final double closeForce = (1.0D - 2.0D / 7.0D) * (1.0D - 2.0D / 7.0D);
		test.m_246336_(Math.abs(near.m_20184_().f_82479_ - -closeForce * 0.15D) < 1.0E-8D,
			"Old horizontal attraction coefficient");

		near.m_146870_();
		farther.m_146870_();
		// A 10-member orb of value 7 sits on the centre, so it is absorbed whole (70 XP) and also
		// checks the zero-distance guard.
		final ExperienceOrb merged = orb(test, center, 7, 10);
		jar.tick();
		test.m_246336_(merged.m_213877_() && jar.experience() == 70, "Merged XP orb counts all ten members");
		test.m_246336_(Double.isFinite(merged.m_20184_().m_82556_()), "Centered orb avoids zero-distance NaN");

		final CompoundTag nearlyFull = new CompoundTag();
		nearlyFull.m_128405_("XP", 1999);
		jar.m_142466_(nearlyFull);
		// With 1 XP of space, the first orb drops from 7 to 6 and the second keeps 3, leaving 9 in
		// the world.
		final ExperienceOrb first = orb(test, center, 7, 1);
		final ExperienceOrb second = orb(test, center, 3, 1);
		jar.tick();
		test.m_246336_(jar.experience() == 2000
				&& BrainJarBlockEntity.orbExperience(first) + BrainJarBlockEntity.orbExperience(second) == 9,
			"Only available capacity is absorbed; nine XP remain");
		jar.tick();
		test.m_246336_(jar.experience() == 2000 && jar.comparator() == 15, "Full jar neither consumes nor truncates XP");
		final ExperienceOrb fullOrb = orb(test, center, 1, 1);
		jar.tick();
		test.m_246336_(fullOrb.m_6084_(), "Full jar leaves XP untouched");
		fullOrb.m_146870_();

		test.m_177100_().m_46597_(pos, Blocks.f_50016_.m_49966_());
		test.m_177100_().m_45976_(ExperienceOrb.class, new AABB(pos).m_82400_(3.0D)).forEach(Entity::m_146870_);
		pass(test, "attraction-merged-batch-capacity");
	}

	@GameTest(template = "wand_test_empty")
	public static void brainJarReleaseDelaySaveAndBreak(final GameTestHelper test) {
		final BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
		final BrainJarBlockEntity jar = jar(test, pos, 1000);
		// A fixed seed makes the random release amount repeatable.
		test.m_177100_().f_46441_.m_188584_(37L);
		final int released = jar.release();
		test.m_246336_(released > 0 && released <= 63
				&& jar.experience() == 1000 - released && jar.eatDelay == 40,
			"Random release conserves XP and starts delay");
		// Each of these ticks only counts eatDelay down from 40, so released orbs at the centre
		// stay untouched.
		for (int tick = 0; tick < 40; ++tick) jar.tick();
		test.m_246336_(jar.experience() == 1000 - released && jar.eatDelay == 0,
			"Forty delayed ticks do not reabsorb release");
		// The 41st tick absorbs the released orbs, which lie within the jar's 0.1 pickup box, and
		// brings XP back to 1000.
		jar.tick();
		test.m_246336_(jar.experience() == 1000, "Absorption resumes on following tick");

		final BrainJarBlockEntity loaded = new BrainJarBlockEntity(pos, jar.m_58900_());
		loaded.m_142466_(jar.m_187482_());
		// eatDelay is 0 here because it is not saved and a fresh entity starts at 0.
		test.m_246336_(loaded.experience() == 1000 && loaded.eatDelay == 0, "Only XP persists");
		final BrainJarBlock block = TCArcane.BRAIN_JAR.get();
		final BlockState state = block.m_49966_();
		// A comparator reading of 8 follows from 1000/2000 * 14 = 7, plus 1 for nonzero XP.
		test.m_246336_(block.getEnchantPowerBonus(state, test.m_177100_(), pos) == 2.0F
				&& state.getLightEmission(test.m_177100_(), pos) == 9
				&& jar.comparator() == 8,
			"Enchanting bonus, light, comparator");

		// Replacing the jar with air is expected to emit its full 1000 XP as orbs within 2 blocks.
		test.m_177100_().m_46597_(pos, Blocks.f_50016_.m_49966_());
		final List<ExperienceOrb> orbs = test.m_177100_().m_45976_(ExperienceOrb.class, new AABB(pos).m_82400_(2.0D));
		test.m_246336_(orbs.stream().mapToInt(BrainJarBlockEntity::orbExperience).sum() == 1000,
			"Breaking releases all XP");
		orbs.forEach(Entity::m_146870_);
		final CompoundTag malformed = new CompoundTag();
		malformed.m_128405_("XP", -100);
		loaded.m_142466_(malformed);
		test.m_246336_(loaded.experience() == 0, "Malformed negative XP cannot break click random bound");
		pass(test, "release-delay-save-break");
	}

	@GameTest(template = "wand_test_empty")
	public static void brainJarInfusionAndDrops(final GameTestHelper test) {
		final List<ItemStack> pedestals = List.of(new ItemStack(TCItems.ZOMBIE_BRAIN.get()),
			new ItemStack(Items.f_42591_), new ItemStack(Items.f_42447_), new ItemStack(Items.f_42591_));
		final InfusionRecipe.Input input = new InfusionRecipe.Input(new ItemStack(TCItems.ESSENTIA_JAR.get()),
			pedestals, reference -> reference.equals("JARBRAIN"));
		final InfusionRecipe recipe = InfusionRecipe.find(test.m_177100_(), input).orElseThrow();
		final InfusionRecipe.Plan plan = recipe.plan(input.m_8020_(0));
		// Expects instability 4 and 40 aspect points in total, 20 of them exanimis.
		test.m_246336_(plan.instability() == 4 && plan.aspects().total() == 40L
				&& plan.aspects().amount(TCAspects.catalog().require("exanimis")) == 20
				&& recipe.m_5874_(input, test.m_177100_().m_9598_()).m_150930_(TCItems.BRAIN_JAR.get()),
			"Original infusion ingredients, instability and aspects");
		// The same pedestals with a research check that rejects everything must not match.
		test.m_246336_(!recipe.m_5818_(new InfusionRecipe.Input(input.m_8020_(0), pedestals, reference -> false),
			test.m_177100_()), "Research gate enforced");

		final BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
		final BrainJarBlockEntity jar = jar(test, pos, 50);
		// The dropped jar item has no tag, so XP leaves only as orbs when the block is removed.
		final List<ItemStack> drops = Block.m_49869_(jar.m_58900_(), test.m_177100_(), pos, jar);
		test.m_246336_(drops.size() == 1 && drops.get(0).m_150930_(TCItems.BRAIN_JAR.get()) && !drops.get(0).m_41782_(),
			"Jar item carries no XP; block destruction handles XP separately");
		test.m_177100_().m_46597_(pos, Blocks.f_50016_.m_49966_());
		test.m_177100_().m_45976_(ExperienceOrb.class, new AABB(pos).m_82400_(3.0D)).forEach(Entity::m_146870_);
		pass(test, "infusion-drop");
	}

	private static void pass(final GameTestHelper test, final String name) {
		LogUtils.getLogger().info("Brain jar test passed: {}", name);
		test.m_177412_();
	}
}
