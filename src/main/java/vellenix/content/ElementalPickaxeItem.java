package vellenix.content;

import net.minecraft.world.item.Item;

/** The elemental pickaxe; the arcane bore dowses with it. */
public class ElementalPickaxeItem extends Item {
    public ElementalPickaxeItem(Item.Properties properties) {
        super(properties);
    }
}
