// Stand-in for the game's StateDefinition: an owner's properties and one state for every combination of
// their values.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final ImmutableSortedMap<String, Property<?>> properties;
    private final ImmutableList<S> states;

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.properties = ImmutableSortedMap.copyOf(properties);
        // As the game does: properties in name order, the last one changing fastest.
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : this.properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combination : combinations) {
                for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> extended = new LinkedHashMap<>(combination);
                    extended.put(property, value);
                    next.add(extended);
                }
            }
            combinations = next;
        }
        this.states = combinations.stream().map(values -> factory.create(owner, ImmutableMap.copyOf(values)))
            .collect(ImmutableList.toImmutableList());
    }

    /** getPossibleStates */
    public ImmutableList<S> m_61056_() {
        return states;
    }

    /** any: the first state */
    public S m_61090_() {
        return states.get(0);
    }

    /** getProperty: null when the owner has no property of that name */
    public Property<?> m_61081_(String name) {
        return properties.get(name);
    }

    /** The host's own way to make a state from its owner and values (the game's also takes a codec). */
    public interface Factory<O, S> {
        S create(O owner, ImmutableMap<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new HashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                // Only a repeated name is refused here. The game also checks the name's characters
                // and asks for more than one value.
                if (properties.putIfAbsent(property.m_61708_(), property) != null) {
                    throw new IllegalArgumentException("Duplicate property " + property.m_61708_() + " of " + owner);
                }
            }
            return this;
        }

        /** create */
        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
