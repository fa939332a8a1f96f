/*
 * Grants knowledge-pool points to each aspect AspectSelection picks under
 * "thaumcraft:knowledge_grant", 1 or 2 each from random.applyAsInt(2), and returns one Reward per
 * aspect with the change actually applied.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

import thaumcraft.api.aspects.AspectSelection;

public class KnowledgeFragments {
    private KnowledgeFragments() {}

    // Each selected aspect receives a roll of 0..1 plus one.
    public static List<ScanRules.Reward> consume(
            PlayerKnowledge knowledge, AspectCatalog aspects, IntUnaryOperator random) {
        List<Integer> amounts = new ArrayList<>();
        for (Aspect ignored : AspectSelection.select(aspects, "thaumcraft:knowledge_grant")) {
            int roll = random.applyAsInt(2);
            // All rolls are checked before any pool changes, so a bad roll leaves knowledge
            // untouched.
            if (roll < 0 || roll > 1) throw new IllegalArgumentException("Invalid fragment roll");
            amounts.add(roll + 1);
        }
        List<ScanRules.Reward> rewards = new ArrayList<>();
        for (int index = 0; index < amounts.size(); index++) {
            // Fetched again by index, so the pairing relies on select returning the same order as
            // the first call.
            Aspect aspect = AspectSelection.select(aspects, "thaumcraft:knowledge_grant").get(index);
            int amount = amounts.get(index);
            int before = knowledge.poolAmount(aspect);
            knowledge.changePool(aspect, amount);
            // The measured difference shows what changePool really added.
            rewards.add(new ScanRules.Reward(aspect, knowledge.poolAmount(aspect) - before,
                    knowledge.pool(aspect), false));
        }
        return List.copyOf(rewards);
    }
}
