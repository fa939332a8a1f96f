// Stand-in for the game's LootDataManager: the loot tables the data packs hold, by id.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    /** Replaces the tables with those read from the data packs. */
    public void replace(Map<ResourceLocation, LootTable> loaded) {
        tables.clear();
        tables.putAll(loaded);
    }

    /** getLootTable: the empty table for an unknown id */
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
