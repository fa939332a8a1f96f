/*
 * Registers one entity attribute, the runic shield, whose value starts at 0 and is kept between 0
 * and 1024; it exists only after register(bus) attaches the deferred register to the mod event
 * bus.
 */
package vellenix.content;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity attributes. */
public final class TCAttributes {
    /**
     * RUNIC_SHIELD.get() works only after this register has fired its registry event on the bus.
     */
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "thaumcraft");

    /** The runic shield's maximum; worn gear raises it with modifiers. */
    public static final RegistryObject<Attribute> RUNIC_SHIELD = ATTRIBUTES.register("runic_shield",
            () -> new RangedAttribute("attribute.name.thaumcraft.runic_shield", 0, 0, 1024));

    private TCAttributes() {
    }

    public static void register(IEventBus bus) {
        ATTRIBUTES.register(bus);
    }
}
