// Stand-in for Forge's registry: ids mapped to values, in registration order, frozen against repeats.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ForgeRegistry<V> implements IForgeRegistry<V>, net.minecraft.core.Registry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private volatile Map<ResourceLocation, Set<V>> tags = Map.of();

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    /**
     * Forge's registry rejects a null value and any entry added once the registry is locked after
     * loading; this stub checks only for a repeated key, at any time.
     */
    public synchronized void register(ResourceLocation key, V value) {
        if (values.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        }
        values.put(key, value);
        // A value already held under another key is accepted here, and getKey then gives the later
        // key; Forge throws when one value is registered twice.
        keys.put(value, key);
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    @Override
    public V getValue(ResourceLocation key) {
        return values.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return values.containsKey(key);
    }

    @Override
    public net.minecraft.core.Holder.Reference<V> m_246971_(net.minecraft.resources.ResourceKey<V> key) {
        V value = key.registry().equals(name) ? values.get(key.m_135782_()) : null;
        if (value == null) {
            throw new IllegalStateException("Missing key in " + name + ": " + key);
        }
        return new net.minecraft.core.Holder.Reference<>(this, value);
    }

    @Override
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    public net.minecraft.core.HolderGetter<V> m_255303_() {
        return key -> key.registry().equals(name) && values.containsKey(key.m_135782_())
            ? java.util.Optional.of(new net.minecraft.core.Holder.Reference<>(this, values.get(key.m_135782_())))
            : java.util.Optional.empty();
    }

    /** Whether the value is in the tag, as the tags were last loaded. */
    public boolean isIn(TagKey<V> tag, V value) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(value);
    }

    /** The tags holding the value, as the tags were last loaded. */
    public java.util.stream.Stream<TagKey<V>> tagsOf(V value) {
        return tags.entrySet().stream().filter(entry -> entry.getValue().contains(value))
                .map(entry -> new TagKey<V>(getRegistryName(), entry.getKey()));
    }

    /** The tags as last loaded; a tag read here keeps that load's values. */
    public net.minecraftforge.registries.tags.ITagManager<V> tags() {
        return name -> {
            Set<V> members = tags.getOrDefault(name.location(), Set.of());
            return members::iterator;
        };
    }

    /** Set by the host whenever it loads tags. */
    public void bindTags(Map<ResourceLocation, Set<V>> loaded) {
        tags = Map.copyOf(loaded);
    }

    /** The folder under data/<namespace>/tags/ that holds this registry's tags. */
    public String tagFolder() {
        return switch (name.toString()) {
            case "minecraft:item", "minecraft:block", "minecraft:fluid", "minecraft:entity_type" -> name.m_135815_() + "s";
            default -> name.m_135827_().equals("minecraft") ? name.m_135815_() : name.m_135827_() + "/" + name.m_135815_();
        };
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
