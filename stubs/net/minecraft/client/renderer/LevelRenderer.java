// Stand-in for the game's LevelRenderer: its box outline helper, which lays the edges into the buffer,
// and the pass that draws the entities and block entities around the camera each frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    /** How far from the camera, in chunks, entities and block entities are drawn. */
    private static final int RENDER_DISTANCE = 4;

    /**
     * The entities and block entities part of renderLevel: each one within the render distance of the
     * camera is drawn by its renderer, the pose moved to it from the camera: the client level's block
     * entities, and the entities of the given level (the host sends its client no entities, so the
     * integrated server's level of the same dimension).
     */
    public void renderEntities(Level level, PoseStack pose, Camera camera, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Vec3 eye = camera.m_90583_();
        double reach = RENDER_DISTANCE * 16;
        for (Entity entity : level.m_6249_(null, new AABB(eye.m_82492_(reach, reach, reach), eye.m_82520_(reach, reach, reach)), entity -> true)) {
            // Every entity gets one fixed light value, while the game reads each one's light from
            // the level.
            minecraft.m_91290_().m_114384_(entity, entity.m_20185_() - eye.f_82479_, entity.m_20186_() - eye.f_82480_,
                entity.m_20189_() - eye.f_82481_, entity.m_146908_(), partialTick, pose, buffers, 15728880);
        }
        int chunkX = (int) Math.floor(eye.f_82479_) >> 4;
        int chunkZ = (int) Math.floor(eye.f_82481_) >> 4;
        for (int x = chunkX - RENDER_DISTANCE; x <= chunkX + RENDER_DISTANCE; x++) {
            for (int z = chunkZ - RENDER_DISTANCE; z <= chunkZ + RENDER_DISTANCE; z++) {
                for (BlockEntity blockEntity : minecraft.f_91073_.blockEntitiesIn(x, z)) {
                    pose.m_85836_();
                    pose.m_85837_(blockEntity.m_58899_().m_123341_() - eye.f_82479_, blockEntity.m_58899_().m_123342_() - eye.f_82480_,
                        blockEntity.m_58899_().m_123343_() - eye.f_82481_);
                    minecraft.m_167982_().m_112267_(blockEntity, partialTick, pose, buffers);
                    pose.m_85849_();
                }
            }
        }
        buffers.m_109911_();
    }

    /** renderLineBox: the twelve edges of the box, in one colour */
    public static void m_109608_(PoseStack poseStack, VertexConsumer buffer, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
        double[][] corners = {{minX, minY, minZ}, {maxX, minY, minZ}, {maxX, minY, maxZ}, {minX, minY, maxZ},
            {minX, maxY, minZ}, {maxX, maxY, minZ}, {maxX, maxY, maxZ}, {minX, maxY, maxZ}};
        int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] edge : edges) {
            for (int end : edge) {
                // No normal is written, while the game's line vertices each carry one.
                buffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) corners[end][0], (float) corners[end][1], (float) corners[end][2])
                    .m_85950_(red, green, blue, alpha).m_5752_();
            }
        }
    }
}
