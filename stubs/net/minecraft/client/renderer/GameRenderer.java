// Stand-in for the game's GameRenderer: the camera, and the shader getters. The host loads no
// shaders, so every getter answers null.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() {
        return camera;
    }

    /** getRendertypeEntityTranslucentShader */
    public static ShaderInstance m_172835_() {
        return null;
    }

    /** getPositionColorTexLightmapShader */
    public static ShaderInstance m_172749_() {
        return null;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172753_() {
        return null;
    }

    /** the position-colour shader the book's immediate line and ring draws set */
    public static ShaderInstance m_172811_() {
        return null;
    }

    /** getParticleShader */
    public static ShaderInstance m_172829_() {
        return null;
    }
}
