// Stand-in for Forge's DeferredRegister: entries kept until the registry's RegisterEvent adds them.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceLocation registryName;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private Supplier<RegistryBuilder<T>> registryFactory;
    private IForgeRegistry<T> made;

    private DeferredRegister(ResourceLocation registryName, String modid) {
        this.registryName = registryName;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(ResourceLocation registryName, String modid) {
        return new DeferredRegister<>(registryName, modid);
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryName(), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> value) {
        RegistryObject<I> entry = new RegistryObject<>(registryName, new ResourceLocation(modid, name));
        // Only a repeated name is rejected here; Forge's DeferredRegister also throws when an
        // entry is registered after RegisterEvent has fired, which this stub accepts.
        if (entries.putIfAbsent((RegistryObject<T>) entry, value) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return entry;
    }

    /** The registry this register makes on NewRegistryEvent; available once that event has run. */
    public Supplier<IForgeRegistry<T>> makeRegistry(Supplier<RegistryBuilder<T>> builder) {
        registryFactory = builder;
        return () -> {
            if (made == null) {
                throw new IllegalStateException("Registry " + registryName + " is not made yet");
            }
            return made;
        };
    }

    public void register(IEventBus bus) {
        if (registryFactory != null) {
            bus.addListener(EventPriority.NORMAL, false, NewRegistryEvent.class,
                event -> made = event.create(registryName, registryFactory.get()).get());
        }
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (event.getRegistryName().equals(registryName)) {
                entries.forEach((entry, value) -> event.register(registryName, entry.getId(), value::get));
            }
        });
    }
}
