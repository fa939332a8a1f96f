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
     * pick: what the crosshair points at, set each frame before the level is drawn: the block the camera
     * entity looks at within its block reach, unless its look first meets the box of another pickable
     * entity within its entity reach (the nearest such). The client sees the server's entities, so they
     * are those of the server's level of its dimension, its own player's counterpart aside.
     */
    public void m_109087_(float partialTick) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        if (!(minecraft.m_91288_() instanceof net.minecraft.world.entity.player.Player player)) {
            return;
        }
        net.minecraft.world.phys.HitResult hit = player.m_19907_(player.getBlockReach(), partialTick, false);
        net.minecraft.world.phys.Vec3 eye = player.m_146892_();
        double reach = player.getEntityReach();
        double nearest = Math.min(reach * reach, hit.m_82450_().m_82557_(eye));
        net.minecraft.world.phys.Vec3 look = player.m_20252_(partialTick).m_82490_(reach);
        net.minecraft.world.phys.Vec3 end = eye.m_82549_(look);
        net.minecraft.server.level.ServerLevel level = minecraft.m_91092_().m_129880_(player.m_9236_().m_46472_());
        for (net.minecraft.world.entity.Entity entity : level.m_6249_(null, player.m_20191_().m_82369_(look).m_82400_(1.0D),
                entity -> entity.m_19879_() != player.m_19879_() && !entity.m_5833_() && entity.m_6087_())) {
            net.minecraft.world.phys.AABB box = entity.m_20191_().m_82400_(entity.m_6143_());
            java.util.Optional<net.minecraft.world.phys.Vec3> at = box.m_82390_(eye) ? java.util.Optional.of(eye) : box.m_82371_(eye, end);
            if (at.isPresent() && at.get().m_82557_(eye) < nearest) {
                nearest = at.get().m_82557_(eye);
                hit = new net.minecraft.world.phys.EntityHitResult(entity, at.get());
            }
        }
        // Only the hit is set, while the game's pick also records the entity under the crosshair.
        minecraft.f_91077_ = hit;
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
