package thaumcraft.api.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Changes an arcane recipe's result, named in the recipe's "result_transform" object: each member
 * names a transform registered by an add-on, and its value is that transform's setting.
 */
public final class ArcaneResultTransforms {
    /** One named change to a crafted result; it may return the stack it was given. */
    public interface Transform {
        ItemStack apply(JsonElement setting, CraftingContainer grid, RegistryAccess access, ItemStack result);
    }

    /**
     * A concurrent map, so registration and lookup may run on different threads.
     */
    private static final Map<String, Transform> TRANSFORMS = new ConcurrentHashMap<>();

    private ArcaneResultTransforms() {
    }

    public static void register(String id, Transform transform) {
        // Registering an id again replaces the earlier transform.
        TRANSFORMS.put(id, transform);
    }

    /**
     * Runs the named transforms in the order the recipe lists them. A name nobody registered (its
     * add-on is absent) leaves the result as it is.
     */
    public static ItemStack apply(JsonObject transforms, CraftingContainer grid, RegistryAccess access, ItemStack result) {
        // Runs in the member order Gson keeps for the object. An empty object returns the result
        // untouched.
        for (var entry : transforms.entrySet()) {
            Transform transform = TRANSFORMS.get(entry.getKey());
            // Each transform gets the previous one's output, and its setting is the member's value
            // exactly as written.
            if (transform != null) result = transform.apply(entry.getValue(), grid, access, result);
        }
        return result;
    }
}
