// Stand-in for the game's PotionItem: a bottle whose potion is the "Potion" id in the stack's tag.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }
}
