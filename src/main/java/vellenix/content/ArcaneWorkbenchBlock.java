package vellenix.content;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

/** The arcane workbench. A wand click on a crafting table forms it. */
public class ArcaneWorkbenchBlock extends Block {
    public ArcaneWorkbenchBlock(Properties properties) {
        super(properties);
    }

    /** This block is not registered in this build yet, so formation passes the click on. */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        return InteractionResult.PASS;
    }
}
