/*
 * Chooses shaders for magic rendering by checking whether GameRenderer's shaders are
 * ShaderInstance subclasses, which marks a shader pack replacement. lightmap and rays return that
 * replacement when present and otherwise the legacy supplier's shader, also while deferred draws
 * replay. shadowPass queries Iris's public API through reflection resolved once, and is always
 * false when that API cannot be found.
 */
package vellenix.client;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;

final class ShaderPackShaders {
    private static final BooleanSupplier SHADOW_PASS = findShadowPass();

    private ShaderPackShaders() {
    }

    static ShaderInstance lightmap(Supplier<ShaderInstance> legacy) {
        return replacement(GameRenderer.m_172749_(), legacy);
    }

    static ShaderInstance rays(Supplier<ShaderInstance> legacy) {
        return replacement(GameRenderer.m_172753_(), legacy);
    }

    static boolean particlesInUse() {
        ShaderInstance shader = GameRenderer.m_172829_();
        // A null shader or a plain ShaderInstance counts as no shader pack.
        return shader != null && shader.getClass() != ShaderInstance.class;
    }

    static boolean shadowPass() {
        return SHADOW_PASS.getAsBoolean();
    }

    /**
     * LinkageError is caught as well as reflective failures, so a class that fails to link also
     * yields the constant false. Once the API is found, a later invocation failure is rethrown as
     * IllegalStateException.
     */
    private static BooleanSupplier findShadowPass() {
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object instance = api.getMethod("getInstance").invoke(null);
            Method method = api.getMethod("isRenderingShadowPass");
            return () -> {
                try {
                    return (Boolean) method.invoke(instance);
                } catch (ReflectiveOperationException error) {
                    throw new IllegalStateException("Cannot query shader shadow pass", error);
                }
            };
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return () -> false;
        }
    }

    /**
     * Example: during afterLevel replay drawing() is true, so legacy.get() is returned even when
     * standard is a pack subclass.
     */
    private static ShaderInstance replacement(ShaderInstance standard, Supplier<ShaderInstance> legacy) {
        return ShaderPackMagicRendering.drawing()
                || standard == null
                || standard.getClass() == ShaderInstance.class ? legacy.get() : standard;
    }
}
