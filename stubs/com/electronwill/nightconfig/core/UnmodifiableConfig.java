// Stand-in for NightConfig's UnmodifiableConfig: values read by their dotted path.
package com.electronwill.nightconfig.core;

public interface UnmodifiableConfig {
    /** The value at the path ("section.key"), or null. */
    <T> T get(String path);

    /** The direct entries: each value, or a section as a config of its own, by its name. */
    java.util.Map<String, Object> valueMap();
}
