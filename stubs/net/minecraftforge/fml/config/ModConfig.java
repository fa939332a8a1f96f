// Stand-in for Forge's ModConfig: one registered config of a mod.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    /** The values as loaded: the host reads no files, so each is the spec's current value. */
    public com.electronwill.nightconfig.core.UnmodifiableConfig getConfigData() {
        return spec.getConfigData();
    }

    public String getModId() {
        return modId;
    }
}
