/*
 * Game tests for the furnace. The queue rules are checked directly on InfernalFurnaceProcess with
 * a scripted host and a save and load. The formed structure is checked in a level: wand formation,
 * fire inlet draw, bellows counting and dismantling. Bonus recipe rolls are checked with a fixed
 * seed.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class InfernalFurnaceServerTests {
    private InfernalFurnaceServerTests() {}

    /**
     * The first tick only starts a 140-tick countdown, 139 more bring it to 1, and the next tick
     * finishes one item. One more tick then starts the second cycle.
     */
    @GameTest(template = "wand_test_empty")
    public static void countdownQueueReloadAndWasteRules(GameTestHelper t) {
        var host = new FurnaceHost();
        var p = new InfernalFurnaceProcess();
        t.m_246336_(p.insert(new ItemStack(Items.f_42594_, 2), host), "Whole input must be accepted");
        p.tick(host);
        t.m_246336_(p.cookTime() == 140, "The first tick starts a countdown without consuming an input");
        for (int i = 0; i < 139; i++) p.tick(host);
        t.m_246336_(host.output.isEmpty() && p.item(0).m_41613_() == 2, "Input remains until the last countdown tick");
        p.tick(host);
        t.m_246336_(host.output.size() == 1 && p.item(0).m_41613_() == 1 && p.cookTime() == 0, "Only one item finishes per cycle");
        p.tick(host);
        t.m_246336_(p.cookTime() == 140, "The next cycle begins on a separate tick");
        // The saved maxCookTime of 140 survives reload, so neither the boost nor bellows 3 (which
        // would give 20) shortens the pending countdown.
        p.addFireEssentia(host); host.bellows = 3;
        var reloadTag = new CompoundTag(); p.save(reloadTag);
        var reloaded = new InfernalFurnaceProcess(); reloaded.load(reloadTag);
        reloaded.tick(host);
        // One tick after reload takes 140 to 139 and 600 to 599.
        t.m_246336_(reloaded.cookTime() == 139 && reloaded.speedyTime() == 599, "Reload retains the pending countdown");
        for (int i = 0; i < 139; i++) reloaded.tick(host);
        // 139 more ticks reach zero and finish the last input, leaving speedyTime at 460.
        t.m_246336_(reloaded.item(0).m_41619_() && host.output.size() == 2, "The restored stack must finish exactly once");
        int speedy = reloaded.speedyTime(); reloaded.tick(host);
        // No smeltable input remains, so the countdown stays idle and the boost is not spent.
        t.m_246336_(reloaded.speedyTime() == speedy, "Idle furnaces retain accumulated fire essentia time");
        // FurnaceHost has no recipe for this item, so insert reports it destroyed and returns
        // true.
        t.m_246336_(reloaded.insert(new ItemStack(Items.f_42329_, 64), host) && reloaded.item(0).m_41619_() && host.destroyed == 1, "An accepted nonsmeltable entity must be destroyed, without occupying a slot");
        // 32 slots of 64 fill the whole queue.
        for (int i = 0; i < 32; i++) t.m_246336_(reloaded.insert(new ItemStack(Items.f_42594_, 64), host), "Every internal slot must accept a full stack");
        // The simulated insert leaves a remainder, so the stack is refused and nothing changes.
        t.m_246336_(!reloaded.insert(new ItemStack(Items.f_42594_), host), "A full queue must leave an incoming item entity unconsumed");
        t.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void wandFormationFireInletBellowsAndDismantling(GameTestHelper t) {
        // The core is the centre of the 3×3×3 cube placed at relative (2,1,2).
        var level = t.m_177100_(); var origin = t.m_177449_(new BlockPos(2, 1, 2)); var core = origin.m_7918_(1, 1, 1);
        for (var out : Direction.Plane.HORIZONTAL) {
            // Rebuilding before each check leaves exactly one outlet, in the tested direction.
            build(t, origin, out); t.m_246336_(InfernalFurnaceStructure.match(level, origin).orElseThrow() == out, "Blueprint must find each of the four outlet orientations");
        }
        // Adds a second outlet on the z=0 face alongside the east one.
        build(t, origin, Direction.EAST); level.m_7731_(origin.m_7918_(1, 1, 0), Blocks.f_50183_.m_49966_(), 18);
        t.m_246336_(InfernalFurnaceStructure.match(level, origin).isEmpty(), "Two outlets must reject the blueprint");
        // Restores a shell block there, leaving only the east outlet for the wand.
        level.m_7731_(origin.m_7918_(1, 1, 0), Blocks.f_50080_.m_49966_(), 18);
        var player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "FurnaceFormation"));
        player.m_146884_(origin.m_252807_());
        // Records the INFERNALFURNACE research for the fake player before the wand is used.
        KnowledgeSavedData.get(level.m_7654_()).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch("INFERNALFURNACE"));
        var wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        var clicked = core.m_122029_();
        // The clicked block is the east outlet, one step from the core, where build placed it.
        var context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(clicked), Direction.EAST, clicked, false));
        t.m_246336_(TCItems.CASTING_WAND.get().onItemUseFirst(wand, context).m_19077_(), "Actual wand entry must form the researched structure");
        var fire = TCAspects.catalog().require("ignis");
        t.m_246336_(TCItems.CASTING_WAND.get().vis(wand, fire) == 5000, "Formation must charge 50 fire vis with a gold cap");
        var coreBe = (InfernalFurnaceBlockEntity)level.m_7702_(core); t.m_246336_(coreBe.core() && coreBe.outlet() == Direction.EAST, "Formation must retain the outlet on its core");
        // The inlet is the shell block west of the core. The source is two blocks west, outside
        // the shell, where an alembic and then bellows are placed.
        var inlet = core.m_122024_(); var source = core.m_122025_(2);
        level.m_7731_(source, TCArcane.ALEMBIC.get().m_49966_(), 18);
        var alembic = (AlembicBlockEntity)level.m_7702_(source); alembic.addToContainer(fire, 2);
        var inBe = (InfernalFurnaceBlockEntity)level.m_7702_(inlet);
        // Four ticks draw nothing; the fifth pulls one unit.
        for (int i = 0; i < 4; i++) inBe.tick();
        t.m_246336_(alembic.amount() == 2, "The inlet must wait for its fifth draw tick");
        inBe.tick();
        // 600 equals one addFireEssentia. Suction toward the source then reads 0.
        t.m_246336_(alembic.amount() == 1 && coreBe.process().speedyTime() == 600 && inBe.suction(Direction.WEST) == 0, "One unit of fire essentia adds 600 ticks and disables suction above the threshold");
        // Swapping the alembic for bellows: facing east toward the core counts 1, and facing west
        // counts 0.
        level.m_7731_(source, TCArcane.BELLOWS.get().m_49966_().m_61124_(BellowsBlock.FACING, Direction.EAST), 18);
        t.m_246336_(coreBe.bellows() == 1, "A correctly oriented bellows two blocks from the core must count");
        level.m_7731_(source, TCArcane.BELLOWS.get().m_49966_().m_61124_(BellowsBlock.FACING, Direction.WEST), 18);
        t.m_246336_(coreBe.bellows() == 0, "An outward-facing bellows must not accelerate the furnace");
        // Breaking the origin corner of the shell must undo the formation.
        level.m_46961_(origin, false);
        t.m_246336_(!level.m_8055_(core).m_60713_(TCArcane.INFERNAL_FURNACE.get()) && level.m_8055_(clicked).m_60713_(Blocks.f_50183_), "Breaking a checked shell member must dismantle the core and restore the outlet");
        // Searches the core's block box grown by 2 on every side.
        var blazes = level.m_45976_(Blaze.class, new AABB(core).m_82400_(2));
        t.m_246336_(blazes.size() == 1 && blazes.get(0).m_21023_(MobEffects.f_19605_) && blazes.get(0).m_21023_(MobEffects.f_19606_), "Dismantling releases one empowered blaze");
        VelleNix.LOGGER.info("wandFormationFireInletBellowsAndDismantling PASS");
        t.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void zeroBaseMetalAndMeatBonuses(GameTestHelper t) {
        var metal = InfernalBonusRecipe.find(t.m_177100_(), new ItemStack(Items.f_41834_)).orElseThrow();
        var meat = InfernalBonusRecipe.find(t.m_177100_(), new ItemStack(Items.f_42579_)).orElseThrow();
        var seen = false; var absent = false;
        // A fixed seed makes the 64 rolls repeat identically on every run.
        var random = RandomSource.m_216335_(2718L);
        for (int i = 0; i < 64; i++) {
            // With 0 bellows each metal roll is empty or one item, and both outcomes must occur
            // across the loop.
            var metalBonus = metal.roll(0, random);
            absent |= metalBonus.m_41619_(); seen |= !metalBonus.m_41619_();
            t.m_246336_(metalBonus.m_41619_() || metalBonus.m_150930_(Items.f_42749_) && metalBonus.m_41613_() == 1, "A zero-base metal bonus must use the vanilla iron nugget and never create a phantom zero-count item");
            // With 3 bellows a non-empty meat roll holds between 1 and 3 items.
            var meatBonus = meat.roll(3, random);
            t.m_246336_(meatBonus.m_41619_() || meatBonus.m_150930_(TCItems.food(FoodType.BEEF)) && meatBonus.m_41613_() >= 1 && meatBonus.m_41613_() <= 3, "Legacy registration resets meat base count to zero, with at most one bonus per bellows");
        }
        t.m_246336_(absent && seen, "Metal bonus must allow both failed and successful rolls");
        t.m_177412_();
    }

    /**
     * Fills the cube from the blueprint's material for each position. Then, at the middle layer,
     * it overwrites the centre of the side the outlet direction points to with the outlet block.
     * Every placement uses flag 18.
     */
    private static void build(GameTestHelper t, BlockPos origin, Direction outlet) {
        for (int y = 0; y < 3; y++) for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) t.m_177100_().m_7731_(origin.m_7918_(x, y, z), InfernalFurnaceStructure.material(x, y, z).m_49966_(), 18);
        t.m_177100_().m_7731_(origin.m_7918_(1 + outlet.m_122429_(), 1, 1 + outlet.m_122431_()), Blocks.f_50183_.m_49966_(), 18);
    }

    /**
     * Smelts only one item type into a fixed output, records each ejected output and counts
     * destroyed inputs. Its fire vis draw returns 0, so the boost comes only from addFireEssentia.
     */
    private static class FurnaceHost implements InfernalFurnaceProcess.Host {
        int bellows; int destroyed; final ArrayList<ItemStack> output = new ArrayList<>();
        @Override public Optional<InfernalFurnaceProcess.Smelting> recipe(ItemStack input) { return input.m_150930_(Items.f_42594_) ? Optional.of(new InfernalFurnaceProcess.Smelting(new ItemStack(Items.f_41905_), 0.1f)) : Optional.empty(); }
        @Override public int bellows() { return bellows; }
        @Override public int drainFireVis(int max) { return 0; }
        @Override public void eject(InfernalFurnaceProcess.Smelting result, ItemStack input) { output.add(result.output().m_41777_()); }
        @Override public void destroyedInput() { destroyed++; }
        @Override public void smelted() {}
        @Override public void changed() {}
    }
}
