/*
 * Registers the haste and repair enchantments under the thaumcraft namespace, each made by its
 * legacy class's no-argument constructor.
 */
package vellenix.content;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's two enchantments; their ids are the ones the legacy enchanting table names. */
public final class TCEnchantments {
    private static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "thaumcraft");

    public static final RegistryObject<Enchantment> HASTE = ENCHANTMENTS.register("haste", LegacyHasteEnchantment::new);
    public static final RegistryObject<Enchantment> REPAIR = ENCHANTMENTS.register("repair", LegacyRepairEnchantment::new);

    private TCEnchantments() {
    }

    public static void register(IEventBus bus) {
        // Must run on the mod event bus before the registries fire; until then HASTE.get() and
        // REPAIR.get() have nothing to return.
        ENCHANTMENTS.register(bus);
    }
}
