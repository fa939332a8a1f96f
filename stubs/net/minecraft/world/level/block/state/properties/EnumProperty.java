// Stand-in for the game's EnumProperty: a property over the constants of an enum, by their saved names.
package net.minecraft.world.level.block.state.properties;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

/**
 * Equal only to itself, unlike the game's, which compares name, class, values and names; duplicate
 * saved names throw, as in the game.
 */
public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final ImmutableSet<T> values;
    private final ImmutableMap<String, T> names;

    protected EnumProperty(String name, Class<T> type, Collection<T> values) {
        super(name, type);
        this.values = ImmutableSet.copyOf(values);
        ImmutableMap.Builder<String, T> names = ImmutableMap.builder();
        values.forEach(value -> names.put(value.m_7912_(), value));
        this.names = names.buildOrThrow();
    }

    /** create: every constant of the enum */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> type) {
        return new EnumProperty<>(name, type, java.util.List.of(type.getEnumConstants()));
    }

    @Override
    public Collection<T> m_6908_() {
        return values;
    }

    @Override
    public String m_6940_(T value) {
        return value.m_7912_();
    }

    @Override
    public Optional<T> m_6215_(String name) {
        return Optional.ofNullable(names.get(name));
    }
}
