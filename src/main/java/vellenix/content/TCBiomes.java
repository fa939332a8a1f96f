package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/** The mod's biomes. They come from the data pack, so only their keys live here. */
public final class TCBiomes {
    /**
     * Keys only name biomes; these ids must match the biome files the data pack supplies.
     */
    public static final ResourceKey<Biome> MAGICAL_FOREST =
            ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.fromNamespaceAndPath("thaumcraft", "magical_forest"));
    public static final ResourceKey<Biome> TAINTED_LAND =
            ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.fromNamespaceAndPath("thaumcraft", "tainted_land"));
    /** Biomes that count as magical forest wherever they come from. */
    public static final TagKey<Biome> MAGICAL_FORESTS =
            TagKey.m_203882_(Registries.f_256952_, ResourceLocation.fromNamespaceAndPath("thaumcraft", "magical_forests"));

    /** Whether the position lies in tainted land. */
    public static boolean isTainted(ServerLevel level, BlockPos pos) {
        // Tests the single key TAINTED_LAND rather than a tag like MAGICAL_FORESTS, so no other
        // biome counts as tainted.
        return level.m_204166_(pos).m_203565_(TAINTED_LAND);
    }

    private TCBiomes() {
    }
}
