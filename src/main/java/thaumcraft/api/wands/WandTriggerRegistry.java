package thaumcraft.api.wands;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

/** Wand triggers on clicked blocks that run before every built-in wand action. */
public final class WandTriggerRegistry {
    private WandTriggerRegistry() {}

    /** No file of the project defines a trigger, so every click passes on to the wand. */
    public static InteractionResult perform(UseOnContext context) {
        // PASS tells the caller to go on with the wand's built-in action for this click.
        return InteractionResult.PASS;
    }
}
