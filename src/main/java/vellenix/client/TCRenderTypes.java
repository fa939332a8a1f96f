/*
 * Builds the RenderType instances this client code draws with, and decides per draw whether a
 * type's vertices go to ShaderPackMagicRendering or to an ordinary MultiBufferSource. Every type
 * made through createSprite is recorded in SPRITES with its sort flag; buffer and endBatch read
 * that map together with ShaderPackMagicRendering.shouldDefer, so a recorded type is both buffered
 * and left unflushed by the deferred path under the same condition. Most types come from static
 * Function or BiFunction fields wrapped with Util.m_143827_ or Util.m_143821_, each exposed by a
 * one-line public accessor, while PRIMAL_RAYS and ESSENTIA_LIQUID are built once at class load.
 * Shader state is given as suppliers into ShaderPackShaders, so the LegacyLightmapShaders or
 * GameRenderer shader is read when the shard asks for it, not when the type is built.
 */
package vellenix.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/** Render-type table. Shaderpack-aware rendering is delegated to dedicated shader helpers. */
public class TCRenderTypes extends RenderType {
    /**
     * Identity-keyed registry mapping each type built by createSprite to the sort flag it was
     * created with; only the exact instances returned here match, not an equal but separately
     * built type. It must stay declared above PRIMAL_RAYS: static fields initialize top to bottom,
     * and PRIMAL_RAYS calls createSprite during class load, which would find this map still null
     * if it were moved below.
     */
    private static final Map<RenderType, Boolean> SPRITES = new IdentityHashMap<>();

    /**
     * Returns the consumer to write type's vertices into; endBatch applies the same test, so a
     * type taken by the deferred path here is also skipped there, as long as shouldDefer returns
     * the same value for both calls.
     */
    public static VertexConsumer buffer(MultiBufferSource buffers, RenderType type) {
        // Boxed Boolean so that null can mean the type was never recorded; the && below then
        // short-circuits and shouldDefer is not called at all for such a type, which always goes
        // to buffers.m_6299_.
        Boolean sort = SPRITES.get(type);
        return sort != null && ShaderPackMagicRendering.shouldDefer()
                ? ShaderPackMagicRendering.buffer(type, sort)
                : buffers.m_6299_(type);
    }

    /**
     * Flushes type through buffers.m_109912_ except when it is a recorded sprite type and
     * shouldDefer is true, which is exactly the case in which buffer handed it to
     * ShaderPackMagicRendering; in that case this method does nothing.
     */
    public static void endBatch(MultiBufferSource.BufferSource buffers, RenderType type) {
        if (!SPRITES.containsKey(type) || !ShaderPackMagicRendering.shouldDefer()) buffers.m_109912_(type);
    }

    /** Creates a RenderType and records it, with its sort flag, so shaderpack rendering can defer it. */
    private static RenderType createSprite(String name, VertexFormat format, VertexFormat.Mode mode, int size,
                                           boolean crumbling, boolean sort, RenderType.CompositeState state) {
        // All arguments reach m_173215_ unchanged; the instance it returns is the one used as the
        // SPRITES key and handed to callers.
        RenderType.CompositeRenderType type = m_173215_(name, format, mode, size, crumbling, sort, state);
        // Stores sort even when it is false, because buffer only checks for a non-null entry:
        // false still marks the type as recorded and is passed on to
        // ShaderPackMagicRendering.buffer as-is.
        SPRITES.put(type, sort);
        return type;
    }

    /**
     * Shared shard whose supplier passes GameRenderer::m_172835_ to ShaderPackShaders.lightmap at
     * the time the shard is used. Declared above ESSENTIA_LIQUID, whose static initializer reads
     * it.
     */
    private static final RenderStateShard.ShaderStateShard PACK_LIGHTMAP_SHADER =
            new RenderStateShard.ShaderStateShard(() -> ShaderPackShaders.lightmap(GameRenderer::m_172835_));
    /**
     * Reads LegacyLightmapShaders.nodeAdd inside a supplier, so the field's value is taken when
     * the shader is needed rather than when this class loads.
     */
    private static final RenderStateShard.ShaderStateShard PACK_ADDITIVE_SHADER =
            new RenderStateShard.ShaderStateShard(() -> ShaderPackShaders.lightmap(() -> LegacyLightmapShaders.nodeAdd));
    /**
     * Chooses the two texture-shard flags from whether texture equals TextureAtlas.f_118259_: that
     * location gives (false, true), any other gives (true, false). The test uses equals, so any
     * ResourceLocation with the same namespace and path counts.
     */
    private static RenderStateShard.TextureStateShard smoothTexture(ResourceLocation texture) {
        boolean atlas = texture.equals(TextureAtlas.f_118259_);
        return new RenderStateShard.TextureStateShard(texture, !atlas, atlas);
    }

