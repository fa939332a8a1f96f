// Stand-in for the game's ModelPart: baked boxes drawn as quads through the pose, one quad per face,
// each face sampling the box's texture rectangle.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeListBuilder;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws every box as six quads that all sample one rectangle at the box's texture offset, while
 * the game's ModelPart unfolds each box into a separate texture region per face; nor is there a
 * visibility flag for render to skip.
 */
public final class ModelPart {
    // Corner indices (bit 0 = x, bit 1 = y, bit 2 = z) of each face, and its normal.
    private static final int[][] FACES = {
            {0, 4, 5, 1}, {6, 2, 3, 7}, {1, 3, 2, 0}, {4, 6, 7, 5}, {0, 2, 6, 4}, {5, 7, 3, 1}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    private final List<CubeListBuilder.Cube> cubes;
    /**
     * Fixed at bake, unlike the game's part, whose rotation a model changes each frame.
     */
    private final PartPose pose;
    private final Map<String, ModelPart> children;
    private final int textureWidth;
    private final int textureHeight;

    public ModelPart(List<CubeListBuilder.Cube> cubes, PartPose pose, Map<String, ModelPart> children,
                     int textureWidth, int textureHeight) {
        this.cubes = cubes;
        this.pose = pose;
        this.children = children;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /** render, untinted */
    public void m_104301_(PoseStack poseStack, VertexConsumer out, int light, int overlay) {
        m_104306_(poseStack, out, light, overlay, 1f, 1f, 1f, 1f);
    }

    /** render */
    public void m_104306_(PoseStack poseStack, VertexConsumer out, int light, int overlay,
                          float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        poseStack.m_252880_(pose.x() / 16f, pose.y() / 16f, pose.z() / 16f);
        poseStack.m_252781_(new org.joml.Quaternionf().rotationZYX(pose.zRot(), pose.yRot(), pose.xRot()));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        for (CubeListBuilder.Cube cube : cubes) {
            float u0 = cube.u() / (float) textureWidth;
            float v0 = cube.v() / (float) textureHeight;
            float u1 = (cube.u() + cube.width()) / textureWidth;
            float v1 = (cube.v() + cube.height()) / textureHeight;
            for (int face = 0; face < 6; face++) {
                for (int i = 0; i < 4; i++) {
                    int corner = FACES[face][i];
                    float x = (cube.x() + ((corner & 1) != 0 ? cube.width() : 0)) / 16f;
                    float y = (cube.y() + ((corner & 2) != 0 ? cube.height() : 0)) / 16f;
                    float z = (cube.z() + ((corner & 4) != 0 ? cube.depth() : 0)) / 16f;
                    out.m_252986_(matrix, x, y, z)
                            .m_85950_(red, green, blue, alpha)
                            .m_7421_(i == 0 || i == 3 ? u0 : u1, i < 2 ? v0 : v1)
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_252939_(normal, NORMALS[face][0], NORMALS[face][1], NORMALS[face][2])
                            .m_5752_();
                }
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, out, light, overlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }
}
