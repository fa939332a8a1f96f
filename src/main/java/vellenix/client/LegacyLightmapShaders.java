package vellenix.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

/**
 * The mod's own shaders for magic effects, used when no shader pack replaces the standard ones. Each
 * stays null until the client has loaded it.
 */
final class LegacyLightmapShaders {
    /**
     * Each field is set by its callback in load once the client has built that shader, and stays
     * null until then.
     */
    static ShaderInstance nodeAdd;
    static ShaderInstance nodeAlpha;
    static ShaderInstance primalRays;
    static ShaderInstance screen;

    private LegacyLightmapShaders() {
    }

    /** Loads the four with the client's shaders, from the mod's shaders/core files. */
    static void load(RegisterShadersEvent event) throws IOException {
        // A shader file that cannot be read throws here, and the shaders after it in this method
        // are not registered.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("thaumcraft", "node_add"),
                DefaultVertexFormat.f_85820_), shader -> nodeAdd = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("thaumcraft", "node_alpha"),
                DefaultVertexFormat.f_85820_), shader -> nodeAlpha = shader);
        // primal_rays uses a different vertex format from the other three, so its vertices must be
        // written to match that format.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("thaumcraft", "primal_rays"),
                DefaultVertexFormat.f_85815_), shader -> primalRays = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("thaumcraft", "screen"),
                DefaultVertexFormat.f_85820_), shader -> screen = shader);
    }
}
