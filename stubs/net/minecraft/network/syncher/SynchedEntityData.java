// Stand-in for the game's SynchedEntityData: an entity's synced values by key. Setting a different
// value tells the entity at once, as the game does when an update arrives.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // Ids only have to be unique; the host never sends them anywhere.
    private static int nextId;
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // Ids here come from one counter for all classes; the game numbers them per entity class.
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    /** define: the starting value; defining a key twice is a mistake in the entity */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown synced data key " + key.id());
        return (T) values.get(key);
    }

    /** set: a changed value reaches the entity's onSyncedDataUpdated */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        if (!java.util.Objects.equals(old, value)) {
            values.put(key, key.serializer().m_7020_(value));
            entity.m_7350_(key);
        }
    }
}
