/*
 * Game test of a fishing golem in a small pool it builds itself. It walls in a patch of water and
 * spawns a golem with the fish core and two upgrades. It then calls the fish goal's methods
 * directly: it checks that eligibility spawns nothing, that starting spawns a bobber, and that
 * ticking eventually drops real loot and removes the hook. Finally it casts a second time and
 * checks that pausing ends the goal and stopping it removes the new hook.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class GolemFishingServerTests {
    @GameTest(template = "wand_test_empty", timeoutTicks = 1600)
    public static void golemFishingCastCatchAndCancel(GameTestHelper test) {
        var level = test.m_177100_();
        // Converts the template-relative position into a world position. The entity search box
        // reaches 12 blocks around it.
        var center = test.m_177449_(new BlockPos(4, 3, 4));
        var area = new AABB(center).m_82400_(12);
        // Stone floor and rim around a water layer with open air above
        for (var position : BlockPos.m_121940_(center.m_7918_(-3, -1, -3), center.m_7918_(3, 2, 3))) {
            // The rim is the ring exactly 3 blocks out on x or z, at the water's height.
            boolean wall = Math.abs(position.m_123341_() - center.m_123341_()) == 3
                    || Math.abs(position.m_123343_() - center.m_123343_()) == 3;
            // In the 7×4×7 box, everything below the center layer and the rim on the center layer
            // is solid. The inner 5×5 on the center layer is water, and the two layers above are
            // air.
            var state = position.m_123342_() < center.m_123342_() || wall && position.m_123342_() == center.m_123342_()
                    ? Blocks.f_50069_.m_49966_()
                    : position.m_123342_() == center.m_123342_()
                    ? Blocks.f_49990_.m_49966_()
                    : Blocks.f_50016_.m_49966_();
            level.m_7731_(position, state, 3);
        }
        var golem = TCEntities.GOLEM.get().m_20615_(level);
        var configuration = new GolemConfiguration(GolemMaterial.THAUMIUM, true);
        configuration.installCore(GolemCoreType.FISH);
        configuration.installUpgrade(0);
        configuration.installUpgrade(2);
        golem.state().configure(configuration);
        golem.state().home(center, Direction.UP);
        // Places the golem two blocks above the middle of the water.
        golem.m_6034_(center.m_123341_() + 0.5, center.m_123342_() + 2, center.m_123343_() + 0.5);
        golem.m_21557_(true);
        level.m_7967_(golem);
        var goal = new GolemFishGoal(golem);
        cast(test, golem, goal);
        // Only the eligibility check has run at this point, so no bobber may exist yet.
        test.m_246336_(level.m_45976_(GolemBobberEntity.class, area).isEmpty(),
                "Eligibility has no spawn side effects");
        goal.m_8056_();
        var bobber = level.m_45976_(GolemBobberEntity.class, area).get(0);
        // The step is retried each tick until its assertion passes or the 1600-tick timeout ends.
        // Each try advances the goal by one tick while it still wants to continue.
        test.m_177425_().m_177552_(() -> {
            if (goal.m_8045_())
                goal.m_8037_();
            test.m_246336_(!level.m_45976_(ItemEntity.class, area).isEmpty(),
                    "Native waiting interval yields actual fishing loot");
        }).m_177562_(() -> {
            var caught = level.m_45976_(ItemEntity.class, area);
            // Every catch must carry a non-empty stack and be moving.
            test.m_246336_(caught.stream().allMatch(item -> !item.m_32055_().m_41619_()
                    && item.m_20184_().m_82556_() > 0), "Real catches have loot and thrown motion");
            test.m_246336_(bobber.m_213877_(), "Catch removes its hook");
            goal.m_8041_();
            cast(test, golem, goal);
            goal.m_8056_();
            var second = level.m_45976_(GolemBobberEntity.class, area).get(0);
            // Pausing the golem is expected to make the continue check fail at once.
            golem.state().paused(true);
            test.m_246336_(!goal.m_8045_(), "Pausing stops fishing");
            goal.m_8041_();
            test.m_246336_(second.m_213877_(), "Interrupted goal removes its hook");
            // Removes the catches and the golem so nothing is left over after the test.
            caught.forEach(Entity::m_146870_);
            golem.m_146870_();
        }).m_177543_();
    }

    /**
     * Resets the golem's tick counter so a work-delay check that uses the tick count modulo the
     * delay passes. Because the water search is random, it reseeds the golem's random source with
     * up to 1000 seeds until eligibility succeeds, and fails the test if none does.
     */
    private static void cast(GameTestHelper test, GolemEntity golem, GolemFishGoal goal) {
        golem.f_19797_ = 0;
        for (int seed = 0; seed < 1000; seed++) {
            golem.m_217043_().m_188584_(seed);
            if (goal.m_8036_())
                return;
        }
        test.m_177284_("No fishable water in prepared pool");
    }
}
