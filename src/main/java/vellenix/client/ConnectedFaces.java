package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Predicate;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws one block of a group as a tinted shell: the faces that do not touch another member, each
 * framed along the edges where the group does not go on.
 */
public final class ConnectedFaces {
    // How far the shell sits outside the block, and the width of a face's frame.
    private static final float OUT = 0.002F, FRAME = 0.0625F;
    private static final ResourceLocation WHITE = ResourceLocation.parse("minecraft:textures/misc/white.png");

    private ConnectedFaces() {
    }

    /**
     * The pose stands at the block's corner. covers says whether a neighbour hides the face toward
     * it; joins whether the face runs on into the neighbour beside it, so that edge has no frame.
     */
    public static void render(BlockPos pos, Predicate<BlockPos> covers, Predicate<BlockPos> joins, PoseStack pose,
            MultiBufferSource buffers, float red, float green, float blue, float alpha, boolean glowing) {
        // 0xF000F0 packs full block light and full sky light, so a glowing shell ignores the light
        // around it.
        int light = glowing ? 0xF000F0 : 0;
        VertexConsumer out = TCRenderTypes.buffer(buffers, TCRenderTypes.worldTranslucent(WHITE));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        for (Direction face : Direction.values()) {
            if (covers.test(pos.m_121945_(face))) continue;
            Direction[] edges = across(face);
            for (Direction edge : edges) {
                // An edge is framed where no member lies beside it. It is also framed where the
                // member diagonally outward covers that neighbour's face, since the surface turns
                // a corner there.
                boolean framed = !joins.test(pos.m_121945_(edge)) || covers.test(pos.m_121945_(edge).m_121945_(face));
                if (framed) strip(out, matrix, face, edge, red, green, blue, alpha, light);
            }
            // With half 0.5 the fill spans the whole face, -0.5..0.5, at half the frame's alpha.
            square(out, matrix, face, 0.5F, red, green, blue, alpha * 0.5F, light);
        }
    }

    /** The four directions along a face. */
    private static Direction[] across(Direction face) {
        return switch (face.m_122434_()) {
            case X -> new Direction[] {Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH};
            case Y -> new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
            case Z -> new Direction[] {Direction.UP, Direction.DOWN, Direction.EAST, Direction.WEST};
        };
    }

    /** The whole face, shrunk about its middle by half the given size. */
    private static void square(VertexConsumer out, Matrix4f matrix, Direction face, float half,
            float red, float green, float blue, float alpha, int light) {
        quad(out, matrix, face, -half, half, -half, half, red, green, blue, alpha, light);
    }

    /** The frame strip of a face along one edge. */
    private static void strip(VertexConsumer out, Matrix4f matrix, Direction face, Direction edge,
            float red, float green, float blue, float alpha, int light) {
        // u runs along the face's first free axis and v along its second, in -0.5..0.5.
        boolean first = edge.m_122434_() == firstAxis(face);
        // FRAME is one sixteenth of a block. A positive edge gives the strip 0.4375..0.5; a
        // negative edge gives -0.5..-0.4375.
        float far = 0.5F, near = 0.5F - FRAME, sign = edge.m_122421_() == Direction.AxisDirection.POSITIVE ? 1 : -1;
        float a = Math.min(near * sign, far * sign), b = Math.max(near * sign, far * sign);
        if (first) quad(out, matrix, face, a, b, -0.5F, 0.5F, red, green, blue, alpha, light);
        else quad(out, matrix, face, -0.5F, 0.5F, a, b, red, green, blue, alpha, light);
    }

    private static Direction.Axis firstAxis(Direction face) {
        // This axis must match quad's mapping of corner[0]: y on X faces, x on Y and Z faces.
        return face.m_122434_() == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
    }

    private static void quad(VertexConsumer out, Matrix4f matrix, Direction face, float u0, float u1, float v0, float v1,
            float red, float green, float blue, float alpha, int light) {
        // Corners go round the rectangle in order, so the four vertices make one quad.
        float[][] corners = {{u0, v0}, {u0, v1}, {u1, v1}, {u1, v0}};
        for (float[] corner : corners) {
            float x, y, z;
            // 0.502 puts the shell just outside the block, so it does not fight the block's own
            // faces for depth.
            float depth = 0.5F + OUT;
            switch (face.m_122434_()) {
                case X -> { x = face.m_122429_() * depth; y = corner[0]; z = corner[1]; }
                case Y -> { x = corner[0]; y = face.m_122430_() * depth; z = corner[1]; }
                default -> { x = corner[0]; y = corner[1]; z = face.m_122431_() * depth; }
            }
            // +0.5 moves from the centred frame to the pose at the block's corner. The UVs come
            // out in 0..1.
            out.m_252986_(matrix, x + 0.5F, y + 0.5F, z + 0.5F).m_85950_(red, green, blue, alpha)
                    .m_7421_(corner[0] + 0.5F, corner[1] + 0.5F).m_85969_(light).m_5752_();
        }
    }
}
