// Stand-in for the game's Pose: the body posture that picks an entity's size.
package net.minecraft.world.entity;

/**
 * Only STANDING here; the game also has CROUCHING, SWIMMING and others.
 */
public enum Pose {
    /** STANDING */
    STANDING
}
