package thaumcraft.api.client;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.client.ClientKnowledge;

import thaumcraft.api.aspects.AspectViews;

/** Aspects as the player of this client sees them, through the knowledge the server synced. */
public final class ClientAspectViews {
    private ClientAspectViews() {
    }

    public static AspectViews.Appearance view(Aspect aspect) {
        return AspectViews.view(aspect, ClientKnowledge.presentationReader());
    }

    public static boolean visible(String tag) {
        return TCAspects.catalog().find(tag).map(ClientKnowledge.presentationReader()::visible).orElse(false);
    }

    public static ResourceLocation texture(String name) {
        return AspectViews.texture(name);
    }

    public static AspectAmounts project(AspectAmounts amounts, AspectViews.Purpose purpose) {
        return AspectViews.project(amounts, purpose, ClientKnowledge.presentationReader());
    }

    /** The primals the player has discovered, in the catalog's order. */
    public static List<Aspect> primals() {
        return TCAspects.catalog().primals().stream().filter(ClientKnowledge.presentationReader()::visible).toList();
    }
}
