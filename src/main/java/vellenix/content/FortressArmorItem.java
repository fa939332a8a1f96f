package vellenix.content;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * Fortress armour (helmet, chestplate and leggings). It absorbs by FortressProtection's rules; a
 * piece may carry a mask, its "mask" tag, which raises the set's absorption.
 */
public class FortressArmorItem extends ArmorItem {
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        // Durability is 40 times the piece's base: helmet 440, chestplate 640, leggings 600, boots
        // 520.
        @Override public int m_266425_(Type type) { return 40 * switch (type) { case HELMET -> 11; case CHESTPLATE -> 16; case LEGGINGS -> 15; case BOOTS -> 13; }; }
        @Override public int m_7365_(Type type) { return switch (type) { case HELMET, BOOTS -> 3; case CHESTPLATE -> 8; case LEGGINGS -> 6; }; }
    };

    public FortressArmorItem(Type type) {
        super(MATERIAL, type, new Item.Properties());
    }
}
