/*
 * Finds, by reflection, the active Iris pipeline's depth texture (getDepthTextureNoTranslucents).
 * It attaches that texture as the depth attachment of a private framebuffer, whose color
 * attachment is the main target's texture, so later draws test against it. As an alternative,
 * captureVanilla copies the main target's depth into a TextureTarget of its own, and bindVanilla
 * attaches that copy instead. The reflective handles are resolved once into ACCESS when the class
 * loads, and a null ACCESS makes bind return false. startFrame resets the capture each frame,
 * close releases the framebuffer and the copy, and failures are logged only once through warn.
 */
package vellenix.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/** Iris's private opaque-only depth target, accessed only by name. */
final class ShaderPackDepth {
    /**
     * Handles chained in bind: manager is static and its result feeds pipeline, targets is read
     * from a pipeline that pipelineType accepts, opaqueDepth is called on that field's value, and
     * textureId on the returned depth object.
     */
    private record Access(
            Method manager,
            Method pipeline,
            Class<?> pipelineType,
            Field targets,
            Method opaqueDepth,
            Method textureId) {
    }

    /**
     * Resolved once during class initialization; null when the Iris class is not found or any
     * later lookup fails.
     */
    private static final Access ACCESS = access();
    /**
     * GL name of the lazily created framebuffer, with 0 meaning none; every bindTexture call
     * reuses it until close.
     */
    private static int framebuffer;
    /**
     * Limits warn to one log message for the life of the class; close does not reset it.
     */
    private static boolean warned;
    /**
     * Depth copy that follows the main target's size. vanillaCaptured says whether it holds this
     * frame's copy and is cleared by startFrame and close.
     */
    private static RenderTarget vanillaDepth;
    private static boolean vanillaCaptured;

    private ShaderPackDepth() {
    }

    /**
     * Returns true only when the framebuffer is bound with Iris's opaque-only depth attached. A
     * null pipeline fails isInstance and returns false without a warning, and a texture id of 0 or
     * below is rejected the same way.
     */
    static boolean bind() {
        if (ACCESS == null) {
            return false;
        }
        try {
            Object pipeline = ACCESS.pipeline().invoke(ACCESS.manager().invoke(null));
            if (!ACCESS.pipelineType().isInstance(pipeline)) {
                return false;
            }
            Object depth = ACCESS.opaqueDepth().invoke(ACCESS.targets().get(pipeline));
            int texture = (int) ACCESS.textureId().invoke(depth);
            if (texture <= 0) {
                return false;
            }
            return bindTexture(texture);
        } catch (ReflectiveOperationException | RuntimeException error) {
            // On any reflective or runtime failure, m_83947_(false) is called on the main target,
            // as bindTexture does on failure, before the one-time warning.
            Minecraft.m_91087_().m_91385_().m_83947_(false);
            warn(error);
        }
        return false;
    }

    static void startFrame() {
        vanillaCaptured = false;
    }

    /**
     * Creates the copy on first use at the main target's f_83915_ by f_83916_ size, resizes it
     * with m_83941_ when either differs, then copies from main with m_83945_ and calls
     * m_83947_(false) on main.
     */
    static void captureVanilla() {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        if (vanillaDepth == null) {
            vanillaDepth = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
        } else if (vanillaDepth.f_83915_ != main.f_83915_ || vanillaDepth.f_83916_ != main.f_83916_) {
            vanillaDepth.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
        }
        vanillaDepth.m_83945_(main);
        main.m_83947_(false);
        vanillaCaptured = true;
    }

    static boolean bindVanilla() {
        // Short-circuits, so vanillaDepth, which is null before any capture, is read only after a
        // capture this frame; captureVanilla always sets it before setting the flag.
        return vanillaCaptured && bindTexture(vanillaDepth.m_83980_());
    }

    /**
     * Attaches main's m_83975_ texture as color and the given texture as depth, both at mip level
     * 0. If the framebuffer is incomplete or a GL call throws, main's m_83947_(false) runs, warn
     * logs, and false is returned.
     */
    private static boolean bindTexture(int texture) {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        try {
            if (framebuffer == 0) {
                framebuffer = GlStateManager.glGenFramebuffers();
            }
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
            GlStateManager._glFramebufferTexture2D(
                    GL30.GL_FRAMEBUFFER,
                    GL30.GL_COLOR_ATTACHMENT0,
                    GL11.GL_TEXTURE_2D,
                    main.m_83975_(),
                    0);
            GlStateManager._glFramebufferTexture2D(
                    GL30.GL_FRAMEBUFFER,
                    GL30.GL_DEPTH_ATTACHMENT,
                    GL11.GL_TEXTURE_2D,
                    texture,
                    0);
            if (GlStateManager.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER)
                    == GL30.GL_FRAMEBUFFER_COMPLETE) {
                return true;
            }
            main.m_83947_(false);
            warn(null);
        } catch (RuntimeException error) {
            main.m_83947_(false);
            warn(error);
        }
        return false;
    }

    /**
     * Repeat calls find framebuffer 0 and vanillaDepth null and only reset the flags.
     */
    static void close() {
        if (framebuffer != 0) {
            GlStateManager._glDeleteFramebuffers(framebuffer);
        }
        framebuffer = 0;
        if (vanillaDepth != null) {
            vanillaDepth.m_83930_();
        }
        vanillaDepth = null;
        vanillaCaptured = false;
    }

    /**
     * Walks from Iris.getPipelineManager to getPipelineNullable on its return type, then to
     * IrisRenderingPipeline's declared renderTargets field and the getters on the declared types.
     * A missing Iris class returns null silently, and any other lookup failure logs once and also
     * returns null.
     */
    private static Access access() {
        try {
            Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
            Method manager = iris.getMethod("getPipelineManager");
            Method pipeline = manager.getReturnType().getMethod("getPipelineNullable");
            Class<?> type = Class.forName("net.irisshaders.iris.pipeline.IrisRenderingPipeline");
            Field targets = type.getDeclaredField("renderTargets");
            targets.setAccessible(true);
            Method opaqueDepth = targets.getType().getMethod("getDepthTextureNoTranslucents");
            Method texture = opaqueDepth.getReturnType().getMethod("getTextureId");
            return new Access(manager, pipeline, type, targets, opaqueDepth, texture);
        } catch (ClassNotFoundException ignored) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException incompatible) {
            warn(incompatible);
            return null;
        }
    }

    /**
     * The same message is logged whether error is null, as for an incomplete framebuffer, or an
     * exception.
     */
    private static void warn(Throwable error) {
        if (warned) {
            return;
        }
        warned = true;
        LogUtils.getLogger().warn(
                "Shader pack opaque depth is unavailable; using the scene depth for magic effects",
                error);
    }
}
