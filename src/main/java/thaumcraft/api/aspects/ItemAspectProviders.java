package thaumcraft.api.aspects;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hooks through which other mods take part in item aspects. */
public final class ItemAspectProviders {
    private static final List<Provider> PROVIDERS = new CopyOnWriteArrayList<>();

    private ItemAspectProviders() {
    }

    /** An add-on's hook; it may rewrite item aspect rule files before they are read. */
    public interface Provider {
        JsonObject prepareRules(JsonObject rules);
    }

    public static void register(Provider provider) {
        PROVIDERS.add(provider);
    }

    /** Passes a rule file through every provider, in registration order. */
    public static JsonObject prepareRules(JsonObject rules) {
        JsonObject result = rules;
        for (Provider provider : PROVIDERS) {
            result = provider.prepareRules(result);
        }
        return result;
    }
}
