/*
 * Builds a three-box table model once, when the class loads, and draws it in the caller's pose
 * with whatever texture the caller passes.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** The body of the arcane tables: a top on a pillar on a foot, drawn with the table's own texture. */
public final class ArcaneWorkbenchRenderer {
    /**
     * Shared by every renderTable call, so the parts are built only once rather than per draw.
     */
    private static final ModelPart TABLE = table();

    /**
     * Only the static members are used, so no instance is ever needed.
     */
    private ArcaneWorkbenchRenderer() {
    }

    /**
     * Sizes are in sixteenths of a block and stack to fill it: the foot is y 0–2, the pillar 2–12
     * and the top 12–16. The texture rows 0, 20 and 38 follow from each box's unfolded height in
     * the 64×64 sheet: the top is 4+16=20 rows tall and the pillar 10+8=18, so the pillar starts
     * at row 20 and the foot at 20+18=38.
     */
    private static ModelPart table() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("top", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0.0F, 12.0F, 0.0F, 16.0F, 4.0F, 16.0F), PartPose.f_171404_);
        mesh.m_171576_().m_171599_("pillar", CubeListBuilder.m_171558_().m_171514_(0, 20).m_171481_(4.0F, 2.0F, 4.0F, 8.0F, 10.0F, 8.0F), PartPose.f_171404_);
        mesh.m_171576_().m_171599_("foot", CubeListBuilder.m_171558_().m_171514_(0, 38).m_171481_(2.0F, 0.0F, 2.0F, 12.0F, 2.0F, 12.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }

    /** Draws the table filling the block, in the block's own coordinates. */
    public static void renderTable(PoseStack pose, MultiBufferSource buffers, int light, int overlay, ResourceLocation texture) {
        // Pushing here and popping after the draw returns the caller's pose stack to the depth it
        // had on entry.
        pose.m_85836_();
        // Light and overlay pass through unchanged, and the vertex consumer comes from
        // TCRenderTypes.buffer for a render type made from the caller's texture.
        TABLE.m_104301_(pose, TCRenderTypes.buffer(buffers, RenderType.m_110446_(texture)), light, overlay);
        pose.m_85849_();
    }
}
