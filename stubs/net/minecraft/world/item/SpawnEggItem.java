// Stand-in for the game's SpawnEggItem: only its type is asked for; the host spawns nothing from it.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Item.Properties properties) {
        super(properties);
    }
}
