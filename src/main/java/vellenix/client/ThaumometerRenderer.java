/*
 * Renders the thaumometer through one lazily created shared renderer, whose mesh is parsed from
 * the OBJ resource on the first draw and then reused. The item path works out whether the local
 * player is using this exact stack and passes that as the scanning flag. renderModel writes every
 * vertex of every group into the buffer TCRenderTypes returns for the texture's render type. Each
 * vertex gets a white colour, the given overlay, and either the passed light or full brightness.
 */
package vellenix.client;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the thaumometer from its OBJ model, for the held item and for the model lying on the
 * deconstruction table. While the item is in use its model draws at full brightness.
 */
public class ThaumometerRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ResourceLocation MODEL = ResourceLocation.parse("thaumcraft:models/scanner.obj");
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/models/scanner.png");
    /**
     * A packed light value with block and sky light both at their maximum.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static ThaumometerRenderer instance;
    /**
     * Stays null until the first render loads it.
     */
    private GroupedObjMesh mesh;

    private ThaumometerRenderer() {
        super(null, null);
    }

    public static ThaumometerRenderer instance() {
        if (instance == null) instance = new ThaumometerRenderer();
        return instance;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers,
                          int light, int overlay) {
        var player = Minecraft.m_91087_().f_91074_;
        // The stacks are compared by reference, so only the very stack object in use counts.
        // Without a player the model always draws with the passed light.
        renderModel(pose, buffers, light, overlay, player != null && player.m_21211_() == stack);
    }

    public void renderModel(PoseStack poseStack, MultiBufferSource buffers, int light, int overlay, boolean scanning) {
        if (mesh == null) {
            try (InputStreamReader reader = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_215593_(MODEL).m_215507_(), StandardCharsets.UTF_8)) {
                mesh = GroupedObjMesh.read(reader);
            } catch (IOException exception) {
                // mesh stays null after a failure, so the next render tries the load again and
                // throws again.
                throw new IllegalStateException("Cannot load thaumometer model", exception);
            }
        }
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer out = TCRenderTypes.buffer(buffers, RenderType.m_110458_(TEXTURE));
        // Vertices are written one by one with no index list, so each group's list must already be
        // in the order the buffer's primitives expect.
        for (List<ScannerMesh.Vertex> group : mesh.groups().values()) {
            for (ScannerMesh.Vertex vertex : group) {
                out.m_252986_(pose.m_252922_(), vertex.x(), vertex.y(), vertex.z())
                        .m_6122_(255, 255, 255, 255)
                        .m_7421_(vertex.u(), vertex.v())
                        .m_86008_(overlay)
                        .m_85969_(scanning ? FULL_BRIGHT : light)
                        .m_252939_(pose.m_252943_(), vertex.nx(), vertex.ny(), vertex.nz())
                        .m_5752_();
            }
        }
    }
}
