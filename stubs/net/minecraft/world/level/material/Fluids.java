// Stand-in for the game's Fluids: the vanilla fluids this mod names, registered on first use.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = register("empty", new Fluid(true));
    /** WATER */
    public static final Fluid f_76193_ = register("water", new Fluid(false));
    /** LAVA */
    public static final Fluid f_76195_ = register("lava", new Fluid(false));

    private static Fluid register(String name, Fluid fluid) {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", name), fluid);
        return fluid;
    }
}
