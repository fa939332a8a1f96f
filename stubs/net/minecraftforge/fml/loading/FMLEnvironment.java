// Stand-in for Forge's FMLEnvironment: the host runs an integrated server, so the side is the client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
