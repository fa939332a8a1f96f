package vellenix.aspect.addon;

import net.minecraftforge.fml.common.Mod;

/** An add-on mod that only ships aspect definitions, loaded by the host beside the mod in tests. */
@Mod("aspectaddon")
public class AspectAddon {
}
