// Stand-in for the game's RenderType: a vertex layout and mode with the render state set up around a
// batch. The host keeps them as values; no GL call is made.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types keep a vertex format, mode and buffer size for the buffer source, and their setup
 * and clear run the shards of their composite state in order, which here do no GL work.
 */
public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** format */
    public VertexFormat m_110508_() {
        return format;
    }

    /** mode */
    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    /** bufferSize */
    public int m_110507_() {
        return bufferSize;
    }

    /** affectsCrumbling */
    public boolean m_110405_() {
        return affectsCrumbling;
    }

    /** create */
    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode,
                                                int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                                CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static Function<ResourceLocation, RenderType> entity(String name, boolean sort) {
        // Each type's state holds only its texture shard, so the cutout, no-cull and translucent
        // types differ only in name and sort flag; the game's also set shader, transparency, cull,
        // lightmap and overlay state.
        return Util.m_143827_(texture -> m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
                256, true, sort, CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false))
                        .m_110691_(true)));
    }

    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT = entity("entity_cutout", false);
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = entity("entity_cutout_no_cull", false);
    private static final Function<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = entity("entity_translucent", true);
    private static final Function<ResourceLocation, RenderType> ENTITY_TRANSLUCENT_CULL = entity("entity_translucent_cull", true);

    /**
     * Unlike the game's lines type, which draws in LINES mode, this one uses QUADS mode and the
     * entity types' vertex format.
     */
    private static final RenderType LINES = m_173215_("lines", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_().m_110691_(false));

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }

    /** debugLineStrip: of that width */
    public static RenderType m_269399_(double width) {
        // The width is ignored and the shared lines type is returned, unlike the game, which makes
        // a line-strip type for each width.
        return LINES;
    }

    /** eyes: a glowing layer over the model; the host draws it as entityCutout does */
    public static RenderType m_110488_(ResourceLocation texture) {
        return m_110446_(texture);
    }

    /** entityCutout */
    public static RenderType m_110446_(ResourceLocation texture) {
        return ENTITY_CUTOUT.apply(texture);
    }

    /** entityCutoutNoCull with culling: a cut-out textured type, culled */
    public static RenderType m_110452_(ResourceLocation texture) {
        return ENTITY_CUTOUT.apply(texture);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.apply(texture);
    }

    /** entityTranslucent-style textured type */
    public static RenderType m_110500_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.apply(texture);
    }

    /** entityTranslucentCull */
    public static RenderType m_110473_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT_CULL.apply(texture);
    }

    /** A render type whose setup and clear are the shards of its state, in order. */
    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.shards.forEach(RenderStateShard::m_110185_),
                    () -> state.shards.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;
        private final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = List.copyOf(shards);
            this.outline = outline;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(ShaderStateShard shard) { return add(shard); }
            /** setTextureState */
            public CompositeStateBuilder m_173290_(TextureStateShard shard) { return add(shard); }
            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(TransparencyStateShard shard) { return add(shard); }
            /** setCullState */
            public CompositeStateBuilder m_110661_(CullStateShard shard) { return add(shard); }
            /** setLightmapState */
            public CompositeStateBuilder m_110671_(LightmapStateShard shard) { return add(shard); }
            /** setOverlayState */
            public CompositeStateBuilder m_110677_(OverlayStateShard shard) { return add(shard); }
            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) { return add(shard); }
            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(DepthTestStateShard shard) { return add(shard); }

            /** createCompositeState */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(shards, outline);
            }
        }
    }
}
