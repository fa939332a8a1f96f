// Stand-in for Forge's ConfigTracker: the registered configs by type. The host reads no config
// files, so each value keeps its default until code sets it.
package net.minecraftforge.fml.config;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) {
            configSets.put(type, new LinkedHashSet<>());
        }
    }

    public void register(ModConfig config) {
        configSets.get(config.getType()).add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }
}
