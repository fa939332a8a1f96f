// Stand-in for Forge's RegisterEvent: fired on the mod bus once per registry to fill it.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceLocation registryName, ResourceLocation name, Supplier<T> value) {
        if (registryName.equals(registry.getRegistryName())) {
            ((ForgeRegistry<T>) registry).register(name, value.get());
        }
    }
}
