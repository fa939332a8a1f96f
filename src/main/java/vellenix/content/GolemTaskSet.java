/*
 * Rebuilds a golem's goal and target selectors from its configuration. install first strips every
 * goal from both selectors, clears the mob's target and calls m_26573_ on its navigation. It then
 * chooses one of three setups: a lone mobile-container goal, a custom task resolved through
 * GolemApi, or a core-specific set of work goals followed by a shared tail of door, return-home
 * and looking goals. GoalSelector prefers lower priority numbers, so work goals at 1 to 5 outrank
 * the tail at 6 to 9.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;

import thaumcraft.api.golems.GolemApi;

public class GolemTaskSet {
    private GolemTaskSet() {}

    static void stopAndRemoveGoals(GoalSelector selector) {
        // Goals are copied into a list before removal so that m_25363_ does not change the
        // collection being streamed.
        List<Goal> goals = selector.m_148105_().stream().map(WrappedGoal::m_26015_).toList();
        for (Goal goal : goals) { selector.m_25363_(goal); }
    }

    public static void install(GolemWorkHost host, GoalSelector selector, GoalSelector targets) {
        stopAndRemoveGoals(selector);
        stopAndRemoveGoals(targets);
        host.mob().m_6710_(null);
        host.mob().m_21573_().m_26573_();
        // Mobile bindings override every core: the golem gets only this goal and no targeting.
        if (host instanceof GolemEntity golem && golem.mobileBindings()) {
            stopAndRemoveGoals(targets);
            golem.m_6710_(null);
            selector.m_25352_(0, new GolemMobileContainerGoal(golem));
            return;
        }
        if (host.configuration().customTask() != null && host instanceof GolemEntity golem) {
            stopAndRemoveGoals(targets);
            // If GolemApi has no task for the id, the golem is left with no goals at all.
            GolemApi.task(host.configuration().customTask()).ifPresent(task -> task.install(golem, selector, targets));
            return;
        }
        GolemCoreType core = host.configuration().core();
        // Without a core nothing is added, not even the shared tail, so the golem stays idle after
        // the reset above.
        if (core == null) return;
        if (!host.configuration().properties().sinks()) selector.m_25352_(0, new FloatGoal(host.mob()));
        selector.m_25352_(0, new GolemAvoidCreeperGoal(host));
        switch (core) {
            case FILL -> {
                selector.m_25352_(1, new GolemHomeReplaceGoal(host));
                selector.m_25352_(2, new GolemHomePlaceGoal(host));
                selector.m_25352_(3, new GolemHomeDropGoal(host));
                selector.m_25352_(4, new GolemFillTakeGoal(host));
                selector.m_25352_(5, new GolemFillTravelGoal(host));
            }
            case EMPTY -> {
                selector.m_25352_(1, new GolemHomeReplaceGoal(host));
                selector.m_25352_(2, new GolemEmptyPlaceGoal(host));
                selector.m_25352_(3, new GolemEmptyDropGoal(host));
                selector.m_25352_(4, new GolemEmptyTravelGoal(host));
                selector.m_25352_(5, new GolemHomeTakeGoal(host, false));
            }
            case GATHER -> {
                selector.m_25352_(1, new GolemHomeReplaceGoal(host));
                selector.m_25352_(2, new GolemHomePlaceGoal(host));
                selector.m_25352_(3, new GolemGatherGoal(host));
            }
            case HARVEST -> selector.m_25352_(3, new GolemHarvestGoal(host));
            case GUARD, BUTCHER -> {
                // Only golems decorated with 'R' get the ranged dart goal, which ranks ahead of
                // melee at 3 versus 4.
                if (host.configuration().decorated('R')) selector.m_25352_(3, new GolemDartGoal(host));
                selector.m_25352_(4, new GolemMeleeGoal(host));
                // GUARD first retaliates against whatever hurt it and then picks the nearest valid
                // targets. BUTCHER uses only the herd-based search of GolemTargetGoal.
                if (core == GolemCoreType.GUARD) {
                    targets.m_25352_(1, new HurtByTargetGoal(host.mob()));
                    targets.m_25352_(2, new GolemTargetGoal(host, false));
                } else targets.m_25352_(1, new GolemTargetGoal(host, true));
            }
            case LIQUID -> {
                selector.m_25352_(2, new GolemLiquidEmptyGoal(host));
                selector.m_25352_(3, new GolemLiquidGatherGoal(host));
                selector.m_25352_(4, new GolemLiquidTravelGoal(host));
            }
            case ESSENTIA -> {
                selector.m_25352_(2, new GolemEssentiaEmptyGoal(host));
                selector.m_25352_(3, new GolemEssentiaGatherGoal(host));
                selector.m_25352_(4, new GolemEssentiaTravelGoal(host));
            }
            case LUMBER -> selector.m_25352_(3, new GolemLumberGoal(host));
            case USE -> {
                selector.m_25352_(1, new GolemHomeReplaceGoal(host));
                // Both USE goals share priority 1, so neither can preempt the other by priority.
                selector.m_25352_(1, new GolemUseItemGoal(host));
                selector.m_25352_(5, new GolemHomeTakeGoal(host, false));
            }
            case SORTING -> {
                selector.m_25352_(1, new GolemHomeReplaceGoal(host));
                selector.m_25352_(2, new GolemEmptyPlaceGoal(host, true));
                selector.m_25352_(4, new GolemEmptyTravelGoal(host, true));
                selector.m_25352_(5, new GolemHomeTakeGoal(host, true));
            }
            case FISH -> selector.m_25352_(3, new GolemFishGoal(host));
        }
        // The tail is added for every core that reaches the switch, including single-goal cores
        // such as HARVEST, LUMBER and FISH.
        selector.m_25352_(6, new GolemOpenDoorGoal(host));
        selector.m_25352_(7, new GolemReturnHomeGoal(host));
        selector.m_25352_(8, new LookAtPlayerGoal(host.mob(), Player.class, 6.0F));
        selector.m_25352_(9, new RandomLookAroundGoal(host.mob()));
    }
}
