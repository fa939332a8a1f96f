/*
 * Renders a mirror block as a flat pane inside a thin frame, with a portal view behind it when
 * linked. The render entry point passes the block's facing and link state to renderMirror with no
 * offset and the default frame texture; renderMirror is package-visible and also accepts a
 * different offset and frame. It lets MirrorPortalRenderer draw the portal, orients a unit square
 * to the facing, draws the pane, and builds the frame from flat quads inside a slab 1/16 deep.
 * Frame geometry goes through quad and vertex, which emit white, fully opaque vertices with light,
 * overlay and a normal.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Matrix4f;

import vellenix.content.EssentiaMirrorBlockEntity;

public class EssentiaMirrorRenderer implements BlockEntityRenderer<EssentiaMirrorBlockEntity> {
    private static final ResourceLocation FRAME = ResourceLocation.parse("thaumcraft:textures/block/mirrorframe2.png");
    private static final ResourceLocation CLOSED = ResourceLocation.parse("thaumcraft:textures/block/mirrorpane.png");
    private static final ResourceLocation COVER = ResourceLocation.parse("thaumcraft:textures/block/mirrorpanetrans.png");

    public EssentiaMirrorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(EssentiaMirrorBlockEntity mirror, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        renderMirror(mirror, mirror.facing(), mirror.linked(), 0.0F, FRAME, poseStack, buffer, light, overlay);
    }

    static void renderMirror(BlockEntity mirror, Direction facing, boolean linked, float offset,
                             ResourceLocation frame, PoseStack poseStack, MultiBufferSource buffer, int light,
                             int overlay) {
        boolean activeLink = linked;
        // The portal is drawn before this method pushes its pose, so it works from the caller's
        // pose rather than the oriented one.
        if (activeLink) MirrorPortalRenderer.render(mirror, facing, poseStack, buffer);
        poseStack.m_85836_();
        orient(poseStack, facing);
        // A linked mirror gets the cover texture over the portal; an unlinked one gets the closed
        // pane.
        RenderType paneType = TCRenderTypes.mirrorPane(activeLink ? COVER : CLOSED);
        VertexConsumer pane = TCRenderTypes.buffer(buffer, paneType);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // The pane sits 0.02 behind the frame's front face and the offset pushes it further back;
        // with offset 0 it is at z = -0.02, inside the frame's 0 to -0.0625 depth.
        float z = -0.02F - offset;
        pane.m_252986_(matrix, 0, 0, z).m_6122_(255, 255, 255, 255).m_7421_(0, 1).m_85969_(light).m_5752_();
        pane.m_252986_(matrix, 1, 0, z).m_6122_(255, 255, 255, 255).m_7421_(1, 1).m_85969_(light).m_5752_();
        pane.m_252986_(matrix, 1, 1, z).m_6122_(255, 255, 255, 255).m_7421_(1, 0).m_85969_(light).m_5752_();
        pane.m_252986_(matrix, 0, 1, z).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_85969_(light).m_5752_();
        // With an immediate buffer source the pane's batch is flushed here, so it is drawn before
        // the frame vertices that follow.
        if (buffer instanceof MultiBufferSource.BufferSource immediate) TCRenderTypes.endBatch(immediate, paneType);

        VertexConsumer out = buffer.m_6299_(RenderType.m_110458_(frame));
        // Front face at z = 0 facing +z, then the back face at the frame's depth facing -z.
        quad(out, poseStack, light, overlay, 0, 0, 0.0F, 1, 1, 0.0F, 1, 1, 0, 0, 0, 0, 1);
        quad(out, poseStack, light, overlay, 0, 0, -0.0625F, 1, 1, -0.0625F, 1, 1, 0, 0, 0, 0, -1);
        // The frame's edges are built as 16 slices in each direction, one per texel column and
        // row, each textured from the centre of its texel; slice i = 0 spans 0 to 0.0625 and
        // samples u = 1 - 0.03125 = 0.96875. Slices lying on transparent texels come out
        // transparent, so only the frame's solid texels show sides.
        for (int i = 0; i < 16; i++) {
            float left = i / 16.0F;
            float right = (i + 1) / 16.0F;
            float u = (i + 0.5F) / 16.0F;
            // These two place planes at x = left and x = right facing -x and +x; the pair below
            // does the same at y = left and y = right.
            quad(out, poseStack, light, overlay, left, 0, -0.0625F, left, 1, 0, 1 - u, 1, 1 - u, 0, -1, 0, 0);
            quad(out, poseStack, light, overlay, right, 0, -0.0625F, right, 1, 0, 1 - u, 1, 1 - u, 0, 1, 0, 0);
            quad(out, poseStack, light, overlay, 0, left, -0.0625F, 1, left, 0, 1, 1 - u, 0, 1 - u, 0, -1, 0);
            quad(out, poseStack, light, overlay, 0, right, -0.0625F, 1, right, 0, 1, 1 - u, 0, 1 - u, 0, 1, 0);
        }
        poseStack.m_85849_();
    }

    /**
     * Moves and turns the unit square so it faces along the given direction; north needs only a
     * shift, and up and east only a turn.
     */
    static void orient(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case DOWN -> { poseStack.m_252880_(0, 1, 1); poseStack.m_252781_(Axis.f_252529_.m_252977_(-90)); }
            case UP -> poseStack.m_252781_(Axis.f_252529_.m_252977_(90));
            case NORTH -> poseStack.m_252880_(0, 0, 1);
            case SOUTH -> { poseStack.m_252880_(1, 0, 0); poseStack.m_252781_(Axis.f_252436_.m_252977_(180)); }
            case WEST -> { poseStack.m_252880_(1, 0, 1); poseStack.m_252781_(Axis.f_252436_.m_252977_(90)); }
            case EAST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(-90));
        }
    }

    private static void quad(VertexConsumer out, PoseStack poseStack, int light, int overlay,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float u0, float v0, float u1, float v1,
                             float nx, float ny, float nz) {
        // When nx is non-zero the corners step through y first, otherwise through x first, and in
        // every branch the first two corners take z0 and the last two z1, so a slice whose end
        // points differ in y and z, or x and z, still spans a full rectangle. The y and z branches
        // are identical.
        if (nx != 0.0F) {
            vertex(out, poseStack, x0, y0, z0, u0, v0, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x0, y1, z0, u0, v1, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x1, y1, z1, u1, v1, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x1, y0, z1, u1, v0, light, overlay, nx, ny, nz);
        } else if (ny != 0.0F) {
            vertex(out, poseStack, x0, y0, z0, u0, v0, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x1, y0, z0, u1, v0, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x1, y1, z1, u1, v1, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x0, y1, z1, u0, v1, light, overlay, nx, ny, nz);
        } else {
            vertex(out, poseStack, x0, y0, z0, u0, v0, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x1, y0, z0, u1, v0, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x1, y1, z1, u1, v1, light, overlay, nx, ny, nz);
            vertex(out, poseStack, x0, y1, z1, u0, v1, light, overlay, nx, ny, nz);
        }
    }

    private static void vertex(VertexConsumer out, PoseStack poseStack, float x, float y, float z,
                               float u, float v, int light, int overlay,
                               float nx, float ny, float nz) {
        // Positions go through the pose matrix and the normal through the pose's normal matrix, so
        // normals turn with the geometry.
        out.m_252986_(poseStack.m_85850_().m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(poseStack.m_85850_().m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
