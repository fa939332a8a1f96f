// Stand-in for the game's BlockPathTypes: what a path step through a block is like, with the mob's
// default cost for it (negative: never).
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED(-1.0F), OPEN(0.0F), WALKABLE(0.0F), WATER(8.0F), DOOR_OPEN(0.0F), DOOR_WOOD_CLOSED(-1.0F);

    private final float malus;

    BlockPathTypes(float malus) {
        this.malus = malus;
    }

    /** getMalus */
    public float m_77124_() {
        return malus;
    }
}
