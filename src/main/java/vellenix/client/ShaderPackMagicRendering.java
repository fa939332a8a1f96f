/*
 * Defers magic-effect draws while shader-pack particles are in use or a vanilla world pass was
 * flagged at AFTER_SKY. buffer hands out pooled BufferBuilders and records the current model-view,
 * projection, vertex sorting and shader color with each one. afterLevel then replays them in order
 * at AFTER_LEVEL, restoring that saved state for each draw. The depth it borrows comes from
 * ShaderPackDepth: the vanilla copy taken at AFTER_BLOCK_ENTITIES, or otherwise Iris's opaque
 * depth. startFrame and logout discard any draws not yet replayed, and during Iris's shadow pass
 * buffer returns DISCARD so nothing is recorded.
 */
package vellenix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public final class ShaderPackMagicRendering {
    /**
     * One deferred draw: the builder holding its vertices plus the render state captured when
     * buffer was called, restored just before it is drawn.
     */
    private record Draw(RenderType type, BufferBuilder builder, boolean sort, Matrix4f modelView,
                        Matrix4f projection, VertexSorting sorting, float[] color) {
    }

    /**
     * Kept in request order; entry i always uses pool.get(i), so pending never holds more entries
     * than pool.
     */
    private static final List<Draw> pending = new ArrayList<>();
    /**
     * Builders persist across frames and are dropped only on logout; each is constructed with
     * m_110507_ of the first RenderType that claims its slot.
     */
    private static final List<BufferBuilder> pool = new ArrayList<>();
    /**
     * True only while afterLevel replays, so shouldDefer and ShaderPackShaders.replacement treat
     * calls made during replay as immediate.
     */
    private static boolean drawing;
    /**
     * Set at AFTER_SKY when no shader particles are in use, and cleared at AFTER_LEVEL and at each
     * frame start; it selects the vanilla depth copy for the replay.
     */
    private static boolean vanillaWorld;

    private ShaderPackMagicRendering() {
    }

    /**
     * Restarts the pooled builder at the next pending index with the type's mode and format. It
     * copies the matrices and color so later RenderSystem changes cannot alter the draw. For
     * example, the third call in a frame uses slot 2 and creates it only if the pool holds two
     * builders.
     */
    static VertexConsumer buffer(RenderType type, boolean sort) {
        if (ShaderPackShaders.shadowPass()) return DISCARD;
        int index = pending.size();
        if (pool.size() <= index) {
            pool.add(new BufferBuilder(type.m_110507_()));
        }
        BufferBuilder builder = pool.get(index);
        builder.m_166779_(type.m_173186_(), type.m_110508_());
        pending.add(new Draw(
                type,
                builder,
                sort,
                new Matrix4f(RenderSystem.getModelViewMatrix()),
                new Matrix4f(RenderSystem.getProjectionMatrix()),
                RenderSystem.getVertexSorting(),
                RenderSystem.getShaderColor().clone()));
        return builder;
    }

    static boolean drawing() {
        return drawing;
    }

    /**
     * False during replay, so draws issued from inside afterLevel are not queued again.
     */
    static boolean shouldDefer() {
        return !drawing && (vanillaWorld || ShaderPackShaders.particlesInUse());
    }

    /**
     * HIGHEST priority, so the decision and the depth copy come before other listeners at these
     * stages.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void worldStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            vanillaWorld = !ShaderPackShaders.particlesInUse();
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES && vanillaWorld) {
            Minecraft.m_91087_().m_91269_().m_110104_().m_109911_();
            ShaderPackDepth.captureVanilla();
        }
    }

    /**
     * LOWEST priority, so replay follows other AFTER_LEVEL listeners. vanillaWorld is read and
     * cleared before the empty check so the flag never carries into the next frame.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void afterLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        boolean vanilla = vanillaWorld;
        vanillaWorld = false;
        if (pending.isEmpty()) return;

        // The current state is saved here and restored in the finally block after all draws.
        PoseStack modelView = RenderSystem.getModelViewStack();
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        float[] color = RenderSystem.getShaderColor().clone();
        modelView.m_85836_();
        Minecraft.m_91087_().m_91385_().m_83947_(false);
        // borrowedDepth is false when neither depth could be attached, leaving the main target
        // bound just above. When true, depth writes are turned off around each draw so the
        // borrowed texture is tested against but not written.
        boolean borrowedDepth = vanilla ? ShaderPackDepth.bindVanilla() : ShaderPackDepth.bind();
        drawing = true;
        try {
            for (Draw draw : pending) {
                // Each draw overwrites the pushed pose with its own recorded model-view, so one
                // draw's matrices never leak into the next.
                modelView.m_85850_().m_252922_().set(draw.modelView());
                RenderSystem.applyModelViewMatrix();
                RenderSystem.setProjectionMatrix(draw.projection(), draw.sorting());
                float[] tint = draw.color();
                RenderSystem.setShaderColor(tint[0], tint[1], tint[2], tint[3]);
                draw.type().m_110185_();
                if (borrowedDepth) RenderSystem.depthMask(false);
                try {
                    // Only draws recorded with sort set are reordered, using the sorting captured
                    // with that draw.
                    if (draw.sort()) draw.builder().m_277127_(draw.sorting());
                    BufferUploader.m_231202_(draw.builder().m_231175_());
                } finally {
                    draw.type().m_110188_();
                    if (borrowedDepth) RenderSystem.depthMask(true);
                }
            }
        } finally {
            drawing = false;
            for (Draw draw : pending) {
                if (draw.builder().m_85732_()) draw.builder().m_231175_().m_231200_();
            }
            pending.clear();
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            Minecraft.m_91087_().m_91385_().m_83947_(false);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        for (Draw draw : pending) {
            if (draw.builder().m_85732_()) draw.builder().m_231175_().m_231200_();
        }
        pending.clear();
        pool.clear();
        vanillaWorld = false;
        ShaderPackDepth.close();
    }

    @SubscribeEvent
    public static void startFrame(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        vanillaWorld = false;
        ShaderPackDepth.startFrame();
        for (Draw draw : pending) {
            if (draw.builder().m_85732_()) draw.builder().m_231175_().m_231200_();
        }
        pending.clear();
    }

    /**
     * Ignores every vertex call and returns itself so chained calls keep working, sparing callers
     * any shadow-pass check.
     */
    private static final VertexConsumer DISCARD = new VertexConsumer() {
        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
        }

        @Override
        public void m_141991_() {
        }
    };
}
