// Stand-in for the game's Property: a named block state property and the values it may take.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Identity equality here; the game compares name and type.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    /** getName */
    public String m_61708_() {
        return name;
    }

    /** getPossibleValues */
    public abstract Collection<T> m_6908_();

    /** getName: the name a value is saved and matched under */
    public abstract String m_6940_(T value);

    /** getValue: the value of that name; empty for a name the property lacks */
    public abstract Optional<T> m_6215_(String name);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + type + ", values=" + m_6908_() + "}";
    }
}
