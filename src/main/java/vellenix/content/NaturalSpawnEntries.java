package vellenix.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** Rows the mod adds to natural spawn pools. */
final class NaturalSpawnEntries {
    private NaturalSpawnEntries() {
    }

    /** A row of the given weight that spawns groups of min to max of the type. */
    static MobSpawnSettings.SpawnerData get(EntityType<?> type, int weight, int min, int max) {
        // The numbers go to SpawnerData as given. Nothing here checks that min is at most max.
        return new MobSpawnSettings.SpawnerData(type, weight, min, max);
    }
}
