// Stand-in for the game's GameRenderer: the camera, the held items, and the shader getters. The host
// loads no shaders, so every getter answers null.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    /**
     * renderItemInHand: the first-person view of what the client's player holds, each hand's item as
     * its renderer draws it; the host draws no arms.
     */
    public void renderItemInHand(net.minecraft.client.Minecraft minecraft, float partialTick) {
        net.minecraft.client.player.LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        for (net.minecraft.world.InteractionHand hand : net.minecraft.world.InteractionHand.values()) {
            boolean right = hand == net.minecraft.world.InteractionHand.MAIN_HAND;
            minecraft.m_91291_().m_269128_(player.m_21120_(hand), right ? net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_LEFT_HAND, 15728880,
                net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, new com.mojang.blaze3d.vertex.PoseStack(), buffers,
                minecraft.f_91073_, player.m_19879_() + hand.ordinal());
        }
        buffers.m_109911_();
    }

    /**
     * pick: what the crosshair points at, the block the camera entity looks at within its reach (the
     * host picks no entities); set each frame before the level is drawn
     */
    public void m_109087_(float partialTick) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        if (minecraft.m_91288_() instanceof net.minecraft.world.entity.player.Player player) {
            minecraft.f_91077_ = player.m_19907_(player.getBlockReach(), partialTick, false);
        }
    }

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
