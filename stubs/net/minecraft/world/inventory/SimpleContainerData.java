// Stand-in for the game's SimpleContainerData: the client's copy of a menu's ints, an array.
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] values;

    public SimpleContainerData(int size) {
        this.values = new int[size];
    }

    /** get */
    public int m_6413_(int index) {
        return values[index];
    }

    /** set */
    public void m_8050_(int index, int value) {
        values[index] = value;
    }

    /** getCount */
    public int m_6499_() {
        return values.length;
    }
}
