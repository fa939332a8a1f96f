/*
 * Caches the resolved recipe views for each research page in the current client level. generation
 * is incremented each time the cache is discarded, so a caller can compare a stored generation to
 * see that its views are out of date. A cache is discarded on a level change, a recipe update, a
 * tag update or logout.
 */
package vellenix.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.research.LiveBookRecipes;
import vellenix.research.ResearchPage;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ClientLiveBookRecipes {
    /**
     * Keyed by the ResearchPage object, using its equals and hashCode.
     */
    private static final Map<ResearchPage, List<LiveBookRecipes.View>> CACHE = new HashMap<>();
    private static ClientLevel world;
    private static long generation;

    public static long generation() { return generation; }

    public static List<LiveBookRecipes.View> get(ResearchPage page) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // A level change invalidates every resolved recipe.
        if (world != level) {
            CACHE.clear();
            world = level;
            generation++;
        }
        // With no level, the result is an empty list that is not cached. A switch to null still
        // counts as a level change.
        return level == null ? List.of() : CACHE.computeIfAbsent(page, p -> LiveBookRecipes.resolve(level, p));
    }

    @SubscribeEvent
    public static void recipes(RecipesUpdatedEvent event) {
        CACHE.clear();
        generation++;
    }

    @SubscribeEvent
    public static void tags(TagsUpdatedEvent event) {
        CACHE.clear();
        generation++;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // world is reset so that the first get after the next login counts as a level change.
        CACHE.clear();
        world = null;
        generation++;
    }
}
