package vellenix.client;

import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Client hooks of the casting wand. The wand draws as its ordinary item model, so it keeps every
 * default the extension offers.
 */
public class WandItemExtension implements IClientItemExtensions {
}
