// Stand-in for the game's LevelRenderer: only its box outline helper, which lays the edges into the buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class LevelRenderer {
    /** renderLineBox: the twelve edges of the box, in one colour */
    public static void m_109608_(PoseStack poseStack, VertexConsumer buffer, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
        double[][] corners = {{minX, minY, minZ}, {maxX, minY, minZ}, {maxX, minY, maxZ}, {minX, minY, maxZ},
            {minX, maxY, minZ}, {maxX, maxY, minZ}, {maxX, maxY, maxZ}, {minX, maxY, maxZ}};
        int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] edge : edges) {
            for (int end : edge) {
                buffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) corners[end][0], (float) corners[end][1], (float) corners[end][2])
                    .m_85950_(red, green, blue, alpha).m_5752_();
            }
        }
    }
}
