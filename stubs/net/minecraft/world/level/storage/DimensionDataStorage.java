// Stand-in for the game's DimensionDataStorage: a level's saved data, by name. The host keeps the
// live objects, and the tags of data it has saved (by save()), which a later computeIfAbsent loads.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** computeIfAbsent: the data of that name, loaded from its saved tag or else created */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? load.apply(tag.m_6426_()) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** set: the data of that name is now this one */
    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Forgets the live objects, as a restart would; the saved tags stay. */
    public void unload() {
        cache.clear();
    }
}
