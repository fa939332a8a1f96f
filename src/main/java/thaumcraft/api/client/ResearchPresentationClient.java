package thaumcraft.api.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

import vellenix.research.ResearchDefinition;

/** Client-side hooks through which other mods change what the research book shows. */
public final class ResearchPresentationClient {
    /** A text hook: gets the locale, the translation key and the text so far, and returns the text to show. */
    @FunctionalInterface
    public interface TextHook {
        String apply(String locale, String key, String value);
    }

    /** The node whose icon is drawn: its research key, the time, and whether its icon is shown locked. */
    public record IconContext(String research, long milliseconds, boolean locked) {
    }

    /** A node icon: the item shown, and textures drawn over it. */
    public record Icon(ResearchDefinition.Stack stack, List<ResourceLocation> overlays) {
        public Icon {
            // Copied so the overlays cannot change after the icon is made. List.copyOf also throws
            // on null.
            overlays = List.copyOf(overlays);
        }
    }

    /** An icon hook: gets the node and the icon so far, and returns the icon to draw. */
    @FunctionalInterface
    public interface IconHook {
        Icon apply(IconContext context, Icon icon);
    }

    private static final List<TextHook> TEXTS = new CopyOnWriteArrayList<>();
    private static final List<IconHook> ICONS = new CopyOnWriteArrayList<>();

    private ResearchPresentationClient() {
    }

    /** An add-on's hook on book text; hooks run in the order they were registered. */
    public static void registerText(TextHook hook) {
        TEXTS.add(hook);
    }

    /** The book text for a key: the value as given unless a hook changes it. */
    public static String text(String locale, String key, String value) {
        String result = value;
        for (TextHook hook : TEXTS) {
            // Each hook gets the text as changed by the hooks before it. A hook that changes
            // nothing must return value.
            result = hook.apply(locale, key, result);
        }
        return result;
    }

    public static void registerIcon(IconHook hook) {
        ICONS.add(hook);
    }

    /** A node's icon: its own item with no overlays unless a hook changes it. */
    public static Icon icon(IconContext context, ResearchDefinition.Stack stack) {
        // The starting icon has no overlays; a hook adds them by returning a new Icon.
        Icon result = new Icon(stack, List.of());
        for (IconHook hook : ICONS) {
            // Each hook gets the icon as changed by the hooks before it, in registration order.
            result = hook.apply(context, result);
        }
        return result;
    }
}
