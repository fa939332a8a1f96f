package vellenix.aspect;

import java.util.List;
import java.util.Locale;

/** One aspect definition; primal aspects have no components. */
public record Aspect(
    String tag,
    int color,
    List<String> components,
    String chatColor,
    int blendFactor,
    String texture
) {
    public Aspect {
        // Copies the list, and throws on a null list or a null element.
        components = List.copyOf(components);
    }

    public boolean isPrimal() {
        return components.isEmpty();
    }

    /** The tag without its namespace, capitalised: "aer" reads "Aer". */
    public String displayName() {
        // With no colon, indexOf gives -1, so the whole tag is used.
        String name = tag.substring(tag.indexOf(':') + 1);
        // A tag ending in a colon yields an empty name.
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }

    /** The translation key of the aspect's description: tc.aspect.<tag without namespace>. */
    public String descriptionKey() {
        return "tc.aspect." + tag.substring(tag.indexOf(':') + 1);
    }
}
