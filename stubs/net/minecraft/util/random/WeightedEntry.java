// Stand-in for the game's WeightedEntry: anything that carries its own weight.
package net.minecraft.util.random;

public interface WeightedEntry {
    /** getWeight */
    Weight m_142631_();
}
