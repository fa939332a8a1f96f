package vellenix.content;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's world generation features. Where and how often they run is data: the configured and
 * placed features under worldgen/, and the biome modifiers that add them to biomes.
 */
public final class TCWorldFeatures {
    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "thaumcraft");

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> NATURAL_AURA =
            FEATURES.register("natural_aura", NaturalAuraFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> OBSIDIAN_TOTEM =
            FEATURES.register("obsidian_totem", ObsidianTotemFeature::new);

    private TCWorldFeatures() {
    }

    public static void register(IEventBus bus) {
        FEATURES.register(bus);
    }
}
