/*
 * Prices a batch of one to five focus upgrades and converts XP levels into point totals. create
 * applies each choice in order to a preview stack, so each later choice is checked and priced at
 * the rank the earlier ones produced. It sums aspect cost from FocalManipulatorBlockEntity.cost.
 * The experience it records is a level from experienceForCount, which scales the points for level
 * thirty by the number of choices.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.AspectAmounts;

import thaumcraft.api.wands.FocusUpgradeType;

/**
 * result is the upgraded preview, cost the summed aspects of every choice, and experience a level
 * count rather than a point total.
 */
public record FocalUpgradePlan(
        ItemStack result,
        AspectAmounts cost,
        int experience) {

    /** Total experience points the player holds: whole levels plus progress. */
    public static long availablePoints(Player player) {
        // A negative level counts as zero. Then the same three-piece formula as experiencePoints
        // is applied, computed in long.
        long level = Math.max(0, player.f_36078_);
        long base = level <= 16
                ? level * level + 6 * level
                : level <= 31
                ? (5 * level * level - 81 * level + 720) / 2
                : (9 * level * level - 325 * level + 4440) / 2;
        // Progress is the filled fraction of the current level.
        return base + Math.round((double) player.f_36080_
                * player.m_36323_());
    }

    /**
     * Smallest level whose total points cover {@code count} fifths of the
     * points for level thirty.
     */
    public static int experienceForCount(int count) {
        if (count < 1 || count > 5) throw new IllegalArgumentException(
                "Upgrade count must be 1..5");
        // experiencePoints(30) is 1395, and the +4 rounds the fifth up. For count 1 the target is
        // 1399 / 5 = 279, reached first at level 14 (280; level 13 gives 247). For count 5 the
        // target is 1395, reached at level 30.
        int proportionalPoints = (experiencePoints(30) * count + 4) / 5;
        int level = 0;
        while (experiencePoints(level) < proportionalPoints) {
            level++;
        }
        return level;
    }

    /** Total experience points needed to reach the given level. */
    public static int experiencePoints(int levels) {
        if (levels < 0) throw new IllegalArgumentException("Negative level");
        if (levels <= 16) return levels * levels + 6 * levels;
        if (levels <= 31) return (5 * levels * levels - 81 * levels + 720) / 2;
        return (9 * levels * levels - 325 * levels + 4440) / 2;
    }

    /** Returns null if the focus or any chosen upgrade cannot be applied. */
    public static FocalUpgradePlan create(ItemStack original, List<Integer> choices,
                                          Player player) {
        // A stack count other than exactly 1, no choices, or more than five choices yields null
        // before any upgrade is tried.
        if (!(original.m_41720_() instanceof WandFocusItem focus)
                || original.m_41613_() != 1 || choices.isEmpty() || choices.size() > 5) {
            return null;
        }
        ItemStack preview = original.m_41777_();
        AspectAmounts cost = new AspectAmounts();
        for (int id : choices) {
            FocusUpgrade option = FocusUpgrade.byId(id).orElse(null);
            int rank = focus.nextRank(preview);
            if (option == null || rank > 5 || !focus.availableUpgrades(preview, rank).contains(option)) {
                return null;
            }
            // With a null player these checks are skipped, so the plan is judged only on rank and
            // availability.
            if (player != null && (!focus.canApplyUpgrade(preview, player, option, rank)
                    || !FocusUpgradeType.canApply(option, preview, player, rank))) {
                return null;
            }
            cost.add(FocalManipulatorBlockEntity.cost(option, rank));
            // Applying to the preview raises its next rank for the following choice; if any apply
            // fails, the whole plan is null.
            if (!focus.applyUpgrade(preview, option, rank)) return null;
        }
        return new FocalUpgradePlan(preview, cost, experienceForCount(choices.size()));
    }
}
