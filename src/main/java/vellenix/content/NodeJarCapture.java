package vellenix.content;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/** Wand formation of an aura node sealed in a ring of jars into a node jar. */
public final class NodeJarCapture {
    private NodeJarCapture() {}

    /**
     * PASS leaves the click to the next formation. The blocks this structure is made of are not in
     * this build yet, so no clicked block can start it.
     */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        return InteractionResult.PASS;
    }
}
