// Stand-in for the game's BiomeTags: the vanilla biome tags this mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    /** IS_OCEAN */
    public static final TagKey<Biome> f_207603_ = create("is_ocean");
    /** IS_OVERWORLD */
    public static final TagKey<Biome> f_215817_ = create("is_overworld");
    /** IS_TAIGA */
    public static final TagKey<Biome> f_207609_ = create("is_taiga");
    /** IS_JUNGLE */
    public static final TagKey<Biome> f_207610_ = create("is_jungle");
    /** IS_FOREST */
    public static final TagKey<Biome> f_207611_ = create("is_forest");
    /** IS_NETHER */
    public static final TagKey<Biome> f_207612_ = create("is_nether");

    private BiomeTags() {
    }

    private static TagKey<Biome> create(String name) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", name));
    }
}
