package thaumcraft.api.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Hook through which other mods draw the mod's devices their own way. A device renderer hands in
 * what it is about to draw with its own drawing as the fallback; the first renderer that takes the
 * device draws it instead, and with none the device's own drawing runs.
 */
public final class DeviceRendering {
    /**
     * Copy-on-write, so registering while frames are drawn does not disturb the loop.
     */
    private static final List<Renderer> RENDERERS = new CopyOnWriteArrayList<>();

    private DeviceRendering() {
    }

    public record Context<T extends BlockEntity>(T device, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
    }

    /** An add-on's drawing; returns whether it drew this device. */
    public interface Renderer {
        boolean render(Context<?> context);
    }

    public static void register(Renderer renderer) {
        RENDERERS.add(renderer);
    }

    public static void render(Context<?> context, Runnable fallback) {
        // The first renderer to return true ends the loop and the fallback is skipped. A renderer
        // that draws must return true, and one that declines must draw nothing.
        for (Renderer renderer : RENDERERS) if (renderer.render(context)) return;
        fallback.run();
    }
}
