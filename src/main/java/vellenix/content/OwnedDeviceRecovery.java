package vellenix.content;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

/** A wand click that picks up a device its owner placed. */
public final class OwnedDeviceRecovery {
    private OwnedDeviceRecovery() {}

    /** No device of the mod keeps an owner to recover it, so every click passes on. */
    public static InteractionResult recover(UseOnContext context) {
        // PASS leaves the click to whatever handles it next, and nothing is picked up.
        return InteractionResult.PASS;
    }
}
