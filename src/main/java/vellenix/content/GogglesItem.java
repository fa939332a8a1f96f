package vellenix.content;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/** Goggles of revealing: worn on the head, or as a head bauble, they show what things are made of. */
public class GogglesItem extends ArmorItem implements RevealingGear {
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        // Durability is 15 × 11 = 165 whatever the slot.
        @Override public int m_266425_(Type type) { return 15 * 11; }
        @Override public int m_7365_(Type type) { return 1; }
    };

    public GogglesItem() {
        super(MATERIAL, Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE));
    }
}
