/*
 * Registers the mod's world generation features, most of them thin wrappers that hand the
 * placement context's level, origin and random to a growth routine elsewhere in the mod. simple()
 * builds each wrapper as an anonymous Feature with no configuration, and the routine's boolean
 * becomes the feature's placement result. Five features are their own classes instead, constructed
 * by reference. Entries are created lazily from their suppliers, so no Feature object exists until
 * Forge fires the feature registration event after register() has added the register to the mod
 * bus.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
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
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOREST_MOSS =
            FEATURES.register("forest_moss", ForestMossFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOREST_MUSHROOM =
            FEATURES.register("forest_mushroom", ForestMushroomFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOREST_REEDS =
            FEATURES.register("forest_reeds", ForestReedsFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> MANA_POD =
            simple("mana_pod", ManaPodBlock::hang);
    /** A greatwood where the biome grows them: its profile's greatwood chance decides. */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> GREATWOOD = simple("greatwood",
            (level, origin, random) -> random.m_188501_() < LegacyBiomeProfiles.get(level.m_204166_(origin)).greatwoodChance()
                    && GreatwoodGrowth.natural(level, origin, random));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SILVERWOOD = simple("silverwood",
            (level, origin, random) -> SilverwoodGrowth.natural(level, origin, random, 7, 5));
    /**
     * A new ForestOakGrowth is made for every placement, so each call starts from a fresh
     * instance.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOREST_OAK = simple("forest_oak",
            (level, origin, random) -> new ForestOakGrowth().grow(level, origin, random));
    /**
     * The method reference must match Growth's shape: level, origin and random in, a boolean out.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SMALL_OAK = simple("small_oak", LegacySmallOak::grow);
    /**
     * The flower is chosen once per placement, from the same random that then drives
     * LegacyForestPlants.flowers.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOREST_FLOWERS = simple("forest_flowers",
            (level, origin, random) -> LegacyForestPlants.flowers(level, origin, random, LegacyForestPlants.forestFlower(random)));
    /** A mound, its middle nine blocks below the surface at the origin. */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> MOUND = simple("mound",
            (level, origin, random) -> LegacyMound.generate(level.m_6018_(), origin.m_6625_(9), random));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOREST_GRASS = simple("forest_grass",
            (level, origin, random) -> LegacyForestPlants.grass(level, origin, random, false));

    private TCWorldFeatures() {
    }

    /** Growth written as a plain call: the generation at the feature's origin, with its random. */
    private interface Growth {
        /**
         * Returns whether anything was generated; simple() passes that value back unchanged as the
         * feature's result.
         */
        boolean grow(WorldGenLevel level, BlockPos origin, RandomSource random);
    }

    /**
     * The Feature is built inside the supplier, so it is created when the register fires, not when
     * the static field is initialised.
     */
    private static RegistryObject<Feature<NoneFeatureConfiguration>> simple(String name, Growth growth) {
        return FEATURES.register(name, () -> new Feature<>(NoneFeatureConfiguration.f_67815_) {
            @Override
            public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                // Level, origin and random come straight from the placement context; the growth
                // sees no configuration and no chunk generator.
                return growth.grow(context.m_159774_(), context.m_159777_(), context.m_225041_());
            }
        });
    }

    public static void register(IEventBus bus) {
        FEATURES.register(bus);
    }
}
