/*
 * Draws the portal face of a mirror block. visible culls by player distance and view angle, and
 * render draws one inset quad per layer. render works out the block's offset from the camera and a
 * view point taken from the inverted pose matrix. It passes their coordinates along the depth axis
 * and two in-plane axes to MirrorPortalLayers.projection, skipping any layer that gets null. Each
 * corner's texture coordinates come from MirrorPortalLayers.textureCoordinates and are divided by
 * their third component. When the buffer is a BufferSource, each layer is flushed before the next
 * one.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

class MirrorPortalRenderer {
    private static final ResourceLocation TUNNEL = ResourceLocation.parse("thaumcraft:textures/misc/tunnel.png");
    private static final ResourceLocation FIELD = ResourceLocation.parse("thaumcraft:textures/misc/particlefield.png");

    private MirrorPortalRenderer() {
    }

    /**
     * Within 2 blocks of the block centre the mirror is always visible, and at 400 or more it
     * never is. When the options check below is false, the angle test is skipped and the result is
     * true.
     */
    static boolean visible(BlockEntity mirror) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return false;
        Vec3 center = Vec3.m_82512_(mirror.m_58899_());
        double distance = player.m_20182_().m_82554_(center);
        if (distance < 2.0) return true;
        if (distance >= 400.0) return false;
        if (!minecraft.f_91066_.m_92176_().m_90612_()) return true;
        Vec3 direction = center.m_82546_(player.m_146892_());
        // The angle between the look vector and the normalised direction to the centre. The clamp
        // keeps the acos argument inside [-1, 1] despite rounding.
        double angle = Math.acos(Mth.m_14008_(direction.m_82541_().m_82526_(player.m_20154_()), -1.0, 1.0));
        // The cast truncates the option value before it is halved, so 70.5 becomes 70 and gives a
        // 35° half-angle.
        double verticalFov = Math.toRadians((int) minecraft.f_91066_.m_231837_().m_231551_() / 2.0);
        // Math.max keeps a zero window height from dividing by zero.
        double aspect = (double) minecraft.m_91268_().m_85441_() / Math.max(1, minecraft.m_91268_().m_85442_());
        // Widens the vertical half-angle toward the screen corner. With 35° and aspect 16/9: tan
        // 35° ≈ 0.70, times sqrt(1 + 3.16) ≈ 2.04, gives 1.43, and atan of that is about 55°.
        double horizontalFov = Math.atan(Math.tan(verticalFov) * Math.sqrt(1.0 + aspect * aspect));
        // Adds a margin of atan(1.5 / distance), which is about 26.6° at distance 3 and shrinks as
        // the player moves away.
        return angle < horizontalFov + Math.atan(1.5 / distance);
    }

    static void render(BlockEntity mirror, Direction facing, PoseStack pose, MultiBufferSource buffer) {
        Vec3 camera3 = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Vec3 position = Vec3.m_82528_(mirror.m_58899_()).m_82546_(camera3);
        // Inverting the current pose matrix maps a point 0.05 behind the local origin back into
        // camera-relative space. Adding position then gives viewPos.
        Matrix4f inverse = new Matrix4f(pose.m_85850_().m_252922_()).invert();
        Vector3f inside = inverse.transformPosition(new Vector3f(0f, 0f, -0.05f));
        Vec3 viewPos = new Vec3(inside.x + position.f_82479_, inside.y + position.f_82480_, inside.z + position.f_82481_);
        Direction.Axis depth = facing.m_122434_();
        // A face pointing in the negative direction puts the quad plane at 0.99 along the depth
        // axis, and a positive face puts it at 0.01.
        boolean positive = facing.m_122421_() == Direction.AxisDirection.NEGATIVE;
        double plane = positive ? 0.99 : 0.01;
        double distance = coordinate(position, depth) + plane;
        // In-plane axes: depth X gives s=Z and t=Y, depth Y gives s=X and t=Z, and depth Z gives
        // s=X and t=Y. These match the corner switch below.
        Direction.Axis sAxis = depth == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        Direction.Axis tAxis = depth == Direction.Axis.Y ? Direction.Axis.Z : Direction.Axis.Y;
        // Wall-clock milliseconds are passed to the texture coordinates, so the animation does not
        // follow game ticks.
        long time = System.currentTimeMillis();
        for (MirrorPortalLayers.Layer layer : MirrorPortalLayers.layers()) {
            MirrorPortalLayers.Projection projection = MirrorPortalLayers.projection(
                layer,
                distance,
                coordinate(viewPos, depth),
                coordinate(viewPos, sAxis),
                coordinate(viewPos, tAxis),
                coordinate(camera3, sAxis),
                coordinate(camera3, tAxis),
                positive);
            if (projection == null) continue;
            RenderType type = layer.additive() ? TCRenderTypes.softParticles(FIELD) : TCRenderTypes.softTranslucent(TUNNEL);
            VertexConsumer consumer = TCRenderTypes.buffer(buffer, type);
            // Corners go (0.1875, 0.1875), (0.8125, 0.1875), (0.8125, 0.8125), (0.1875, 0.8125)
            // around a square. The quad covers the middle 10/16 of the face.
            for (int i = 0; i < 4; i++) {
                double s = i == 0 || i == 3 ? 0.1875 : 0.8125;
                double t = i < 2 ? 0.1875 : 0.8125;
                Vec3 local = switch (depth) {
                    case X -> new Vec3(plane, t, s);
                    case Y -> new Vec3(s, plane, t);
                    default -> new Vec3(s, t, plane);
                };
                // Texture coordinates are computed from the corner's camera-relative position,
                // while the vertex itself uses the local position under the pose matrix.
                Vec3 world = local.m_82549_(position);
                double[] uv = MirrorPortalLayers.textureCoordinates(
                    layer,
                    coordinate(world, sAxis),
                    coordinate(world, tAxis),
                    projection.q(),
                    projection.translateS(),
                    projection.translateT(),
                    time);
                // Dividing u and v by uv[2] applies the projective divide per vertex. Colour comes
                // from the layer, and the light value is the constant 180.
                consumer.m_252986_(pose.m_85850_().m_252922_(), (float) local.f_82479_, (float) local.f_82480_, (float) local.f_82481_)
                    .m_85950_(layer.red(), layer.green(), layer.blue(), 1f)
                    .m_7421_((float) (uv[0] / uv[2]), (float) (uv[1] / uv[2]))
                    .m_85969_(180)
                    .m_5752_();
            }
            // Flushing here makes layers composite in list order. Other buffer types are left to
            // be flushed by their owner.
            if (buffer instanceof MultiBufferSource.BufferSource source) {
                TCRenderTypes.endBatch(source, type);
            }
        }
    }

    /**
     * Any axis other than X and Y reads z.
     */
    private static double coordinate(Vec3 vector, Direction.Axis axis) {
        return axis == Direction.Axis.X ? vector.f_82479_ : axis == Direction.Axis.Y ? vector.f_82480_ : vector.f_82481_;
    }
}
