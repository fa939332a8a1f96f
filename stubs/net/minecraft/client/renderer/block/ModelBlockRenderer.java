// Stand-in for the game's ModelBlockRenderer: puts a baked model's quads into a buffer; the host's
// models have none, so nothing is put.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    /** renderModel */
    public void m_111067_(PoseStack.Pose pose, VertexConsumer out, BlockState state, BakedModel model,
            float red, float green, float blue, int light, int overlay) {
    }
}
