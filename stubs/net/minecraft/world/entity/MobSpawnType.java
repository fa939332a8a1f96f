// Stand-in for the game's MobSpawnType: why a mob is being spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    /**
     * Only two of the game's spawn reasons; the game has more, such as SPAWN_EGG.
     */
    NATURAL, SPAWNER
}
