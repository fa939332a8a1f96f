// Stand-in for the game's OptionInstance: one option's current value.
package net.minecraft.client;

public class OptionInstance<T> {
    /**
     * Final, with no setter, unlike the game's option.
     */
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    /** get */
    public T m_231551_() {
        return value;
    }
}
