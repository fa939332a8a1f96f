// Stand-in for Forge's LevelEvent: events of a level: its unloading, and the query for a position's spawn pool.
package net.minecraftforge.event.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    /** A level is unloaded, as its server stops. */
    public static class Unload extends LevelEvent {
        public Unload(LevelAccessor level) {
            super(level);
        }
    }

    /**
     * The mobs of one category that may spawn at a position, starting from the biome's pool; listeners
     * add or remove rows, and the spawner picks from what is left.
     */
    public static class PotentialSpawns extends LevelEvent {
        private final MobCategory category;
        private final BlockPos pos;
        private final List<MobSpawnSettings.SpawnerData> list;
        private final List<MobSpawnSettings.SpawnerData> view;

        public PotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos,
                WeightedRandomList<MobSpawnSettings.SpawnerData> oldList) {
            super(level);
            this.category = category;
            this.pos = pos;
            this.list = new ArrayList<>(oldList.m_146338_());
            this.view = Collections.unmodifiableList(list);
        }

        public MobCategory getMobCategory() {
            return category;
        }

        public BlockPos getPos() {
            return pos;
        }

        /** The rows as they stand; read-only, changed through add and remove. */
        public List<MobSpawnSettings.SpawnerData> getSpawnerDataList() {
            return view;
        }

        /**
         * Rows can only be added here; Forge also has removeSpawnerData.
         */
        public void addSpawnerData(MobSpawnSettings.SpawnerData data) {
            list.add(data);
        }
    }
}
