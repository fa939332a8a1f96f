/*
 * Builds a fixed table from biome ids to world-generation profiles. Each listed biome names a set
 * of Kind traits, and put folds them into one Profile: the average aura, one aspect per trait, the
 * first nonzero greatwood chance, and magical and sandy flags. The table is filled once during
 * class initialization and kept as an immutable copy. get looks a biome up by holder or by id and
 * falls back to UNKNOWN for anything unlisted.
 */
package vellenix.content;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class LegacyBiomeProfiles {
    private LegacyBiomeProfiles() {}

    /**
     * Per-trait values: an aura weight that gets averaged, an aspect name (null for MAGICAL), and
     * a greatwood chance that the two-argument constructor sets to 0.
     */
    private enum Kind {
        HOT(100, "ignis"), COLD(80, "ordo"), SPARSE(80, "perditio"),
        DENSE(100, "ordo"), WET(80, "aqua"), DRY(80, "perditio"),
        SAVANNA(80, "aer", .2F), CONIFEROUS(100, "terra", .2F),
        JUNGLE(100, "herba"), SPOOKY(80, "spiritus"), DEAD(50, "mortuus"),
        LUSH(100, "herba", .5F), NETHER(120, "ignis"), END(80, "vacuos"),
        MUSHROOM(140, "ordo"), MAGICAL(100, null, 1F), OCEAN(120, "aqua"),
        RIVER(100, "aqua"), MESA(80, "ignis"), FOREST(120, "terra", 1F),
        PLAINS(80, "aer", .2F), MOUNTAIN(100, "aer"), HILLS(120, "aer"),
        SWAMP(120, "perditio", .2F), SANDY(80, "terra"), SNOWY(80, "ordo"),
        WASTELAND(80, "perditio"), BEACH(80, "terra");

        final int aura;
        final String aspect;
        final float greatwood;

        Kind(int aura, String aspect) {
            this(aura, aspect, 0F);
        }

        Kind(int aura, String aspect, float greatwood) {
            this.aura = aura;
            this.aspect = aspect;
            this.greatwood = greatwood;
        }
    }

    public record Profile(AuraNodeGeneration.BiomeProfile node, float greatwoodChance,
            boolean magical, boolean sandySurface) {}

    /**
     * Fallback for unlisted or keyless biomes: aura 100, no aspects, not tainted, no greatwood,
     * and neither magical nor sandy.
     */
    private static final Profile UNKNOWN = new Profile(
            new AuraNodeGeneration.BiomeProfile(100, List.of(), false), 0F, false, false);
    private static final Map<ResourceLocation, Profile> PROFILES = create();

    /**
     * The MAGICAL_FORESTS tag is checked before the biome's own key, so every biome in that tag,
     * listed or not, gets the magical forest profile. A holder with no key gets UNKNOWN.
     */
    public static Profile get(Holder<Biome> biome) {
        if (biome.m_203656_(TCBiomes.MAGICAL_FORESTS))
            return get(TCBiomes.MAGICAL_FOREST.m_135782_());
        return biome.m_203543_()
                .map(key -> get(key.m_135782_()))
                .orElse(UNKNOWN);
    }

    public static Profile get(ResourceLocation id) {
        return PROFILES.getOrDefault(id, UNKNOWN);
    }

    private static Map<ResourceLocation, Profile> create() {
        HashMap<ResourceLocation, Profile> profiles = new HashMap<>();
        vanilla(profiles, "ocean", Kind.OCEAN);
        vanilla(profiles, "deep_ocean", Kind.OCEAN);
        vanilla(profiles, "plains", Kind.PLAINS);
        vanilla(profiles, "desert", Kind.HOT, Kind.DRY, Kind.SANDY);
        vanilla(profiles, "windswept_hills", Kind.MOUNTAIN, Kind.HILLS);
        vanilla(profiles, "forest", Kind.FOREST);
        vanilla(profiles, "taiga", Kind.COLD, Kind.CONIFEROUS, Kind.FOREST);
        vanilla(profiles, "swamp", Kind.WET, Kind.SWAMP);
        vanilla(profiles, "river", Kind.RIVER);
        vanilla(profiles, "nether_wastes", Kind.HOT, Kind.DRY, Kind.NETHER);
        vanilla(profiles, "the_end", Kind.COLD, Kind.DRY, Kind.END);
        vanilla(profiles, "frozen_ocean", Kind.COLD, Kind.OCEAN, Kind.SNOWY);
        vanilla(profiles, "frozen_river", Kind.COLD, Kind.RIVER, Kind.SNOWY);
        vanilla(profiles, "snowy_plains", Kind.COLD, Kind.SNOWY, Kind.WASTELAND);
        vanilla(profiles, "mushroom_fields", Kind.MUSHROOM);
        vanilla(profiles, "beach", Kind.BEACH);
        vanilla(profiles, "jungle", Kind.HOT, Kind.WET, Kind.DENSE, Kind.JUNGLE);
        vanilla(profiles, "sparse_jungle", Kind.HOT, Kind.WET, Kind.JUNGLE, Kind.FOREST);
        vanilla(profiles, "stony_shore", Kind.BEACH);
        vanilla(profiles, "snowy_beach", Kind.COLD, Kind.BEACH, Kind.SNOWY);
        vanilla(profiles, "birch_forest", Kind.FOREST);
        vanilla(profiles, "dark_forest", Kind.SPOOKY, Kind.DENSE, Kind.FOREST);
        vanilla(profiles, "snowy_taiga", Kind.COLD, Kind.CONIFEROUS, Kind.FOREST, Kind.SNOWY);
        vanilla(profiles, "old_growth_pine_taiga", Kind.COLD, Kind.CONIFEROUS, Kind.FOREST);
        vanilla(profiles, "windswept_forest", Kind.MOUNTAIN, Kind.FOREST, Kind.SPARSE);
        vanilla(profiles, "savanna", Kind.HOT, Kind.SAVANNA, Kind.PLAINS, Kind.SPARSE);
        vanilla(profiles, "savanna_plateau", Kind.HOT, Kind.SAVANNA, Kind.PLAINS, Kind.SPARSE);
        vanilla(profiles, "badlands", Kind.MESA, Kind.SANDY);
        vanilla(profiles, "wooded_badlands", Kind.MESA, Kind.SPARSE, Kind.SANDY);
        // Tainted land is the only entry created with the tainted flag set.
        put(profiles, "thaumcraft:tainted_land", true, Kind.MAGICAL, Kind.WASTELAND);
        put(profiles, "thaumcraft:eerie", false, Kind.MAGICAL, Kind.SPOOKY);
        put(profiles, "thaumcraft:eldritch_lands", false,
                Kind.MAGICAL, Kind.SPOOKY, Kind.END);
        put(profiles, "thaumcraft:magical_forest", false, Kind.MAGICAL, Kind.FOREST);
        return Map.copyOf(profiles);
    }

    private static void vanilla(Map<ResourceLocation, Profile> profiles, String path, Kind... kinds) {
        put(profiles, "minecraft:" + path, false, kinds);
    }

    private static void put(Map<ResourceLocation, Profile> profiles, String id,
            boolean tainted, Kind... kinds) {
        // EnumSet drops duplicates and orders traits by enum declaration rather than argument
        // order, which decides both the aspect order and which greatwood chance wins. Every call
        // passes at least one kind, which EnumSet.copyOf needs for a plain collection.
        EnumSet<Kind> ordered = EnumSet.copyOf(Arrays.asList(kinds));
        // Integer average that truncates. For savanna, HOT 100 + SPARSE 80 + SAVANNA 80 + PLAINS
        // 80 = 340, and 340 divided by 4 is 85.
        int aura = ordered.stream().mapToInt(kind -> kind.aura).sum() / ordered.size();
        // Repeated aspects are kept, so taiga yields [ordo, terra, terra], and MAGICAL adds a null
        // element.
        List<String> aspects = ordered.stream().map(kind -> kind.aspect).toList();
        // Takes the first positive chance in enum order, not the largest. Taiga has CONIFEROUS 0.2
        // ahead of FOREST 1.0, so its chance is 0.2.
        float trees = ordered.stream().filter(kind -> kind.greatwood > 0F)
                .findFirst().map(kind -> kind.greatwood).orElse(0F);
        profiles.put(ResourceLocation.parse(id), new Profile(
                new AuraNodeGeneration.BiomeProfile(aura, aspects, tainted), trees,
                ordered.contains(Kind.MAGICAL), ordered.contains(Kind.SANDY)));
    }
}
