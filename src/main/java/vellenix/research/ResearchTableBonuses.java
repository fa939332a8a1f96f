/*
 * Recomputes the bonus aspect tags of a research table from its surroundings, using a supplied
 * bounded random source. recalculate starts from the existing set and can add perditio on a dark
 * covered night, aer from height thresholds, and at most one aspect from scanning a 17×17×17 cube
 * around the table. It returns as soon as the cube scan adds that aspect. nextCounter cycles a
 * counter through 0..599.
 */
package vellenix.research;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntUnaryOperator;

public class ResearchTableBonuses {
    /**
     * aspect is set exactly when chance is non-zero, and chance is the bound of a draw that must
     * return 0. randomAspectChance is the bound of a separate draw that adds any missing catalog
     * aspect. It is 300 for bookshelf and 200 for brainJar.
     */
    public record Source(String aspect, int chance, int randomAspectChance) {
        public static final Source NONE = new Source(null, 0, 0);

        public Source {
            if ((aspect == null) != (chance == 0) || chance < 0
                    || randomAspectChance < 0) {
                throw new IllegalArgumentException("Invalid environmental source");
            }
        }

        public static Source primal(String aspect, int chance) {
            return new Source(aspect, chance, 0);
        }

        public static Source bookshelf() {
            return new Source(null, 0, 300);
        }

        public static Source brainJar() {
            return new Source(null, 0, 200);
        }
    }

    public interface Environment {
        int tableY();
        int height();

        default int minimumHeight() {
            return 0;
        }

        /**
         * Positions at or above this height, or below minimumHeight, are skipped by the scan.
         */
        default int maximumHeight() {
            return minimumHeight() + height();
        }

        boolean darkCoveredNight();
        Source at(int x, int y, int z);
    }

    private ResearchTableBonuses() {}

    /**
     * Any value of 599 or more wraps to 0. For example, 10 gives 11 and 599 gives 0.
     */
    public static int nextCounter(int counter) {
        return counter >= 599 ? 0 : counter + 1;
    }

    public static Set<String> recalculate(Set<String> existing, Environment world,
            List<String> declarationOrder, IntUnaryOperator random) {
        if (declarationOrder.isEmpty()) {
            throw new IllegalArgumentException("Empty aspect catalog");
        }
        LinkedHashSet<String> result = new LinkedHashSet<>(existing);
        if (world.darkCoveredNight() && draw(random, 20) == 0) {
            result.add("perditio");
        }
        // One aer draw is made for each height threshold the table exceeds, until aer is added.
        // For example, with minimum 0, height 256 and tableY 180, the table exceeds 128 and 168.96
        // but not 192, so it gets two draws.
        for (float fraction : new float[] { 0.5F, 0.66F, 0.75F }) {
            if (!result.contains("aer")
                    && world.tableY() > world.minimumHeight()
                    + world.height() * fraction
                    && draw(random, 20) == 0) {
                result.add("aer");
            }
        }
        // The scan runs over x, then z, then y, with offsets from -8 to 8, and the first aspect it
        // adds ends the method.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                for (int y = -8; y <= 8; y++) {
                    int absoluteY = world.tableY() + y;
                    if (absoluteY < world.minimumHeight()
                            || absoluteY >= world.maximumHeight()) {
                        continue;
                    }
                    Source source = world.at(x, y, z);
                    // A named source is only drawn for when its aspect is not yet present.
                    if (source.aspect() != null && !result.contains(source.aspect())
                            && draw(random, source.chance()) == 0) {
                        result.add(source.aspect());
                        return Collections.unmodifiableSet(result);
                    }
                    if (source.randomAspectChance() > 0
                            && draw(random, source.randomAspectChance()) == 0) {
                        // Picks one missing tag by a bounded index into declaration order. If
                        // every aspect is already present, the scan continues.
                        List<String> missing = declarationOrder.stream()
                                .filter(aspect -> !result.contains(aspect)).toList();
                        if (!missing.isEmpty()) {
                            result.add(missing.get(draw(random, missing.size())));
                            return Collections.unmodifiableSet(result);
                        }
                    }
                }
            }
        }
        return Collections.unmodifiableSet(result);
    }

    /**
     * Any draw outside [0, bound) throws, so a bad random source cannot pick an out-of-range
     * index.
     */
    private static int draw(IntUnaryOperator random, int bound) {
        int value = random.applyAsInt(bound);
        if (value < 0 || value >= bound) {
            throw new IllegalArgumentException("Invalid bounded random result");
        }
        return value;
    }
}
