// Stand-in for Forge's RecipeMatcher: pairs each input with a distinct test it passes.
package net.minecraftforge.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public final class RecipeMatcher {
    private RecipeMatcher() {
    }

    /**
     * For each input, the index of the test it was matched to, each test used once; null when the
     * counts differ or no full matching exists. Searches by augmenting paths, so an earlier greedy
     * choice never blocks a match that exists.
     */
    public static <T> int[] findMatches(List<T> inputs, List<? extends Predicate<T>> tests) {
        int size = inputs.size();
        if (size != tests.size()) {
            return null;
        }
        boolean[][] fits = new boolean[size][size];
        for (int input = 0; input < size; input++) {
            for (int test = 0; test < size; test++) {
                fits[input][test] = tests.get(test).test(inputs.get(input));
            }
        }
        int[] testOwner = new int[size];
        Arrays.fill(testOwner, -1);
        for (int input = 0; input < size; input++) {
            if (!augment(input, fits, testOwner, new boolean[size])) {
                return null;
            }
        }
        int[] result = new int[size];
        for (int test = 0; test < size; test++) {
            result[testOwner[test]] = test;
        }
        return result;
    }

    private static boolean augment(int input, boolean[][] fits, int[] testOwner, boolean[] seen) {
        for (int test = 0; test < testOwner.length; test++) {
            if (fits[input][test] && !seen[test]) {
                seen[test] = true;
                if (testOwner[test] == -1 || augment(testOwner[test], fits, testOwner, seen)) {
                    testOwner[test] = input;
                    return true;
                }
            }
        }
        return false;
    }
}
