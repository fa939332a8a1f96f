// Stand-in for the game's WeightedEntry: anything that carries its own weight.
package net.minecraft.util.random;

public interface WeightedEntry {
    /** getWeight */
    Weight m_142631_();

    /** IntrusiveBase: an entry that keeps its weight in itself */
    class IntrusiveBase implements WeightedEntry {
        private final Weight weight;

        public IntrusiveBase(int weight) {
            this.weight = Weight.m_146282_(weight);
        }

        @Override
        public Weight m_142631_() {
            return weight;
        }
    }
}
