// Stand-in for Forge's ModLoadingContext: what a mod registers while it is constructed.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CURRENT = new ThreadLocal<>();
    private final String modId;

    public ModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static ModLoadingContext get() {
        // Null before set on this thread, unlike Forge.
        return CURRENT.get();
    }

    /** Set by the loader around a mod's construction. */
    public static void set(ModLoadingContext context) {
        CURRENT.set(context);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ConfigTracker.INSTANCE.register(new ModConfig(type, spec, modId));
    }
}
