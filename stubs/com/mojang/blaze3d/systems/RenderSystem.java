// Stand-in for the game's RenderSystem: keeps the matrices, sorting and shader colour callers read back;
// blend and depth switches do nothing, as no GL call is ever made.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix4f;

public class RenderSystem {
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276450_;
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    private static net.minecraft.client.renderer.ShaderInstance shader;

    /** setShader: the shader the supplier gives is the current one; the host draws nothing with it */
    public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> shader) {
        // Calls the supplier at once on any thread; the game's defers it when off the render
        // thread.
        RenderSystem.shader = shader.get();
    }

    public static void disableBlend() {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void depthMask(boolean write) {
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
        MODEL_VIEW.set(MODEL_VIEW_STACK.m_85850_().m_252922_());
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static VertexSorting getVertexSorting() {
        return sorting;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
        sorting = vertexSorting;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }
}
