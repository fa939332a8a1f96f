package thaumcraft.api.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

/** The revival feature switches of a mod's config: the booleans of its revival_features section. */
public final class RevivalConfig {
    /**
     * Unmodifiable view of the map forSpec builds; only forSpec calls this constructor, so the set
     * of options is fixed once built.
     */
    private final Map<String, Option> options;

    private RevivalConfig(Map<String, Option> options) {
        this.options = Collections.unmodifiableMap(options);
    }

    /** One feature switch, read when asked so a changed setting holds at once. */
    public record Option(ForgeConfigSpec.BooleanValue value) implements BooleanSupplier {
        @Override
        public boolean getAsBoolean() {
            return value.get();
        }
    }

    /** The spec's revival features, or null when it has no revival_features section. */
    public static RevivalConfig forSpec(IConfigSpec<?> spec) {
        // A spec that is not a ForgeConfigSpec, or a revival_features entry that is not a section,
        // gives null rather than an empty config.
        if (!(spec instanceof ForgeConfigSpec forge)
                || !(forge.getValues().get("revival_features") instanceof UnmodifiableConfig section)) return null;
        // LinkedHashMap keeps the section's own key order for callers that list the options.
        Map<String, Option> options = new LinkedHashMap<>();
        section.valueMap().forEach((key, value) -> {
            // Entries that are not booleans are skipped, so a section without booleans yields an
            // empty map, not null.
            if (value instanceof ForgeConfigSpec.BooleanValue flag) options.put(key, new Option(flag));
        });
        return new RevivalConfig(options);
    }

    /** Keys are the option names without the revival_features. prefix. */
    public Map<String, Option> options() {
        return options;
    }
}
