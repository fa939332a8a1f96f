// Stand-in for Forge's DistExecutor: runs code only on the physical side the host is.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** Runs the runnable the supplier gives, only when the host is that side. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }

    /** What the callable the supplier gives returns, only when the host is that side; null otherwise. */
    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<java.util.concurrent.Callable<T>> toCall) {
        if (FMLEnvironment.dist != dist) {
            return null;
        }
        try {
            return toCall.get().call();
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
    }
}
