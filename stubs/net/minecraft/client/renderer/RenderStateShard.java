// Stand-in for the game's RenderStateShard: a named piece of render state with a setup and a clear
// step. The shards here hold what they were made with; setting them up makes no GL call.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Named pieces of render state whose setup and clear steps run the runnables they were made with;
 * every shard defined here passes steps that do no GL work.
 */
public abstract class RenderStateShard {
    protected final String f_110133_;
    private final Runnable setup;
    private final Runnable clear;

    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.f_110133_ = name;
        this.setup = setup;
        this.clear = clear;
    }

    /** setupRenderState */
    public void m_110185_() {
        setup.run();
    }

    /** clearRenderState */
    public void m_110188_() {
        clear.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            // Setup only calls the supplier and drops the shader it returns, and clear does
            // nothing; the game's shard sets that shader as the current one.
            super("shader", () -> shader.get(), () -> {});
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;
        private final boolean blur;
        private final boolean mipmap;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Both steps do nothing, so no texture is bound and blur and mipmap are only stored;
            // the game's shard binds the texture with those settings.
            super("texture", () -> {}, () -> {});
            this.texture = texture;
            this.blur = blur;
            this.mipmap = mipmap;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull", () -> {}, () -> {});
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap", () -> {}, () -> {});
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super("overlay", () -> {}, () -> {});
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask", () -> {}, () -> {});
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name, int function) {
            super("depth_test", () -> {}, () -> {});
        }
    }

    /** The entity-translucent shader shard. */
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard(GameRenderer::m_172835_);
    /** The entity-translucent-emissive shader shard. */
    protected static final ShaderStateShard f_173073_ = new ShaderStateShard(GameRenderer::m_172835_);
    /** Additive transparency. */
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("additive", () -> {}, () -> {});
    /** Translucent transparency. */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent", () -> {}, () -> {});
    /** No culling. */
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    /** Culling. */
    protected static final CullStateShard f_110158_ = new CullStateShard(true);
    /** Lightmap on. */
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    /** Overlay on. */
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    /** Colour and depth writes. */
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** Colour writes only. */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** Depth test off. */
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519);
}
