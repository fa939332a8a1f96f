/*
 * Registers every bundled aspect in the thaumcraft:aspects registry at class load. Entries in the
 * thaumcraft namespace go through ENTRIES, and each other namespace gets its own DeferredRegister.
 * register(bus) must then attach all of these to the mod bus. catalog() merges the bundled entries
 * with whatever the registry holds into an AspectCatalog. It caches the result until the registry
 * instance or its key count changes, or until an id remapping clears the cache.
 */
package vellenix.aspect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IdMappingEvent;
import net.minecraftforge.registries.RegistryBuilder;
import net.minecraftforge.registries.RegistryObject;

import thaumcraft.api.data.StartupDefinitions;

/** Aspect registry with lookup of the bundled aspects. */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public class TCAspects {
    private static final DeferredRegister<Aspect> ENTRIES =
        DeferredRegister.create(ResourceLocation.fromNamespaceAndPath(
            "thaumcraft", "aspects"
        ), "thaumcraft");

    public static final Supplier<IForgeRegistry<Aspect>> REGISTRY =
        ENTRIES.makeRegistry(RegistryBuilder::new);

    private static final Map<String, RegistryObject<Aspect>> BUILT_INS =
        new LinkedHashMap<>();
    private static final Map<String, DeferredRegister<Aspect>> ADDONS =
        new LinkedHashMap<>();

    static {
        // A tag without a colon gets the thaumcraft namespace: "ignis" becomes thaumcraft:ignis
        // and goes to ENTRIES. "mymod:foo" goes to a register created once for mymod.
        for (Aspect definition : AspectDefinitions.bundled().all()) {
            ResourceLocation id = ResourceLocation.parse(
                definition.tag().contains(":") ? definition.tag() :
                "thaumcraft:" + definition.tag()
            );
            DeferredRegister<Aspect> register = id.m_135827_()
                .equals("thaumcraft") ? ENTRIES :
                ADDONS.computeIfAbsent(id.m_135827_(), namespace ->
                    DeferredRegister.create(
                        ResourceLocation.parse("thaumcraft:aspects"),
                        namespace
                    ));
            // Keyed by the raw tag, so get must be given the same tag as in the bundled data.
            BUILT_INS.put(definition.tag(), register.register(
                id.m_135815_(),
                () -> definition
            ));
        }
    }

    private TCAspects() {
    }

    public static void register(IEventBus bus) {
        ENTRIES.register(bus);
        // Registers created per namespace in the static block only take effect if they are
        // registered on the bus here as well.
        ADDONS.values().forEach(entries -> entries.register(bus));
    }

    public static Aspect get(LegacyAspect definition) {
        return BUILT_INS.get(definition.tag()).get();
    }

    private record CatalogCache(
        IForgeRegistry<Aspect> registry,
        int size,
        AspectCatalog catalog
    ) {
    }
    /**
     * Guarded by the class lock through the two synchronized methods below.
     */
    private static CatalogCache cached;

    @SubscribeEvent
    public static synchronized void remapped(IdMappingEvent event) {
        // Id remapping can change registry contents without changing the key count, so the cache
        // is dropped outright.
        cached = null;
    }

    /** Catalog of bundled and registered aspects, cached until the registry changes. */
    public static synchronized AspectCatalog catalog() {
        IForgeRegistry<Aspect> registry = REGISTRY.get();
        int size = registry.getKeys().size();
        if (
            cached != null &&
            cached.registry() == registry &&
            cached.size() == size
        ) {
            return cached.catalog();
        }
        // Bundled entries go first and keep their order; putIfAbsent then lets a registry value
        // with the same tag yield to the bundled one, so no duplicate tag reaches AspectCatalog.
        LinkedHashMap<String, Aspect> ordered = new LinkedHashMap<>();
        BUILT_INS.forEach((tag, entry) -> ordered.put(tag, entry.get()));
        registry.getValues().forEach(value -> ordered.putIfAbsent(
            value.tag(),
            value
        ));
        AspectCatalog result = new AspectCatalog(
            ordered.values(),
            StartupDefinitions.rules().allowAspectCycles(),
            StartupDefinitions.rules().aspectAliases()
        );
        cached = new CatalogCache(registry, size, result);
        return result;
    }
}
