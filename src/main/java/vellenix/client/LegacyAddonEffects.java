/*
 * A client-side effect system for LegacyEffectPacket. emit sends a few styles straight to other
 * effect classes: bubbles, runes, infusion intake and focus beams. Every other allowed style
 * becomes a Mote in one static list, capped at 2048, and that list is tied to the level held in
 * current. On each client tick the motes move and expire, and after the vanilla particles are
 * drawn they are rendered layer by layer, one render type per layer. The list is cleared whenever
 * the client level changes and on logout.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import vellenix.network.LegacyEffectPacket;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class LegacyAddonEffects {
    private static final ResourceLocation ATLAS = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");
    private static final ResourceLocation BEAM = ResourceLocation.parse("thaumcraft:textures/misc/beam.png");
    /**
     * Motes are kept in spawn order, so index 0 is always the oldest and is the one dropped when
     * the cap is hit.
     */
    private static final List<Mote> MOTES = new ArrayList<>();
    /**
     * The level that MOTES belongs to; tick and emit clear the list whenever the client level
     * differs from it.
     */
    private static ClientLevel current;

    public static void receive(LegacyEffectPacket packet, Connection connection) {
        var minecraft = Minecraft.m_91087_();
        // Drops the packet unless it arrived on the connection of the current client listener and
        // that connection is still open.
        if (minecraft.m_91403_() == null || minecraft.m_91403_().m_104910_() != connection || !connection.m_129536_())
            return;
        emit(packet);
    }

    public static void emit(LegacyEffectPacket p) {
        var minecraft = Minecraft.m_91087_();
        // Needs a loaded level, a packet that reports itself valid, and a dimension id equal to
        // the client's current one.
        if (minecraft.f_91073_ == null || !p.valid() || !minecraft.f_91073_.m_46472_().m_135782_().equals(p.dimension()))
            return;
        if (p.style().equals("slimy_bubble")) {
            var s = p.from();
            AlchemyBubbleParticles.colored(minecraft.f_91073_, s.f_82479_, s.f_82480_, s.f_82481_, p.scale(), p.color());
            return;
        }
        if (p.style().equals("rune")) {
            var s = p.from();
            // The colour is unpacked from 0xRRGGBB into 0–1 floats; for example, 0xFF8000 gives
            // 1.0, about 0.502 and 0.0. One rune is spawned per count.
            for (int i = 0; i < p.count(); i++)
                EldritchWisps.rune(minecraft.f_91073_, s.f_82479_, s.f_82480_, s.f_82481_, (p.color() >> 16 & 255) / 255F, (p.color() >> 8 & 255) / 255F, (p.color() & 255) / 255F, p.life(), p.gravity());
            return;
        }
        if (p.style().equals("essentia") || p.style().equals("infusion_item")) {
            InfusionIntakeEffects.external(p.from(), p.to(), p.color(), p.scale(), p.style().equals("infusion_item"));
            return;
        }
        // The expected format is "wand:<type>:<entityId>:<flag>". There must be exactly four parts
        // and type must be 0 to 3; the flag is true only when it is the text "1". Non-numeric type
        // or id values are dropped silently by the catch.
        if (p.style().startsWith("wand:")) {
            var parts = p.style().split(":");
            if (parts.length != 4) return;
            try {
                var type = Integer.parseInt(parts[1]);
                var id = Integer.parseInt(parts[2]);
                if (type < 0 || type > 3) return;
                var entity = minecraft.f_91073_.m_6815_(id);
                // The caster must be a living entity whose position is within 8 blocks of from
                // (squared distance under 64).
                if (entity instanceof LivingEntity caster && caster.m_20182_().m_82557_(p.from()) < 64)
                    ContinuousFocusBeam.update(caster, p.to(), type, p.color(), p.scale(), parts[3].equals("1"));
            } catch (NumberFormatException ignored) {
            }
            return;
        }
        // Only these styles become motes. xp_drop is allowed here but is drawn under the xp_hang,
        // xp_fall and xp_land layers chosen by groupOf.
        if (!Set.of("sparkle", "dark_sparkle", "sparkle_path", "wisp", "wisp_path", "dark_wisp_path", "glow", "dark_glow", "dark_wisp", "shadow", "spiral", "beam", "wispy", "containment", "sonic", "forge_ring", "xp_drop").contains(p.style()))
            return;
        // Clears motes left over from a previous level before adding new ones, so they never mix
        // with this level's block lookups.
        if (current != minecraft.f_91073_) {
            MOTES.clear();
            current = minecraft.f_91073_;
        }
        // Skips spawning when there is no camera entity or it is more than 64 blocks from the
        // source (squared distance over 4096).
        if (minecraft.m_91288_() == null || minecraft.m_91288_().m_20182_().m_82557_(p.from()) > 4096)
            return;
        // Lower particle settings keep only every n-th mote
        var setting = switch (minecraft.f_91066_.m_231929_().m_231551_()) {
            case ALL -> 1;
            case DECREASED -> 2;
            case MINIMAL -> 4;
        };
        var random = minecraft.f_91073_.f_46441_;
        for (int i = 0; i < p.count(); i++) {
            if (i % setting != 0) continue;
            // Each axis gets an independent offset drawn uniformly from [-spread, spread) around
            // from.
            var e = p.from().m_82520_((random.m_188500_() - .5) * 2 * p.spread(), (random.m_188500_() - .5) * 2 * p.spread(), (random.m_188500_() - .5) * 2 * p.spread());
            // At the cap the oldest mote is removed first, so the list never holds more than 2048.
            if (MOTES.size() >= 2048) MOTES.remove(0);
            // Passes a random float in [0,1) for the size factor and a random start angle in
            // [0,360) degrees, which spiral uses.
            MOTES.add(new Mote(p, e, random.m_188501_(), random.m_188501_() * 360));
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resets both the motes and the level link, so nothing survives into the next session.
        MOTES.clear();
        current = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        var minecraft = Minecraft.m_91087_();
        // Runs once per tick, in the START phase only.
        if (event.phase != TickEvent.Phase.START) return;
        // The level check comes before the pause check, so a level change clears motes even while
        // paused.
        if (current != minecraft.f_91073_) {
            MOTES.clear();
            current = minecraft.f_91073_;
        }
        // While paused, motes neither age nor move.
        if (minecraft.m_91104_()) return;
        MOTES.forEach(Mote::tick);
        // A mote expires once its age reaches the packet's life.
        MOTES.removeIf(m -> m.age >= m.data.life());
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        var minecraft = Minecraft.m_91087_();
        // Draws only at the AFTER_PARTICLES stage, and only when the motes belong to the level now
        // shown.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || current == null || current != minecraft.f_91073_)
            return;
        var poses = event.getPoseStack();
        var camera = event.getCamera().m_90583_();
        var sources = minecraft.m_91269_().m_110104_();
        // Layers are drawn in this fixed order. Each mote is drawn in the layer that groupOf gives
        // it, and each layer's buffer is flushed before the next layer starts.
        for (var layer : List.of("beam", "sparkle", "dark_sparkle", "sparkle_path", "wisp", "wisp_path", "dark_wisp_path", "glow", "dark_glow", "dark_wisp", "shadow", "spiral", "wispy", "containment", "sonic", "forge_ring", "xp_hang", "xp_fall", "xp_land")) {
            var type = renderType(layer);
            for (var mote : MOTES) {
                if (!groupOf(mote).equals(layer)) continue;
                var p = mote.data;
                var style = p.style();
                // age includes the partial tick so motion and fades stay smooth between ticks;
                // progress runs from 0 towards 1 over the mote's life.
                var age = mote.age + event.getPartialTick();
                var progress = age / p.life();
                // Beam and wispy draw three ribbons along the line from from to to, 60 degrees
                // apart and turning around that line, all in camera-relative coordinates.
                if (style.equals("beam") || style.equals("wispy")) {
                    var from = p.from().m_82546_(camera);
                    var to = p.to().m_82546_(camera);
                    var delta = to.m_82546_(from);
                    // Skips beams whose ends coincide, because normalising a zero vector would
                    // give no usable axis.
                    if (delta.m_82556_() < .00000001) continue;
                    var axis = delta.m_82541_();
                    // Crosses the axis with world X when the axis is nearly vertical, and with
                    // world Y otherwise, so the cross product never collapses towards zero.
                    var side = axis.m_82537_(Math.abs(axis.f_82480_) > .99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_();
                    var normal = axis.m_82537_(side).m_82541_();
                    var vc = TCRenderTypes.buffer(sources, type);
                    // Beam length grows until age reaches 4 × scale; for example, with scale 2 and
                    // age 2, grow = min(0.5, 2) / 2 = 0.25. Wispy reaches full length after 4
                    // ticks.
                    var grow = style.equals("beam") ? Math.min(age / 4, p.scale()) / p.scale() : Math.min(1, age / 4F);
                    // One full turn every 72 game ticks (36 ticks × π/36 = π, so 72 ticks give
                    // 2π).
                    var rotation = ((current.m_46467_() % 72) + event.getPartialTick()) * Math.PI / 36;
                    // Base alpha is 0.4 for beam and 0.5 for wispy; it fades linearly over the
                    // last 4 ticks of life.
                    var alpha = (style.equals("beam") ? .4F : .5F) * Math.min(1, (p.life() - age) / 4);
                    var time = minecraft.f_91074_ == null ? age : minecraft.f_91074_.f_19797_ + event.getPartialTick();
                    // A scrolling V offset driven by the player's tick count, or by the mote's age
                    // when there is no player. For example, time 15 gives -3 - floor(-1.5) = -1.
                    var uv = -time * .2F - (float) Math.floor(-time * .1F);
                    for (var line = 0; line < 3; line++) {
                        var angle = rotation + line * Math.PI / 3;
                        // Ribbon half-width is scale × 0.15, scaled by grow, and rotated to this
                        // ribbon's angle.
                        var offset = side.m_82490_(Math.cos(angle)).m_82549_(normal.m_82490_(Math.sin(angle))).m_82490_(p.scale() * .15 * grow);
                        var tip = from.m_82549_(delta.m_82490_(grow));
                        // Each ribbon's V is shifted by a third, so the three do not show the same
                        // part of the texture.
                        var top = uv + line / 3F - 1;
                        vertex(vc, poses.m_85850_().m_252922_(), from.m_82546_(offset), 1, top, p.color(), alpha);
                        vertex(vc, poses.m_85850_().m_252922_(), from.m_82549_(offset), 0, top, p.color(), alpha);
                        // The far vertices advance V by the full beam length, so the texture
                        // repeats once per block along the beam.
                        vertex(vc, poses.m_85850_().m_252922_(), tip.m_82549_(offset), 0, top + (float) delta.m_82553_(), p.color(), alpha);
                        vertex(vc, poses.m_85850_().m_252922_(), tip.m_82546_(offset), 1, top + (float) delta.m_82553_(), p.color(), alpha);
                    }
                    continue;
                }
                // Sonic draws a hemisphere mesh turned from +Z towards the direction from from to
                // to. The mesh is halved in size and mirrored on Z, and its texture moves through
                // ripple frames.
                if (style.equals("sonic")) {
                    var listener = p.from().m_82546_(camera);
                    var direction = p.to().m_82546_(p.from()).m_82541_();
                    // The frame runs from 1 to 15 as progress grows; for example, progress 0.5
                    // gives 1 + 7 = 8.
                    int frame = Math.min(15, 1 + (int) (14 * progress));
                    var sonic = TCRenderTypes.infusionRunes(ResourceLocation.parse("thaumcraft:textures/models/ripple" + frame + ".png"));
                    poses.m_85836_();
                    poses.m_85837_(listener.f_82479_, listener.f_82480_, listener.f_82481_);
                    poses.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 0, 1), new Vector3f((float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_)));
                    poses.m_85841_(.5F, .5F, -.5F);
                    EldritchMeshes.drawTint("hemis", "GeoSphere001", poses, sources, sonic, 15728880, OverlayTexture.f_118083_, 0, .5F, .5F, 1);
                    poses.m_85849_();
                    // Each ripple frame has its own render type, so its batch is flushed at once
                    // instead of at the end of the layer.
                    TCRenderTypes.endBatch(sources, sonic);
                    continue;
                }
                // Interpolates between the last two tick positions by the partial tick.
                var rendered = mote.previous.m_165921_(mote.at, event.getPartialTick());
                // These are the defaults for sparkle-like styles: u walks the first four 1/16-wide
                // cells of the atlas row as the mote ages, and the size shrinks linearly to zero
                // at the end of life. The style blocks below override them.
                float u = (mote.age / Math.max(1, p.life() / 3)) % 4 / 16F, v0 = .25F, v1 = .0624375F, scale = .1F * mote.size * (1 - progress), alpha = 1;
                if (style.equals("wisp") || style.equals("wisp_path") || style.equals("dark_wisp_path") || style.equals("dark_wisp")) {
                    u = 0;
                    v0 = .875F;
                    v1 = .125F;
                    // Wisp size rises and falls in a triangle that peaks at half life; for
                    // example, at progress 0.25 it is 0.5 × size × 0.5.
                    scale = .5F * mote.size * Math.max(0, 1 - Math.abs(2 * progress - 1));
                    alpha = .5F;
                }
                if (style.equals("glow") || style.equals("dark_glow")) {
                    u = 0;
                    v0 = .875F;
                    v1 = .125F;
                    scale = .5F * mote.size;
                    alpha = .5F;
                }
                if (style.equals("shadow")) {
                    u = ((1 + mote.age) % 4) / 16F;
                    scale = .1F * mote.size;
                }
                if (style.equals("spiral")) {
                    // Spiral position is computed from progress rather than from velocity. It
                    // makes two full turns around from on a sphere whose radius is to().x, while
                    // the latitude sweeps from straight below to straight above.
                    var xAngle = Math.toRadians(mote.startAngle + 720 * progress);
                    var yAngle = Math.toRadians(90 - 180 * progress);
                    var r = p.to().f_82479_;
                    rendered = p.from().m_82520_(-Math.sin(xAngle) * Math.cos(yAngle) * r, -Math.sin(yAngle) * r, Math.cos(xAngle) * Math.cos(yAngle) * r);
                    // Keeps the spiral at least 0.1 above to().y.
                    rendered = new Vec3(rendered.f_82479_, Math.max(p.to().f_82480_ + .1, rendered.f_82480_), rendered.f_82481_);
                    // Uses atlas cells 1 to 4 as progress rises, and cell 5 only at progress
                    // exactly 1.
                    u = (1 + (int) (4 * progress)) / 16F;
                    v0 = 0;
                    scale = .15F * mote.size;
                    alpha = .66F * (1 - progress);
                }
                if (style.equals("containment")) {
                    u = (current.m_46467_() % 16) / 16F;
                    v0 = 0;
                    v1 = .0625F;
                    // Shrinks by a factor of 1.15 per tick; for example, at age 5 the scale is
                    // about 3 × scale × 0.497.
                    scale = 3 * p.scale() * (float) Math.pow(1.15, -age);
                    alpha = .1F;
                }
                // vEnd is taken from the values set so far. forge_ring and xp_drop then override
                // it with a full-height strip.
                float vEnd = v0 + v1;
                if (style.equals("forge_ring")) {
                    // Moves through 16 horizontal frames at 1.25 frames per game tick.
                    u = (((int) ((current.m_46467_() + event.getPartialTick()) * 1.25F)) % 16) / 16F;
                    v1 = .0625F;
                    v0 = 0;
                    vEnd = 1;
                    scale = .2F * p.scale();
                    alpha = .9F;
                }
                if (style.equals("xp_drop")) {
                    u = 0;
                    v0 = 0;
                    v1 = 1;
                    vEnd = 1;
                    scale = .05F * mote.size;
                }
                var renderType = type;
                var pos = rendered.m_82546_(camera);
                poses.m_85836_();
                poses.m_85837_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                // Applies the camera rotation so the quad always faces the viewer.
                poses.m_252781_(event.getCamera().m_253121_());
                // Containment always ends V at 1; every other style ends at vEnd.
                ClientFocusEffects.quad(TCRenderTypes.buffer(sources, renderType), poses.m_85850_().m_252922_(), scale, u, v0, u + v1, style.equals("containment") ? 1 : vEnd,
                        (p.color() >> 16 & 255) / 255F, (p.color() >> 8 & 255) / 255F, (p.color() & 255) / 255F, alpha, 15728880);
                poses.m_85849_();
            }
            // Flushes this layer's buffer before the next layer's render type is used.
            TCRenderTypes.endBatch(sources, type);
        }
    }

    private static String groupOf(Mote mote) {
        if (!mote.data.style().equals("xp_drop")) return mote.data.style();
        // Splits xp_drop into three drip textures: hang for the first 40 ticks, fall after that,
        // and land once it has come to rest. The 40 matches the slow-hang phase in Mote.tick.
        return mote.landed ? "xp_land" : mote.age <= 40 ? "xp_hang" : "xp_fall";
    }

    /**
     * Beam and wispy use the runes type with their own textures. Containment, forge_ring and the
     * three xp drip groups use soft particles with their own textures. Shadow, spiral and dark_
     * styles use soft particles on the shared atlas, and every other group uses runes on the
     * atlas.
     */
    private static RenderType renderType(String style) {
        if (style.equals("beam") || style.equals("wispy"))
            return TCRenderTypes.runes(style.equals("beam") ? BEAM : ResourceLocation.parse("thaumcraft:textures/misc/wispy.png"));
        var texture = switch (style) {
            case "containment" -> "thaumcraft:textures/misc/eldritch_portal.png";
            case "forge_ring" -> "thaumcraft:textures/items/lightningringv.png";
            case "xp_hang" -> "minecraft:textures/particle/drip_hang.png";
            case "xp_fall" -> "minecraft:textures/particle/drip_fall.png";
            case "xp_land" -> "minecraft:textures/particle/drip_land.png";
            default -> null;
        };
        if (texture != null) return TCRenderTypes.softParticle(ResourceLocation.parse(texture));
        if (style.equals("shadow") || style.equals("spiral") || style.startsWith("dark_"))
            return TCRenderTypes.softParticle(ATLAS);
        return TCRenderTypes.runes(ATLAS);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f pose, Vec3 p, float u, float v, int color, float alpha) {
        // Writes one beam vertex: position, colour unpacked from 0xRRGGBB with the given alpha, UV
        // and a fixed light value.
        buffer.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_85950_((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F, alpha).m_7421_(u, v).m_85969_(15728880).m_5752_();
    }

    /**
     * A single spawned effect. previous is kept for render interpolation, and velocity stays zero
     * unless a path style or gravity changes it.
     */
    private static class Mote {
        LegacyEffectPacket data;
        Vec3 at, previous, velocity = Vec3.f_82478_;
        int age;
        boolean landed;
        float size, startAngle;

        Mote(LegacyEffectPacket data, Vec3 at, float random, float angle) {
            this.data = data;
            this.at = at;
            previous = at;
            // Sparkle, wisp and shadow styles get a size of scale × [1,2); all others get scale ×
            // [0.5,1).
            size = data.scale() * (data.style().contains("sparkle") || data.style().contains("wisp") || data.style().equals("shadow") ? (1 + random) : (.5F + random * .5F));
            startAngle = angle;
            // Path styles start with the gap to to() divided by life, so with no damping they
            // would cover that gap in life ticks.
            if (data.style().endsWith("_path"))
                velocity = data.to().m_82546_(at).m_82490_(1D / data.life());
        }

        void tick() {
            previous = at;
            age++;
            // xp_drop is a drip that falls under gravity and stops on the first block it meets;
            // once landed, it stays put.
            if (data.style().equals("xp_drop")) {
                if (landed) return;
                velocity = velocity.m_82520_(0, -.06, 0);
                // For the first 40 ticks the velocity is cut to 2%, so the drip barely moves while
                // it hangs.
                if (age <= 40) velocity = velocity.m_82490_(.02);
                var next = at.m_82549_(velocity);
                velocity = velocity.m_82490_(.98);
                var pos = BlockPos.m_274446_(next);
                var state = current.m_8055_(pos);
                var key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                // A block counts as a jar when its registry path contains "jar".
                var jar = key != null && key.m_135815_().contains("jar");
                // On a jar, the drip rests 0.15 above the block's base. On any other block with a
                // non-empty collision shape, it rests 1.01 above the base, and it is never moved
                // below its current height.
                if (jar && next.f_82480_ <= pos.m_123342_() + .15) {
                    next = new Vec3(next.f_82479_, pos.m_123342_() + .15, next.f_82481_);
                    landed = true;
                } else if (!jar && !state.m_60812_(current, pos).m_83281_()) {
                    next = new Vec3(next.f_82479_, Math.max(at.f_82480_, pos.m_123342_() + 1.01), next.f_82481_);
                    landed = true;
                }
                at = next;
                return;
            }
            // Beam and spiral do not move, since their shape is computed from the packet when
            // drawn.
            if (data.style().equals("beam") || data.style().equals("spiral")) return;
            velocity = velocity.m_82520_(0, -.04 * data.gravity(), 0);
            at = at.m_82549_(velocity);
            // Shadow keeps its velocity undamped, wisp styles lose 2% per tick, and the rest lose
            // about 9%.
            if (!data.style().equals("shadow")) velocity = velocity.m_82490_(data.style().contains("wisp") ? .98 : .908);
        }
    }
}
