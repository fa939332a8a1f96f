// Stand-in for the game's MobSpawnSettings: only the spawn pool row.
package net.minecraft.world.level.biome;

import net.minecraft.util.random.Weight;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.world.entity.EntityType;

public class MobSpawnSettings {
    /** SpawnerData: an entity type spawned in groups of minCount to maxCount, with a weight in its pool. */
    public static class SpawnerData implements WeightedEntry {
        /** type */
        public final EntityType<?> f_48404_;
        /** minCount */
        public final int f_48405_;
        /** maxCount */
        public final int f_48406_;
        private final Weight weight;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.f_48404_ = type;
            this.weight = Weight.m_146282_(weight);
            this.f_48405_ = minCount;
            this.f_48406_ = maxCount;
        }

        @Override
        public Weight m_142631_() {
            return weight;
        }
    }
}
