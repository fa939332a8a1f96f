/*
 * A Forge load condition that is true when a boolean feature option in a mod's config equals the
 * expected value. Options are found through the RevivalConfig tied to each config's spec.
 */
package vellenix.research;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import thaumcraft.api.config.RevivalConfig;

/**
 * Tests a boolean feature option of a mod's config against the expected value.
 */
public record BookFeatureCondition(String mod, String scope, String key, boolean expected)
        implements ICondition {
    public static final ResourceLocation ID =
            ResourceLocation.parse("thaumcraft:feature");
    public ResourceLocation getID() { return ID; }

    @Override
    public boolean test(IContext ignored) {
        // An unknown scope name makes valueOf throw.
        ModConfig.Type type = ModConfig.Type.valueOf(scope.toUpperCase(Locale.ROOT));
        // Configs of the mod with no RevivalConfig, or without the option, are skipped. The first
        // one that holds the option decides, and if none does the result is false.
        for (ModConfig config : ConfigTracker.INSTANCE.configSets().get(type)) {
            if (!config.getModId().equals(mod)) continue;
            RevivalConfig features = RevivalConfig.forSpec(config.getSpec());
            if (features == null) continue;
            // Example: key revival_features.foo looks up option foo; a key without that prefix is
            // used as it is.
            String optionKey = key.startsWith("revival_features.")
                    ? key.substring("revival_features.".length()) : key;
            RevivalConfig.Option option = features.options().get(optionKey);
            if (option != null) return option.getAsBoolean() == expected;
        }
        return false;
    }

    public static class Serializer implements IConditionSerializer<BookFeatureCondition> {
        public ResourceLocation getID() { return ID; }

        @Override
        public BookFeatureCondition read(JsonObject json) {
            return new BookFeatureCondition(json.get("modid").getAsString(),
                    json.has("scope") ? json.get("scope").getAsString() : "server",
                    json.get("key").getAsString(),
                    !json.has("value") || json.get("value").getAsBoolean());
        }

        @Override
        public void write(JsonObject json, BookFeatureCondition value) {
            json.addProperty("modid", value.mod());
            json.addProperty("scope", value.scope());
            json.addProperty("key", value.key());
            json.addProperty("value", value.expected());
        }
    }
}
