// Stand-in for Forge's NewRegistryEvent: fired on the mod bus so mods can make their own registries.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class NewRegistryEvent extends Event {
    public <V> Supplier<IForgeRegistry<V>> create(ResourceLocation name, RegistryBuilder<V> builder) {
        // The builder's settings are ignored and the registry exists at once; Forge builds it from
        // them after this event.
        ForgeRegistry<V> registry = RegistryManager.ACTIVE.create(name);
        return () -> registry;
    }
}
