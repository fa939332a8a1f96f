package vellenix.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * The beam a caster holds from its wand to where it aims while it channels a focus, one per caster.
 * Each update moves the beam's end; a beam that gets no update for a few ticks fades out and goes.
 * Kept here, outside the particle engine, and ticked and drawn by the handlers below.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public final class ContinuousFocusBeam {
    /** Ticks a beam stays without an update, fading over them. */
    private static final int HOLD = 3;
    private static final ResourceLocation FLARE = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");
    /**
     * Keyed by entity id, and only valid within one level. The map keeps insertion order, so beams
     * draw in a stable order.
     */
    private static final Map<Integer, Beam> BEAMS = new LinkedHashMap<>();
    private static ClientLevel current;

    private ContinuousFocusBeam() {
    }

    /**
     * The caster's beam now ends at the target: type 0 to 3 picks its texture, colour is RGB, and
     * an impact burns a flare where the beam ends.
     */
    public static void update(LivingEntity caster, Vec3 target, int type, int color, float scale, boolean impact) {
        prepare();
        Beam beam = BEAMS.computeIfAbsent(caster.m_19879_(), id -> new Beam(caster));
        // On a beam's first update previous equals target, so it does not slide in from a point it
        // never had.
        beam.previous = beam.target == null ? target : beam.target;
        beam.target = target;
        beam.type = type;
        beam.color = color;
        beam.scale = scale;
        beam.impact = impact;
        beam.idle = 0;
    }

    /** Beams belong to one level; they are dropped when the client changes level. */
    private static void prepare() {
        // The level is compared by reference. Any change of level, including leaving one, clears
        // every beam, since entity ids only mean something within one level.
        if (current != Minecraft.m_91087_().f_91073_) {
            BEAMS.clear();
            current = Minecraft.m_91087_().f_91073_;
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        BEAMS.clear();
        current = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        prepare();
        // prepare runs before the pause check, so a level change still clears beams while paused.
        // A paused game neither ages nor fades them.
        if (Minecraft.m_91087_().m_91104_()) return;
        BEAMS.values().forEach(beam -> {
            beam.idle++;
            beam.age++;
            // Without a new update the end stays still. update sets previous to the last target,
            // so the end glides over the following tick.
            beam.previous = beam.target;
        });
        // A beam ends when its caster is gone or it was not renewed.
        BEAMS.values().removeIf(beam -> beam.idle > HOLD || !beam.caster.m_6084_());
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BEAMS.isEmpty()) return;
        // prepare also runs here, so beams of a level just left are not drawn before the next tick
        // clears them.
        prepare();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        Vec3 camera = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();
        for (Beam beam : BEAMS.values()) {
            // The beam leaves from the caster's eyes, a little below and ahead, where the wand is held.
            Vec3 from = beam.caster.m_146892_().m_82520_(0, -0.2, 0)
                    .m_82549_(beam.caster.m_20252_(partialTick).m_82490_(0.4)).m_82546_(camera);
            Vec3 to = beam.previous.m_165921_(beam.target, partialTick).m_82546_(camera);
            Vec3 delta = to.m_82546_(from);
            // A beam of near-zero length is skipped, since its direction cannot be normalised.
            if (delta.m_82556_() < 1.0E-8) continue;
            // Alpha stays at 1 through the first idle tick, then falls to 0 over HOLD ticks. For
            // example, idle 2 at partial tick 0.5 gives 1 - 1.5/3 = 0.5.
            float alpha = 1 - Math.max(0, beam.idle - 1 + partialTick) / HOLD;
            // color is 0xRRGGBB; bits above 24 are ignored.
            float red = (beam.color >> 16 & 255) / 255F, green = (beam.color >> 8 & 255) / 255F, blue = (beam.color & 255) / 255F;
            RenderType type = TCRenderTypes.runes(ResourceLocation.parse(
                    "thaumcraft:textures/misc/beam" + (beam.type == 0 ? "" : beam.type) + ".png"));
            VertexConsumer out = TCRenderTypes.buffer(buffers, type);
            Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();
            Vec3 axis = delta.m_82541_();
            // Two quads crossed along the beam; the texture scrolls along it with time.
            Vec3 side = axis.m_82537_(Math.abs(axis.f_82480_) > .99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_();
            Vec3 up = axis.m_82537_(side).m_82541_();
            // v spans the length in blocks, so the texture repeats once per block, shifting by 0.1
            // a tick.
            float scroll = -(beam.age + partialTick) * 0.1F, length = (float) delta.m_82553_();
            for (Vec3 across : new Vec3[] {side, up}) {
                // The beam is 0.2 × scale wide across each quad.
                Vec3 offset = across.m_82490_(0.1 * beam.scale);
                vertex(out, pose, from.m_82546_(offset), 0, scroll, red, green, blue, alpha);
                vertex(out, pose, from.m_82549_(offset), 1, scroll, red, green, blue, alpha);
                vertex(out, pose, to.m_82549_(offset), 1, scroll + length, red, green, blue, alpha);
                vertex(out, pose, to.m_82546_(offset), 0, scroll + length, red, green, blue, alpha);
            }
            // Each beam is flushed on its own, since its render type depends on its texture.
            TCRenderTypes.endBatch(buffers, type);
            if (beam.impact) {
                RenderType flare = TCRenderTypes.softParticle(FLARE);
                // Push and pop around the translate and rotate, so the next beam's pose stays as
                // it was. Vertices are transformed as they are added, so popping before the flush
                // is safe.
                event.getPoseStack().m_85836_();
                event.getPoseStack().m_85837_(to.f_82479_, to.f_82480_, to.f_82481_);
                event.getPoseStack().m_252781_(event.getCamera().m_253121_());
                // A flare of the beam's colour, its atlas cell turning with the beam's age.
                float u = (beam.age % 4) / 16F;
                ClientFocusEffects.quad(TCRenderTypes.buffer(buffers, flare), event.getPoseStack().m_85850_().m_252922_(),
                        0.25F * beam.scale, u, 0.25F, u + 0.0625F, 0.3125F, red, green, blue, alpha, 15728880);
                event.getPoseStack().m_85849_();
                TCRenderTypes.endBatch(buffers, flare);
            }
        }
    }

    private static void vertex(VertexConsumer out, Matrix4f pose, Vec3 point, float u, float v, float red, float green,
                               float blue, float alpha) {
        out.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, alpha).m_7421_(u, v).m_85969_(15728880).m_5752_();
    }

    private static final class Beam {
        final LivingEntity caster;
        Vec3 target, previous;
        int type, color, idle, age;
        float scale;
        boolean impact;

        Beam(LivingEntity caster) {
            this.caster = caster;
        }
    }
}
