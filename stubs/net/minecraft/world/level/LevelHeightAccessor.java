// Stand-in for the game's LevelHeightAccessor: whatever knows the lowest and highest block heights.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getMinBuildHeight: the lowest y that holds blocks */
    int m_141937_();

    /** getMaxBuildHeight: one above the highest y that holds blocks */
    int m_151558_();

    /** getHeight: how many block layers there are */
    default int m_141928_() {
        return m_151558_() - m_141937_();
    }
}
