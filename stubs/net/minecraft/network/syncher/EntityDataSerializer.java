// Stand-in for the game's EntityDataSerializer: the kind of a synced value. The host syncs within one
// JVM, so a kind only needs to copy its value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** copy: values of the kinds this mod uses are immutable, so the value itself */
    default T m_7020_(T value) {
        return value;
    }
}
