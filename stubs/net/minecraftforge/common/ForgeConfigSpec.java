// Stand-in for Forge's ForgeConfigSpec: values built by path; each holds its default until set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec implements net.minecraftforge.fml.config.IConfigSpec<ForgeConfigSpec> {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** The spec's values, each found by its full dotted path; a section's path finds the section. */
    public com.electronwill.nightconfig.core.UnmodifiableConfig getValues() {
        return section("", false);
    }

    /** The same tree holding what each value is set to, as a config file would. */
    public com.electronwill.nightconfig.core.UnmodifiableConfig getConfigData() {
        return section("", true);
    }

    private com.electronwill.nightconfig.core.UnmodifiableConfig section(String prefix, boolean data) {
        return new com.electronwill.nightconfig.core.UnmodifiableConfig() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T get(String path) {
                String full = prefix + path;
                ConfigValue<?> value = values.get(full);
                if (value != null) {
                    return (T) (data ? value.get() : value);
                }
                boolean section = values.keySet().stream().anyMatch(key -> key.startsWith(full + "."));
                return section ? (T) section(full + ".", data) : null;
            }

            @Override
            public Map<String, Object> valueMap() {
                Map<String, Object> entries = new LinkedHashMap<>();
                for (String key : values.keySet()) {
                    if (key.startsWith(prefix)) {
                        String name = key.substring(prefix.length()).split("\\.")[0];
                        entries.computeIfAbsent(name, this::get);
                    }
                }
                return entries;
            }
        };
    }

    /** save: writes the values to the spec's config file; the host keeps its settings in memory only, so there is none */
    public void save() {
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * This stub drops the comment; Forge attaches it to the next value or section and writes
         * it into the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            BooleanValue value = new BooleanValue(defaultValue);
            add(key, value);
            return value;
        }

        /**
         * Here, and in the double version below, min and max are ignored; Forge keeps the range
         * and corrects a loaded value that falls outside it.
         */
        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            IntValue value = new IntValue(defaultValue);
            add(key, value);
            return value;
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(defaultValue);
            add(key, value);
            return value;
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String key, V defaultValue) {
            EnumValue<V> value = new EnumValue<>(defaultValue);
            add(key, value);
            return value;
        }

        /**
         * The element validator is ignored here; Forge uses it to check each list entry when the
         * config is loaded.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue,
                java.util.function.Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(defaultValue);
            add(key, value);
            return value;
        }

        private void add(String key, ConfigValue<?> value) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            if (values.putIfAbsent(String.join(".", full), value) != null) {
                throw new IllegalArgumentException("Duplicate config value " + String.join(".", full));
            }
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private volatile T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /**
         * set only replaces the held value here; Forge's set writes it into the loaded config
         * data.
         */
        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) {
            super(defaultValue);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }
}
