// Stand-in for the game's DataSlot: one int a menu keeps in step with its screen.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    /** get */
    public abstract int m_6501_();

    /** set */
    public abstract void m_6422_(int value);
}
