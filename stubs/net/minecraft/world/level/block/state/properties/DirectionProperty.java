// Stand-in for the game's DirectionProperty: a block state property over some of the six sides.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    /** create: a property over the sides given */
    public static DirectionProperty m_61549_(String name, Direction... values) {
        return new DirectionProperty(name, java.util.List.of(values));
    }
}
