// Stand-in for the game's ArmorMaterial: what a piece of armour is made of. The host reads nothing
// from it.
package net.minecraft.world.item;

public interface ArmorMaterial {
}
