/*
 * Decides whether an observed item satisfies a research item trigger, using damageability,
 * material-tag and NBT checks the caller has already worked out.
 */
package vellenix.research;

import vellenix.aspect.recipe.RecipeAspectData;

public class ResearchItemMatch {
    private ResearchItemMatch() {
    }

    public static boolean matches(ResearchDefinition.Stack trigger, RecipeAspectData.Key observed,
                                  boolean damageable, boolean equalNbt,
                                  boolean matchesMaterialTag) {
        // With a material-tag match, only the NBT result decides.
        if (matchesMaterialTag) return equalNbt;
        // Otherwise item and NBT must match, and metadata must be equal, damageable on both sides,
        // or 32767 on either side; && groups before ||.
        return observed != null && trigger.key().item().equals(observed.item()) && equalNbt
                && (trigger.key().metadata() == observed.metadata() || trigger.damageable()
                    && damageable || trigger.key().metadata() == 32767
                    || observed.metadata() == 32767);
    }
}
