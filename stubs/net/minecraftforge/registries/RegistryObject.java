// Stand-in for Forge's RegistryObject: a lazy reference to a registered value.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation id;

    RegistryObject(ResourceLocation registryName, ResourceLocation id) {
        this.registryName = registryName;
        this.id = id;
    }

    /** create: a reference to the value of that name in the registry */
    public static <T> RegistryObject<T> create(ResourceLocation name, ForgeRegistry<T> registry) {
        return new RegistryObject<>(registry.getRegistryName(), name);
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        ForgeRegistry<T> registry = RegistryManager.ACTIVE.getRegistry(registryName);
        return registry != null && registry.containsKey(id);
    }

    @Override
    public T get() {
        ForgeRegistry<T> registry = RegistryManager.ACTIVE.getRegistry(registryName);
        T value = registry == null ? null : registry.getValue(id);
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }
}
