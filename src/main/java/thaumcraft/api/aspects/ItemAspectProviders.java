package thaumcraft.api.aspects;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.item.ItemAspectAccess;

/** Hooks through which other mods take part in item aspects. */
public final class ItemAspectProviders {
    /**
     * Copy-on-write, so registering during a pass neither throws nor changes the pass already
     * running.
     */
    private static final List<Provider> PROVIDERS = new CopyOnWriteArrayList<>();

    private ItemAspectProviders() {
    }

    /** An add-on's hook; it may rewrite item aspect rule files before they are read. */
    public interface Provider {
        /**
         * Gets the previous provider's result and returns the rules to pass on. Return the input
         * to change nothing.
         */
        JsonObject prepareRules(JsonObject rules);

        /** A provider that owns some stacks answers for them; the default leaves every stack alone. */
        default Answer resolve(Query query) {
            return Answer.UNHANDLED;
        }
    }

    /** One stack's lookup: the tables it reads, and whether a scan (not a display) asks. */
    public record Query(ItemStack stack, ItemAspectAccess access, boolean scanning) {
    }

    /** A handled answer is final, even when it holds no aspects. */
    public record Answer(boolean handled, Optional<AspectAmounts> aspects) {
        public static final Answer UNHANDLED = new Answer(false, Optional.empty());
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

    /** The first provider, in registration order, that handles the stack answers for it. */
    public static Answer resolve(Query query) {
        for (Provider provider : PROVIDERS) {
            Answer answer = provider.resolve(query);
            // A handled answer stops the search even when its aspects are empty, so later
            // providers never see the stack.
            if (answer.handled()) return answer;
        }
        // When no provider handles the stack, the one shared UNHANDLED instance is returned.
        return Answer.UNHANDLED;
    }
}
