/*
 * Registers one fluid, DEATH, in a deferred register under the "thaumcraft" namespace;
 * register(bus) must hand that register to the mod event bus before the entry can be resolved.
 */
package vellenix.content;

import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's fluids: the liquid that finite fluid blocks hold. */
public final class TCFluids {
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, "thaumcraft");

    /**
     * DEATH.get() works only after the fluid registry event has run.
     */
    public static final RegistryObject<Fluid> DEATH = FLUIDS.register("liquid_death", () -> new Fluid(false));

    private TCFluids() {
    }

    public static void register(IEventBus bus) {
        FLUIDS.register(bus);
    }
}