    // Never instantiated; extending RenderType gives access to its protected members.
    private TCRenderTypes() { super("unused", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, false, () -> {}, () -> {}); }

    /**
     * Wraps an existing type in an anonymous RenderType that passes through four values read from
     * original, forces the next constructor argument to true, and runs its own setup and clear
     * steps around original's. It is not recorded in SPRITES, so buffer always routes it to the
     * MultiBufferSource.
     */
    private static final Function<RenderType, RenderType> DECONSTRUCTION_ITEM = Util.m_143827_(original ->
            new RenderType("thaumcraft_deconstruction_item", original.m_110508_(), original.m_173186_(),
                    original.m_110507_(), original.m_110405_(), true, () -> {
                        // Runs original's setup first so that the blend enable and blend function
                        // set below override whatever original set.
                        original.m_110185_();
                        RenderSystem.enableBlend();
                        // Source colour scaled by its alpha is added to the destination with
                        // factor ONE, so overlapping draws brighten instead of covering each
                        // other.
                        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                    }, () -> {
                        // Restores the default blend function before original's clear step runs,
                        // undoing the change made in setup.
                        RenderSystem.defaultBlendFunc();
                        original.m_110188_();
                    }) {});
    public static RenderType deconstructionItem(RenderType original) { return DECONSTRUCTION_ITEM.apply(original); }

    /**
     * Same wrapping as DECONSTRUCTION_ITEM, but setup uses the default blend function, and the
     * clear step is original's m_110188_ alone because no blend factor needs restoring.
     */
    private static final Function<RenderType, RenderType> RESEARCH_MIRROR_ITEM = Util.m_143827_(original ->
            new RenderType("thaumcraft_research_mirror", original.m_110508_(), original.m_173186_(),
                    original.m_110507_(), original.m_110405_(), true, () -> {
                        original.m_110185_();
                        RenderSystem.enableBlend();
                        RenderSystem.defaultBlendFunc();
                    }, original::m_110188_) {});
    public static RenderType researchMirrorItem(RenderType original) { return RESEARCH_MIRROR_ITEM.apply(original); }

