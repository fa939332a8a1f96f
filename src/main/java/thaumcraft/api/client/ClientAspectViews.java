package thaumcraft.api.client;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import thaumcraft.api.aspects.AspectViews;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

/**
 * The client's look of the aspects of the running catalog: an aspect's icon is its own texture, or
 * textures/aspects/<name>.png in its namespace; its name is the capitalised tag, its description
 * the key tc.aspect.<name>.
 */
public final class ClientAspectViews {
    private ClientAspectViews() {
    }

    public static AspectViews.Appearance view(Aspect aspect) {
        // An unqualified tag is taken as being in the thaumcraft namespace, and
        // ResourceLocation.parse throws on a malformed one. An aspect's own texture path is used
        // as given.
        return new AspectViews.Appearance(ResourceLocation.parse(aspect.tag().contains(":") ? aspect.tag() : "thaumcraft:" + aspect.tag()),
                aspect.displayName(), aspect.descriptionKey(), aspect.color(),
                aspect.texture() != null ? ResourceLocation.parse(aspect.texture()) : texture(aspect.tag()));
    }

    /** The icon of an aspect, by tag. */
    public static ResourceLocation texture(String tag) {
        ResourceLocation id = ResourceLocation.parse(tag.contains(":") ? tag : "thaumcraft:" + tag);
        // E.g. tag fire gives thaumcraft:textures/aspects/fire.png, and mymod:foo gives
        // mymod:textures/aspects/foo.png.
        return ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "textures/aspects/" + id.m_135815_() + ".png");
    }

    /** Whether the running catalog defines the aspect, so it can be shown. */
    public static boolean visible(String tag) {
        return TCAspects.catalog().find(tag).isPresent();
    }

    /** The amounts a display shows for a purpose: those of aspects it can show. */
    public static AspectAmounts project(AspectAmounts amounts, AspectViews.Purpose purpose) {
        AspectAmounts shown = new AspectAmounts();
        for (Aspect aspect : amounts.aspects()) {
            // Aspects the running catalog does not define are dropped. The purpose does not change
            // the result.
            if (visible(aspect.tag())) shown.add(aspect, amounts.amount(aspect));
        }
        return shown;
    }

    public static List<Aspect> primals() {
        return TCAspects.catalog().primals();
    }
}
