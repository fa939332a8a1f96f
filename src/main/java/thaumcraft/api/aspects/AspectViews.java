package thaumcraft.api.aspects;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import vellenix.aspect.TCAspects;
import vellenix.research.PlayerKnowledge;

/** How aspects are shown to a player: what for, how each looks, and the knowledge a display reads. */
public final class AspectViews {
    private AspectViews() {
    }

    /** What aspects are shown for; each display names its own. */
    public enum Purpose { REVEALING }

    /** How one aspect looks: its id, its name, its description key, its colour and its icon. */
    public record Appearance(ResourceLocation identity, String displayName, String descriptionKey, int color, ResourceLocation texture) {
    }

    /** A display's view of a player's knowledge; empty while none has been synced. */
    public record Reader(Optional<PlayerKnowledge> knowledge) {
        public static Reader empty() {
            return new Reader(Optional.empty());
        }

        public static Reader of(PlayerKnowledge knowledge) {
            // The knowledge is narrowed to catalog-defined aspects before any display sees it.
            return new Reader(Optional.of(AspectViews.knowledge(knowledge)));
        }
    }

    /** The knowledge a display shows: known aspects only as far as the running catalog defines them. */
    public static PlayerKnowledge knowledge(PlayerKnowledge knowledge) {
        // The tag is looked up in the catalog running when the test is asked. Aspects the player
        // knows but that catalog lacks are left out.
        return knowledge.aspectView(aspect -> TCAspects.catalog().find(aspect.tag()).isPresent());
    }
}
