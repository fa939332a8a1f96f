// Stand-in for the game's Holder: a registered value, asked about its tags through its registry.
package net.minecraft.core;

import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistry;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** get: Forge makes every holder a supplier of its value */
    default T get() {
        return m_203334_();
    }

    /** is: whether the value is in the tag */
    boolean m_203656_(TagKey<T> tag);

    /** is: whether the value is the one registered under the key */
    boolean m_203565_(net.minecraft.resources.ResourceKey<T> key);

    /** unwrapKey: the value's key, where the holder knows it */
    default java.util.Optional<net.minecraft.resources.ResourceKey<T>> m_203543_() {
        return java.util.Optional.empty();
    }

    /** Reference: a value bound to the registry that holds it. */
    final class Reference<T> implements Holder<T> {
        private final ForgeRegistry<T> registry;
        private final T value;

        public Reference(ForgeRegistry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return registry.isIn(tag, value);
        }

        @Override
        public boolean m_203565_(net.minecraft.resources.ResourceKey<T> key) {
            return key.registry().equals(registry.getRegistryName()) && key.m_135782_().equals(registry.getKey(value));
        }

        @Override
        public java.util.Optional<net.minecraft.resources.ResourceKey<T>> m_203543_() {
            return registry.getKey(value) == null ? java.util.Optional.empty() : java.util.Optional.of(m_205785_());
        }

        /** key: the value's key in its registry */
        public net.minecraft.resources.ResourceKey<T> m_205785_() {
            return net.minecraft.resources.ResourceKey.m_135785_(
                net.minecraft.resources.ResourceKey.m_135788_(registry.getRegistryName()), registry.getKey(value));
        }
    }
}
