// Stand-in for the game's BlockStateProperties: the shared block state properties this mod names.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * The game orders horizontal facing north, east, south, west.
 */
public final class BlockStateProperties {
    /** LIT */
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    /** HORIZONTAL_FACING */
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing",
        List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    /** WATERLOGGED */
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    /** FACING: any of the six sides */
    public static final DirectionProperty f_61372_ = new DirectionProperty("facing", List.of(Direction.values()));

    /** OPEN */
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    /** POWERED */
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");

    private BlockStateProperties() {
    }
}
