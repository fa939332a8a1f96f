package vellenix.client;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * The mod's own shaders for magic effects, used when no shader pack replaces the standard ones. Each
 * stays null until the client has loaded it.
 */
final class LegacyLightmapShaders {
    static ShaderInstance nodeAdd;
    static ShaderInstance nodeAlpha;
    static ShaderInstance primalRays;
    static ShaderInstance screen;

    private LegacyLightmapShaders() {
    }
}
