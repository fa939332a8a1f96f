/*
 * Resolves Patchouli's book-lookup and config methods by reflection on first use, caching them in
 * static fields. It answers whether the local player's inventory holds an unlocked book entry for
 * a stack, whether quick lookup needs shift, and how long it lasts. When Patchouli is absent or
 * resolution failed, queries return false or 10. An invocation error clears the cached methods,
 * and because initialized stays true, later calls keep using those fallbacks.
 */
package vellenix.client;

import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import vellenix.VelleNix;

// Patchouli is optional, so its quick lookup API is reached through reflection.
final class PatchouliLookupCompat {
    private record Access(Method book, Method contents, Method entry, Method locked,
            Method config, Method shift, Method time) {}

    /**
     * Set before resolving, so an absent mod or a failed lookup is attempted only once.
     */
    private static boolean initialized;
    private static Access access;

    private static Access access() {
        if (initialized) return access;
        initialized = true;
        // With the mod absent, access stays null and each query takes its fallback.
        if (!ModList.get().isLoaded("patchouli")) return null;
        try {
            Class<?> stack = Class.forName("vazkii.patchouli.common.util.ItemStackUtil");
            Class<?> book = Class.forName("vazkii.patchouli.common.book.Book");
            Class<?> contents = Class.forName("vazkii.patchouli.client.book.BookContents");
            Class<?> entry = Class.forName("vazkii.patchouli.client.book.BookEntry");
            Class<?> implementation = Class.forName("vazkii.patchouli.common.base.PatchouliConfig");
            Class<?> api = Class.forName("vazkii.patchouli.api.PatchouliConfigAccess");
            // config is a static getter on the implementation class, while shift and time are
            // instance methods on the API interface, called on that getter's result.
            access = new Access(stack.getMethod("getBookFromStack", ItemStack.class),
                    book.getMethod("getContents"), contents.getMethod("getEntryForStack", ItemStack.class),
                    entry.getMethod("isLocked"), implementation.getMethod("get"),
                    api.getMethod("useShiftForQuickLookup"), api.getMethod("quickLookupTime"));
        } catch (ReflectiveOperationException | LinkageError error) {
            VelleNix.LOGGER.warn("Cannot read Patchouli quick lookup API", error);
        }
        return access;
    }

    static boolean hasLookup(ItemStack stack) {
        Access api = access();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (api == null || player == null) return false;
        try {
            // Checks each inventory slot in order and returns true at the first book whose
            // contents have an unlocked entry for the stack.
            for (int slot = 0; slot < Inventory.m_36059_(); ++slot) {
                // The receiver is null because the stack-to-book method is static; slots without a
                // book give null and are skipped.
                Object book = api.book.invoke(null, player.m_150109_().m_8020_(slot));
                if (book == null) continue;
                Object contents = api.contents.invoke(book);
                @SuppressWarnings("unchecked")
                Pair<Object, ?> found = (Pair<Object, ?>) api.entry.invoke(contents, stack);
                if (found != null && !(boolean) api.locked.invoke(found.getFirst())) return true;
            }
        } catch (ReflectiveOperationException error) {
            disable(error);
        }
        return false;
    }

    static boolean shift() {
        Access api = access();
        if (api == null) return false;
        try {
            return (boolean) api.shift.invoke(api.config.invoke(null));
        } catch (ReflectiveOperationException error) {
            disable(error);
            return false;
        }
    }

    static float duration() {
        Access api = access();
        if (api == null) return 10F;
        try {
            // The configured time is clamped to at least 1, so a setting of 0 yields 1.
            return Math.max(1F, ((Number) api.time.invoke(api.config.invoke(null))).floatValue());
        } catch (ReflectiveOperationException error) {
            disable(error);
            return 10F;
        }
    }

    private static void disable(ReflectiveOperationException error) {
        access = null;
        VelleNix.LOGGER.warn("Patchouli quick lookup compatibility disabled after API error", error);
    }

    private PatchouliLookupCompat() {}
}