    /**
     * Built with m_173215_ directly, so it is never recorded or deferred; its texture shard uses
     * fixed (false, false) flags rather than smoothTexture.
     */
    private static final Function<ResourceLocation, RenderType> ELDRITCH_EYE = Util.m_143827_(texture -> m_173215_(
            "thaumcraft_eldritch_eye", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_()
                    .m_173292_(f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110136_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType eldritchEye(ResourceLocation texture) { return ELDRITCH_EYE.apply(texture); }

    /**
     * Built once during class initialization, which is why SPRITES must already exist above it; it
     * uses format f_85815_, TRIANGLES mode, a 1024 size and no texture shard.
     */
    public static final RenderType PRIMAL_RAYS = createSprite(
            "thaumcraft_primal_rays", DefaultVertexFormat.f_85815_, VertexFormat.Mode.TRIANGLES, 1024, false, false,
            CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(
                            () -> ShaderPackShaders.rays(() -> LegacyLightmapShaders.primalRays)))
                    .m_110685_(f_110136_)
                    .m_110661_(f_110158_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));
    /**
     * Creates a new ShaderStateShard for each texture instead of reusing PACK_ADDITIVE_SHADER,
     * although both wrap LegacyLightmapShaders.nodeAdd through ShaderPackShaders.lightmap.
     */
    private static final Function<ResourceLocation, RenderType> PRIMAL_SPRITE = Util.m_143827_(texture -> createSprite(
            "thaumcraft_primal_sprite", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(
                            () -> ShaderPackShaders.lightmap(() -> LegacyLightmapShaders.nodeAdd)))
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110136_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType primalSprite(ResourceLocation texture) { return PRIMAL_SPRITE.apply(texture); }

    /**
     * Delegates to additive with depthWrite false, giving the name thaumcraft_additive_runes and
     * the f_110115_ shard.
     */
    private static final Function<ResourceLocation, RenderType> RUNES =
            Util.m_143827_(texture -> additive(texture, false));
    /**
     * Recorded with sort true, so a deferred draw passes true to ShaderPackMagicRendering.buffer.
     * It differs from SOFT_PARTICLES below in shader, sort flag, texture flags and the shard given
     * to m_110685_.
     */
    private static final Function<ResourceLocation, RenderType> SOFT_PARTICLE = Util.m_143827_(texture -> createSprite(
            "thaumcraft_soft_particle", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(PACK_LIGHTMAP_SHADER)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    /**
     * Same shards and sort flag as SOFT_PARTICLE, except that no m_110687_ shard is set.
     */
    private static final Function<ResourceLocation, RenderType> BLOOM_PLANT = Util.m_143827_(texture -> createSprite(
            "thaumcraft_bloom_plant", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(PACK_LIGHTMAP_SHADER)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110691_(false)));
    public static RenderType bloomPlant(ResourceLocation texture) { return BLOOM_PLANT.apply(texture); }
    public static RenderType softParticle(ResourceLocation texture) { return SOFT_PARTICLE.apply(texture); }

    /**
     * Unrecorded like ELDRITCH_EYE and uses the same format f_85812_, but with shader f_173073_
     * and without the m_110671_ and m_110677_ shards.
     */
    private static final Function<ResourceLocation, RenderType> INFUSION_RUNES = Util.m_143827_(texture -> m_173215_(
            "thaumcraft_infusion_runes", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_()
                    .m_173292_(f_173073_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110136_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType infusionRunes(ResourceLocation texture) { return INFUSION_RUNES.apply(texture); }

    /**
     * A single type fixed to TextureAtlas.f_118259_ with (false, false) texture flags rather than
     * the (false, true) that smoothTexture would give. It is built at class load with m_173215_,
     * so it never takes the deferred path, and it sets no m_110685_ or m_110687_ shard.
     */
    public static final RenderType ESSENTIA_LIQUID = m_173215_(
            "thaumcraft_essentia_liquid", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_()
                    .m_173292_(PACK_LIGHTMAP_SHADER)
                    .m_173290_(new RenderStateShard.TextureStateShard(TextureAtlas.f_118259_, false, false))
                    .m_110671_(f_110152_)
                    .m_110661_(f_110110_)
                    .m_110691_(false));
    /**
     * Uses smoothTexture, so passing TextureAtlas.f_118259_ here gives texture flags (false,
     * true), while any other texture gives (true, false).
     */
    private static final Function<ResourceLocation, RenderType> SOFT_PARTICLES = Util.m_143827_(texture -> createSprite(
            "thaumcraft_soft_particles", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_()
                    .m_173292_(PACK_ADDITIVE_SHADER)
                    .m_173290_(smoothTexture(texture))
                    .m_110685_(f_110136_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType softParticles(ResourceLocation texture) { return SOFT_PARTICLES.apply(texture); }
    /**
     * Identical to SHARP_TRANSLUCENT except that the texture shard comes from smoothTexture
     * instead of fixed (false, false) flags.
     */
    private static final Function<ResourceLocation, RenderType> SOFT_TRANSLUCENT = Util.m_143827_(texture -> createSprite(
            "thaumcraft_soft_translucent", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(PACK_LIGHTMAP_SHADER)
                    .m_173290_(smoothTexture(texture))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType softTranslucent(ResourceLocation texture) { return SOFT_TRANSLUCENT.apply(texture); }
    /**
     * Has the same shards and sort flag as SOFT_PARTICLE and differs only in name, yet it is a
     * separate instance with its own SPRITES entry.
     */
    private static final Function<ResourceLocation, RenderType> SHARP_TRANSLUCENT = Util.m_143827_(texture -> createSprite(
            "thaumcraft_sharp_translucent", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(PACK_LIGHTMAP_SHADER)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType sharpTranslucent(ResourceLocation texture) { return SHARP_TRANSLUCENT.apply(texture); }
    /**
     * Recorded with sort false even though it pairs the f_110139_ shard with the nodeAlpha shader,
     * so a deferred draw passes false to ShaderPackMagicRendering.buffer.
     */
    private static final Function<ResourceLocation, RenderType> MIRROR_PANE = Util.m_143827_(texture -> createSprite(
            "thaumcraft_mirror_pane", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(
                            () -> ShaderPackShaders.lightmap(() -> LegacyLightmapShaders.nodeAlpha)))
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType mirrorPane(ResourceLocation texture) { return MIRROR_PANE.apply(texture); }
    /**
     * Built with m_173215_, so, unlike the similar SHARP_TRANSLUCENT, it is never deferred; it
     * also passes f_110114_ to m_110687_ where SHARP_TRANSLUCENT passes f_110115_.
     */
    private static final Function<ResourceLocation, RenderType> WORLD_TRANSLUCENT = Util.m_143827_(texture -> m_173215_(
            "thaumcraft_world_translucent", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(PACK_LIGHTMAP_SHADER)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110687_(f_110114_)
                    .m_110691_(false)));
    public static RenderType worldTranslucent(ResourceLocation texture) { return WORLD_TRANSLUCENT.apply(texture); }
    /**
     * Same shard set as ELDRITCH_EYE but with blend shard f_110139_ and sort true; it is
     * unrecorded, so buffer always sends it to the MultiBufferSource.
     */
    private static final Function<ResourceLocation, RenderType> GHOST_MODEL = Util.m_143827_(texture -> m_173215_(
            "thaumcraft_ghost_model", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)));
    public static RenderType ghostModel(ResourceLocation texture) { return GHOST_MODEL.apply(texture); }

    /**
     * The translucent flag chooses three things together: the sort flag recorded in SPRITES,
     * nodeAlpha or nodeAdd inside the shader supplier, and f_110139_ or f_110136_ for m_110685_.
     * For example, (tex, true) gives sort true, nodeAlpha and f_110139_, while (tex, false) gives
     * sort false, nodeAdd and f_110136_. It differs from NODE only by its name and the extra
     * m_110663_(f_110111_) shard.
     */
    private static final BiFunction<ResourceLocation, Boolean, RenderType> REVEALED_NODE =
            Util.m_143821_((texture, translucent) -> createSprite(
                    "thaumcraft_revealed_node", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false,
                    translucent,
                    CompositeState.m_110628_()
                            .m_173292_(new RenderStateShard.ShaderStateShard(
                                    () -> ShaderPackShaders.lightmap(() -> translucent
                                            ? LegacyLightmapShaders.nodeAlpha : LegacyLightmapShaders.nodeAdd)))
                            .m_173290_(smoothTexture(texture))
                            .m_110685_(translucent ? f_110139_ : f_110136_)
                            .m_110661_(f_110110_)
                            .m_110663_(f_110111_)
                            .m_110671_(f_110152_)
                            .m_110687_(f_110115_)
                            .m_110691_(false)));
    /**
     * Returns the type from RenderType.m_110500_ instead of one built here, so it is never in
     * SPRITES and is never deferred.
     */
    public static RenderType revealedAspect(ResourceLocation texture) { return RenderType.m_110500_(texture); }
    public static RenderType revealedNode(ResourceLocation texture, boolean translucent) {
        return REVEALED_NODE.apply(texture, translucent);
    }
    private static final BiFunction<ResourceLocation, Boolean, RenderType> NODE =
            Util.m_143821_((texture, translucent) -> createSprite(
                    "thaumcraft_node", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, translucent,
                    CompositeState.m_110628_()
                            .m_173292_(new RenderStateShard.ShaderStateShard(
                                    () -> ShaderPackShaders.lightmap(() -> translucent
                                            ? LegacyLightmapShaders.nodeAlpha : LegacyLightmapShaders.nodeAdd)))
                            .m_173290_(smoothTexture(texture))
                            .m_110671_(f_110152_)
                            .m_110661_(f_110110_)
                            .m_110685_(translucent ? f_110139_ : f_110136_)
                            .m_110687_(f_110115_)
                            .m_110691_(false)));
    public static RenderType node(ResourceLocation texture, boolean translucent) {
        return NODE.apply(texture, translucent);
    }

    /**
     * Delegates to additive with depthWrite true, which gives the lens name and the f_110114_
     * shard and otherwise matches RUNES.
     */
    private static final Function<ResourceLocation, RenderType> LENS =
            Util.m_143827_(texture -> additive(texture, true));
    /**
     * The only CompositeState in this class built with m_110691_(true). It also omits an m_110687_
     * shard and is recorded with sort true, using the LegacyLightmapShaders.screen shader.
     */
    private static final Function<ResourceLocation, RenderType> SCREEN = Util.m_143827_(texture -> createSprite(
            "thaumcraft_scanner_screen", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(
                            () -> ShaderPackShaders.lightmap(() -> LegacyLightmapShaders.screen)))
                    .m_173290_(smoothTexture(texture))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110691_(true)));
    public static RenderType runes(ResourceLocation texture) { return RUNES.apply(texture); }
    /**
     * Matches BLOOM_PLANT shard for shard, including the missing m_110687_ shard, under a
     * different name.
     */
    private static final Function<ResourceLocation, RenderType> ORB = Util.m_143827_(texture -> createSprite(
            "thaumcraft_aspect_orb", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_()
                    .m_173292_(PACK_LIGHTMAP_SHADER)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110691_(false)));
    public static RenderType orb(ResourceLocation texture) { return ORB.apply(texture); }
    public static RenderType lens(ResourceLocation texture) { return LENS.apply(texture); }
    public static RenderType screen(ResourceLocation texture) { return SCREEN.apply(texture); }

    /**
     * Shared body of RUNES and LENS. depthWrite picks both the name suffix and the m_110687_
     * shard: true gives thaumcraft_additive_lens with f_110114_, and false gives
     * thaumcraft_additive_runes with f_110115_. Both variants are recorded with sort false and use
     * PACK_ADDITIVE_SHADER.
     */
    private static RenderType additive(ResourceLocation texture, boolean depthWrite) {
        return createSprite(
                "thaumcraft_additive_" + (depthWrite ? "lens" : "runes"), DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS, 256, false, false,
                CompositeState.m_110628_()
                        .m_173292_(PACK_ADDITIVE_SHADER)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(f_110136_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110687_(depthWrite ? f_110114_ : f_110115_)
                        .m_110691_(false));
    }
}
