package thaumcraft.api.aspects;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.research.PlayerKnowledge;

/**
 * How aspects appear to a player. An aspect the player has discovered shows its name, colour and
 * icon; any other shows as the unknown aspect, and is left out where amounts are shown.
 */
public final class AspectViews {
    private static final Appearance UNKNOWN = new Appearance("unknown", "?", "thaumcraft.aspect.unknown", 0x888888,
            ResourceLocation.parse("thaumcraft:textures/aspects/_unknown.png"));

    private AspectViews() {
    }

    /** What the aspects are shown for. */
    public enum Purpose { REVEALING }

    /** An aspect as shown: its identity for lookups, name, description key, colour and icon. */
    public record Appearance(String identity, String displayName, String descriptionKey, int color, ResourceLocation texture) {
    }

    /** Which aspects a player sees. */
    public interface Reader {
        boolean visible(Aspect aspect);

        /** Sees none: before any knowledge is known. */
        static Reader empty() {
            return aspect -> false;
        }

        /** Sees what the knowledge has discovered, as it was when read. */
        static Reader of(PlayerKnowledge knowledge) {
            Set<Aspect> known = Set.copyOf(knowledge.knownAspects().keySet());
            return known::contains;
        }
    }

    /** The knowledge as shown: discovered aspects that the catalog no longer has are left out. */
    public static PlayerKnowledge knowledge(PlayerKnowledge knowledge) {
        return knowledge.aspectView(aspect -> TCAspects.catalog().find(aspect.tag()).isPresent());
    }

    public static Appearance view(Aspect aspect, Reader reader) {
        if (aspect == null || !reader.visible(aspect)) return UNKNOWN;
        return new Appearance(aspect.tag(), aspect.displayName(), "thaumcraft.aspect." + aspect.tag().replace(':', '.'),
                aspect.color(), texture(aspect.texture() != null ? aspect.texture() : aspect.tag()));
    }

    /** The amounts of the aspects the reader sees. */
    public static AspectAmounts project(AspectAmounts amounts, Purpose purpose, Reader reader) {
        AspectAmounts shown = new AspectAmounts();
        for (Aspect aspect : amounts.aspects()) if (reader.visible(aspect)) shown.add(aspect, amounts.amount(aspect));
        return shown;
    }

    /** An aspect icon by name: "aer" is the mod's own, "addon:name" an add-on's. */
    public static ResourceLocation texture(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/aspects/" + name + ".png")
                : ResourceLocation.fromNamespaceAndPath(name.substring(0, colon), "textures/aspects/" + name.substring(colon + 1) + ".png");
    }
}
