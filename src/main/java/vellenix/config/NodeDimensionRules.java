package vellenix.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** How often wild aura nodes appear, per dimension. */
public final class NodeDimensionRules {
    private NodeDimensionRules() {
    }

    /**
     * One node roll: a chance of one in rarity, scaled by the multiplier; a multiplier of 0 or less
     * never succeeds, e.g. rarity 36 with multiplier 2 gives 1 in 18.
     */
    public static boolean roll(RandomSource random, int rarity, double multiplier) {
        // nextDouble stays below 1, so a multiplier of at least the rarity always succeeds; a
        // rarity below 1 counts as 1.
        return multiplier > 0 && random.m_188500_() * Math.max(1, rarity) < multiplier;
    }

    /**
     * The multiplier of a dimension from rows of "dimension=multiplier"; an unlisted dimension or
     * a row that does not parse counts as 1.
     */
    public static double multiplier(List<? extends String> rows, ResourceLocation dimension) {
        for (String row : rows) {
            // Splits at the last '='; the first row naming the dimension decides, so an unparsable
            // value gives 1 even when a later row names it too.
            int split = row.lastIndexOf('=');
            if (split < 0 || !dimension.toString().equals(row.substring(0, split).strip())) continue;
            try {
                return Double.parseDouble(row.substring(split + 1).strip());
            } catch (NumberFormatException ignored) {
                return 1;
            }
        }
        return 1;
    }
}
