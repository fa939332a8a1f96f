/*
 * Renders a portable hole as layered quads on each face whose neighbour is not another hole and
 * passes the m_60804_ state check. For each such face it builds a unit quad just inside the block.
 * When the camera is within about 22.6 blocks it draws 16 tinted layers whose texture coordinates
 * come from pushing the view ray deeper behind the face; otherwise it draws one flat white layer.
 * A fixed random seed keeps layer colours identical every frame, and a clock-based offset scrolls
 * the texture.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import vellenix.content.PortableHoleBlockEntity;
import vellenix.content.TCArcane;

public class PortableHoleRenderer implements BlockEntityRenderer<PortableHoleBlockEntity> {
    private static final ResourceLocation TUNNEL = texture("tunnel");
    private static final ResourceLocation FIELD = texture("particlefield");
    private static final ResourceLocation DISTANT = texture("particlefield32");

    public PortableHoleRenderer(BlockEntityRendererProvider.Context context) {}

    private static ResourceLocation texture(String name) {
        return ResourceLocation.parse("thaumcraft:textures/misc/" + name + ".png");
    }

    @Override
    public void m_6922_(PortableHoleBlockEntity hole, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Level level = hole.m_58904_();
        if (level == null) return;
        Vec3 origin = Vec3.m_82528_(hole.m_58899_());
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // The squared distance from the block centre is compared with 512, a radius of about 22.6
        // blocks.
        boolean closeEnough = eye.m_82557_(origin.m_82520_(0.5, 0.5, 0.5)) < 512D;
        for (Direction side : Direction.values()) {
            BlockPos neighbour = hole.m_58899_().m_121945_(side);
            BlockState state = level.m_8055_(neighbour);
            if (state.m_60713_(TCArcane.PORTABLE_HOLE.get())
                    || !state.m_60804_(level, neighbour)) continue;
            Vec3 normal = new Vec3(side.m_122429_(), side.m_122430_(), side.m_122431_());
            // For top and bottom faces, up is Z so it is never parallel to the normal; the cross
            // product then yields right, completing the frame.
            Vec3 up = side.m_122434_() == Direction.Axis.Y ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
            Vec3 right = up.m_82537_(normal);
            // Offset 0.499 toward the face keeps the quad just inside the block boundary.
            Vec3 center = new Vec3(0.5, 0.5, 0.5).m_82549_(normal.m_82490_(0.499D));
            // Re-seeded for each face, so every face and frame get the same colour sequence.
            Random random = new Random(31100L);
            int layers = closeEnough ? 16 : 1;
            for (int i = 0; i < layers; ++i) {
                // Layer 0 is the tunnel: depth 65, scale 0.125, alpha 0.1, white. Layers 1..15 use
                // depth 16 - i, scale 0.5 for i = 1 and 0.0625 after, and alpha 1/(17 - i), from
                // 1/16 at i = 1 to 1/2 at i = 15.
                float depth = i == 0 ? 65F : 16 - i, scale = i == 0 ? 0.125F : i == 1 ? 0.5F : 0.0625F;
                float alpha = i == 0 ? 0.1F : 1F / (17F - i);
                // Three values are drawn for every layer, even those then set to white, so later
                // layers' colours stay aligned with the seed.
                float r = random.nextFloat() * 0.5F + 0.1F, g = random.nextFloat() * 0.5F + 0.4F,
                        b = random.nextFloat() * 0.5F + 0.5F;
                if (i == 0) { r = g = b = 1F; }
                if (!closeEnough) { alpha = 0.5F; r = g = b = 1F; }
                RenderType type = !closeEnough ? TCRenderTypes.orb(DISTANT)
                        : i == 0 ? TCRenderTypes.orb(TUNNEL) : TCRenderTypes.runes(FIELD);
                VertexConsumer c = TCRenderTypes.buffer(buffers, type);
                // Each layer gets a fixed rotation; layer 1 turns (4321 + 9) * 2 = 8660 degrees.
                double angle = Math.toRadians((i * i * 4321 + i * 9) * 2);
                // Rises from 0 to 2.8 over 700 seconds, then wraps to 0.
                double shift = System.currentTimeMillis() % 700000 / 250000D;
                for (int v = 0; v < 4; ++v) {
                    // Corners go (-1,-1), (-1,1), (1,1), (1,-1) in right/up units; far away, u and
                    // t stay at the plain 0..1 mapping.
                    int x = v < 2 ? -1 : 1, y = v == 0 || v == 3 ? -1 : 1;
                    Vec3 point = center.m_82549_(right.m_82490_(x * 0.5)).m_82549_(up.m_82490_(y * 0.5));
                    double u = (x + 1) / 2D, t = (y + 1) / 2D;
                    if (closeEnough) {
                        // Extend the view ray past the face by the layer depth for a parallax tunnel effect.
                        Vec3 ray = origin.m_82549_(point).m_82546_(eye);
                        double hit = ray.m_82526_(normal);
                        // Scales the ray so it goes depth units further along the normal; a
                        // near-zero dot product falls back to 1 to avoid dividing by zero.
                        hit = Math.abs(hit) < 1.0E-5 ? 1 : 1 + depth / Math.abs(hit);
                        Vec3 o = eye.m_82549_(ray.m_82490_(hit));
                        double px = o.m_82526_(right) - .5, py = o.m_82526_(up) - .5;
                        u = (px * Math.cos(angle) - py * Math.sin(angle) + .5) * scale;
                        t = (px * Math.sin(angle) + py * Math.cos(angle) + .5) * scale + shift;
                    }
                    // Colour is premultiplied by alpha while the alpha channel stays 1.
                    c.m_252986_(pose.m_85850_().m_252922_(), (float) point.f_82479_, (float) point.f_82480_,
                                    (float) point.f_82481_)
                            .m_85950_(r * alpha, g * alpha, b * alpha, 1F)
                            .m_7421_((float) u, (float) t).m_85969_(180).m_5752_();
                }
            }
        }
    }
}
