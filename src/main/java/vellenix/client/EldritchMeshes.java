/*
 * Loads an OBJ model by name from the thaumcraft models folder the first time it is asked for,
 * splits it into named groups, and keeps it in a static cache for every later draw. draw and
 * drawTint then push one named group of the model as quads into the buffer for a render type, with
 * the given light, overlay and colour. draw is drawTint with a white tint.
 */
package vellenix.client;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The OBJ models that effects and golem parts draw one group of, read once from
 * thaumcraft:models/NAME.obj and kept.
 */
public final class EldritchMeshes {
    private static final Map<String, GroupedObjMesh> MESHES = new HashMap<>();

    private EldritchMeshes() {}

    /**
     * Synchronized so two threads asking for the same new model read it once. If the read throws,
     * computeIfAbsent stores nothing, so the next call tries the file again.
     */
    private static synchronized GroupedObjMesh mesh(String name) {
        return MESHES.computeIfAbsent(name, key -> {
            var location = ResourceLocation.parse("thaumcraft:models/" + key + ".obj");
            try (var reader = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_215593_(location).m_215507_(), StandardCharsets.UTF_8)) {
                return GroupedObjMesh.read(reader);
            } catch (IOException exception) {
                // A missing or unreadable model fails loudly here instead of drawing nothing.
                throw new IllegalStateException("Cannot load model " + location, exception);
            }
        });
    }

    public static void draw(String model, String group, PoseStack poses, MultiBufferSource buffers, RenderType type,
                            int light, int overlay, float alpha) {
        drawTint(model, group, poses, buffers, type, light, overlay, 1, 1, 1, alpha);
    }

    public static void drawTint(String model, String group, PoseStack poses, MultiBufferSource buffers, RenderType type,
                                int light, int overlay, float red, float green, float blue, float alpha) {
        VertexConsumer out = TCRenderTypes.buffer(buffers, type);
        PoseStack.Pose pose = poses.m_85850_();
        // A group name the model lacks gives an empty list, so nothing is drawn and no error is
        // raised.
        for (ScannerMesh.Vertex vertex : mesh(model).groups().getOrDefault(group, List.of())) {
            // Each corner's position goes through the pose matrix and its normal through the
            // pose's normal matrix, so the group follows the stack's current transform.
            out.m_252986_(pose.m_252922_(), vertex.x(), vertex.y(), vertex.z())
                    .m_85950_(red, green, blue, alpha)
                    .m_7421_(vertex.u(), vertex.v())
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_252939_(pose.m_252943_(), vertex.nx(), vertex.ny(), vertex.nz())
                    .m_5752_();
        }
    }
}
