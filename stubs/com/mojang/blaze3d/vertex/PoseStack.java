// Stand-in for the game's PoseStack: a stack of transforms. It keeps the matrices, but nothing is drawn
// with them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** popPose */
    public void m_85849_() {
        stack.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        stack.peek().translate((float) x, (float) y, (float) z);
    }

    /** mulPose */
    public void m_252781_(org.joml.Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** last: the current transform and its normal matrix */
    public Pose m_85850_() {
        return new Pose(stack.peek());
    }

    /** One entry of the stack: the pose matrix itself, so writes to it change the stack. */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** normal */
        public org.joml.Matrix3f m_252943_() {
            // Recomputed from the pose on each call; the game keeps a separate normal matrix.
            return new org.joml.Matrix3f(pose).invert().transpose();
        }
    }
}
