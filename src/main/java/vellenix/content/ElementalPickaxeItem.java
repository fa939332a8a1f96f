package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;

/** The elemental pickaxe, of thaumium; the arcane bore dowses with it. */
public class ElementalPickaxeItem extends PickaxeItem {
    public ElementalPickaxeItem(Item.Properties properties) {
        // Attack bonus 1 and speed -2.8, on top of the thaumium tier.
        super(ThaumiumToolTier.INSTANCE, 1, -2.8F, properties);
    }
}
