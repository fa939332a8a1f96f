// Stand-in for the game's Biomes: the keys of the vanilla biomes this mod names. The game's own
// biomes are in the biome registry before any data pack adds more.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Biomes {
    /** PLAINS */
    public static final ResourceKey<Biome> f_48202_ = register("plains");
    /** DESERT */
    public static final ResourceKey<Biome> f_48203_ = register("desert");
    /** FOREST */
    public static final ResourceKey<Biome> f_48205_ = register("forest");
    /** TAIGA */
    public static final ResourceKey<Biome> f_48206_ = register("taiga");
    /** JUNGLE */
    public static final ResourceKey<Biome> f_48222_ = register("jungle");
    /** NETHER_WASTES */
    public static final ResourceKey<Biome> f_48209_ = register("nether_wastes");
    /** SOUL_SAND_VALLEY */
    public static final ResourceKey<Biome> f_48199_ = register("soul_sand_valley");
    /** CRIMSON_FOREST */
    public static final ResourceKey<Biome> f_48200_ = register("crimson_forest");
    /** WARPED_FOREST */
    public static final ResourceKey<Biome> f_48201_ = register("warped_forest");
    /** BASALT_DELTAS */
    public static final ResourceKey<Biome> f_48175_ = register("basalt_deltas");

    private Biomes() {
    }

    private static ResourceKey<Biome> register(String name) {
        ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", name));
        ForgeRegistries.BIOMES.register(key.m_135782_(), new Biome());
        return key;
    }
}
