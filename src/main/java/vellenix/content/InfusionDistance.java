/*
 * Scores how far a list of offered items is from a list of expected ones. The input is a boolean
 * grid that matches builds, with expected items as rows and offered items as columns. unordered
 * counts the items left unpaired by the maximum bipartite matching that assignment and augment
 * find. ordered finds the smallest edit distance over every rotation of the offered list.
 */
package vellenix.content;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

public class InfusionDistance {
	public static <A, B> boolean[][] matches(List<A> expected, List<B> actual,
			BiPredicate<A, B> predicate) {
		var result = new boolean[expected.size()][actual.size()];
		for (var i = 0; i < expected.size(); i++) {
			for (var j = 0; j < actual.size(); j++)
				result[i][j] = predicate.test(expected.get(i), actual.get(j));
		}
		return result;
	}

	/**
	 * Augmenting-path matching: owners[j] is the row that currently claims column j, or -1 if none
	 * does. Each row gets a fresh seen array, so its search tries each column at most once. The
	 * result gives each row its column, or -1. Every row must have at least actualSize entries.
	 */
	public static int[] assignment(boolean[][] matches, int actualSize) {
		var owners = new int[actualSize];
		Arrays.fill(owners, -1);
		for (var i = 0; i < matches.length; i++) {
			augment(i, matches, owners, new boolean[actualSize]);
		}
		var result = new int[matches.length];
		Arrays.fill(result, -1);
		for (var j = 0; j < actualSize; j++) {
			if (owners[j] >= 0)
				result[owners[j]] = j;
		}
		return result;
	}

	private static boolean augment(int expected, boolean[][] matches,
			int[] owners, boolean[] seen) {
		for (var j = 0; j < owners.length; j++) {
			if (!seen[j] && matches[expected][j]) {
				seen[j] = true;
				if (owners[j] < 0 || augment(owners[j], matches, owners, seen)) {
					owners[j] = expected;
					return true;
				}
			}
		}
		return false;
	}

	public static int unordered(boolean[][] matches, int actualSize) {
		var matched = 0;
		for (var index : assignment(matches, actualSize)) {
			if (index >= 0)
				matched++;
		}
		// Unpaired items on the longer side count as distance. Example: 3 expected, 4 offered and
		// 2 paired gives 4 - 2 = 2.
		return Math.max(matches.length, actualSize) - matched;
	}

	public static int ordered(boolean[][] matches, int actualSize, int limit) {
		var n = matches.length;
		var best = Math.max(n, actualSize);
		if (n == 0 || actualSize == 0)
			return best;
		// Edit distance is never below the length gap. A wider gap therefore returns limit + 1 at
		// once, and reaching the gap later ends the search early.
		if (Math.abs(n - actualSize) > limit)
			return limit + 1;
		var previous = new int[actualSize + 1];
		var current = new int[actualSize + 1];
		for (var offset = 0; offset < actualSize; offset++) {
			for (var j = 0; j <= actualSize; j++)
				previous[j] = j;
			var pruned = false;
			for (var i = 1; i <= n; i++) {
				current[0] = i;
				var minimum = i;
				for (var j = 1; j <= actualSize; j++) {
					current[j] = Math.min(previous[j - 1] +
									(matches[i - 1][(offset + j - 1) % actualSize] ? 0 : 1),
							Math.min(previous[j] + 1, current[j - 1] + 1));
					minimum = Math.min(minimum, current[j]);
				}
				var swap = previous;
				previous = current;
				current = swap;
				// Row minima never fall in this recurrence. Once one passes both the best so far
				// and the limit, this rotation is dropped without updating best.
				if (minimum > Math.min(best, limit)) {
					pruned = true;
					break;
				}
			}
			if (!pruned)
				best = Math.min(best, previous[actualSize]);
			if (best == Math.abs(n - actualSize))
				return best;
		}
		return best;
	}

	private InfusionDistance() {
	}
}
