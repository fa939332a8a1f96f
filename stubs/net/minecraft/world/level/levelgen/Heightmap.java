// Stand-in for the game's Heightmap: only the kinds a spawn placement names.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Types: what counts as the top block of a column */
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
