package vellenix.content;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

/** The thaumatorium. A wand click on a crucible with the upper parts above forms it. */
public class ThaumatoriumBlock extends Block {
    public ThaumatoriumBlock(Properties properties) {
        super(properties);
    }

    /** This block is not registered in this build yet, so formation passes the click on. */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        return InteractionResult.PASS;
    }
}
