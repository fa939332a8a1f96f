/*
 * Keeps short-lived rune marks from scan effect packets, one list per dimension, and animates and
 * draws them in the world. receive accepts a packet only from the client's current open connection
 * and only for the dimension the client is in. It then adds one randomly styled rune at the block
 * centre and may play a tick sound. Each client tick start advances the current dimension's runes
 * and drops finished ones, and render draws the live ones as camera-relative quads in a single
 * batch at the after-particles stage. Logging out clears every dimension; other dimensions' lists
 * stay stored but are neither ticked nor drawn.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

import vellenix.content.TCSounds;
import vellenix.network.ScanEffectPacket;

/** Client-side rune marks for Thaumometer scan effects, kept per dimension. */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ClientScanEffects {
    /**
     * One mark: fixed x and z, a RuneMotion for height and fade, a rotation in quarter turns, a
     * glyph column from 0 to 15, small offsets on the face, a size factor and red and blue tints.
     */
    private record Rune(double x, double z, RuneMotion motion, int rotation, int glyph,
            double offsetX, double offsetY, float scale, float red, float blue) {}

    private static final ResourceLocation TEXTURE =
        ResourceLocation.parse("thaumcraft:textures/misc/particles.png");
    /**
     * A list is created on the first packet for a dimension, and lists are removed only all at
     * once on logout.
     */
    private static final Map<ResourceLocation, List<Rune>> PARTICLES = new HashMap<>();

    private ClientScanEffects() {}

    public static void receive(ScanEffectPacket packet, Connection source) {
        var minecraft = Minecraft.m_91087_();
        // Packets are dropped with no world or player, from any other or closed connection, or for
        // a dimension other than the current one.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.m_91403_() == null
            || minecraft.m_91403_().m_104910_() != source || !source.m_129536_()
            || !minecraft.f_91073_.m_46472_().m_135782_().equals(packet.dimension())) {
            return;
        }
        RandomSource random = minecraft.f_91073_.f_46441_;
        List<Rune> list = PARTICLES.computeIfAbsent(packet.dimension(), ignored -> new ArrayList<>());
        // Oldest rune is dropped once the dimension holds 2000.
        if (list.size() >= 2000) {
            // Removing index 0 of an ArrayList shifts the rest, so at the cap each new rune costs
            // one such shift.
            list.remove(0);
        }
        // Red and blue each fall in 0.3 to 1.0; green is always 0 when drawn.
        float red = 0.3F + random.m_188501_() * 0.7F;
        float blue = 0.3F + random.m_188501_() * 0.7F;
        // x and z get +0.5 to reach the block centre and y gets the same offset inside RuneMotion;
        // rotation is 0, 90, 180 or 270, offsetX is 0 to 0.2, offsetY is -0.3 to 0.3, and scale is
        // 1 plus 0.1 times a random value.
        list.add(new Rune(packet.origin().f_82479_ + 0.5, packet.origin().f_82481_ + 0.5,
            new RuneMotion(packet.duration(), packet.origin().f_82480_ + 0.5), random.m_188503_(4) * 90,
            random.m_188503_(16), random.m_188501_() * 0.2D, -0.3D + random.m_188501_() * 0.6D,
            (float) (1.0D + random.m_188583_() * 0.1F), red, blue));
        if (packet.tickSound()) {
            minecraft.f_91073_.m_7785_(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(),
                minecraft.f_91074_.m_20189_(), TCSounds.CAMERA_TICKS.get(), SoundSource.MASTER, 0.2F,
                0.45F + random.m_188501_() * 0.1F, false);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { PARTICLES.clear(); }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        var minecraft = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.START || minecraft.f_91073_ == null) {
            return;
        }
        List<Rune> particles = PARTICLES.get(minecraft.f_91073_.m_46472_().m_135782_());
        if (particles == null) {
            return;
        }
        // Every rune is ticked before the removal pass, so one that finishes on this tick is
        // dropped at once.
        particles.forEach(particle -> particle.motion().tick());
        particles.removeIf(particle -> particle.motion().removed());
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        var minecraft = Minecraft.m_91087_();
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || minecraft.f_91073_ == null) {
            return;
        }
        List<Rune> particles = PARTICLES.get(minecraft.f_91073_.m_46472_().m_135782_());
        if (particles == null || particles.isEmpty()) {
            return;
        }
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        var buffers = minecraft.m_91269_().m_110104_();
        RenderType type = TCRenderTypes.runes(TEXTURE);
        VertexConsumer vertices = TCRenderTypes.buffer(buffers, type);
        for (Rune rune : particles) {
            // Runes that have already finished are not drawn even while still listed.
            if (rune.motion().removed()) {
                continue;
            }

            pose.m_85836_();
            // The position is made camera-relative, with y interpolated by the partial tick.
            pose.m_85837_(rune.x() - camera.f_82479_, rune.motion().y(event.getPartialTick()) - camera.f_82480_,
                rune.z() - camera.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(rune.rotation()));
            pose.m_252781_(Axis.f_252403_.m_252977_(90.0F));
            // The -0.51 places the quad slightly more than half a block from the centre along
            // local z.
            pose.m_85837_(rune.offsetX(), rune.offsetY(), -0.51D);
            // The half size is 0.15 times scale, so a rune is about 0.3 blocks across at scale 1.
            float half = 0.15F * rune.scale();
            // u picks the glyph column of a 16-wide grid and v is row 6; each quad spans
            // 0.0624375, just under one sixteenth (0.0625), of the texture.
            float u = rune.glyph() / 16.0F;
            float v = 6.0F / 16.0F;
            vertex(vertices, pose.m_85850_().m_252922_(), rune, -half, half, u + 0.0624375F, v + 0.0624375F);
            vertex(vertices, pose.m_85850_().m_252922_(), rune, half, half, u + 0.0624375F, v);
            vertex(vertices, pose.m_85850_().m_252922_(), rune, half, -half, u, v);
            vertex(vertices, pose.m_85850_().m_252922_(), rune, -half, -half, u, v + 0.0624375F);
            pose.m_85849_();
        }
        // All quads are submitted together once the loop ends.
        TCRenderTypes.endBatch(buffers, type);
    }

    private static void vertex(VertexConsumer vertices, Matrix4f matrix, Rune rune,
            float x, float y, float u, float v) {
        // The colour is (red, 0, blue) at half the motion's alpha, and 240 is passed as the light
        // value.
        vertices.m_252986_(matrix, x, y, 0.0F)
            .m_85950_(rune.red(), 0.0F, rune.blue(), rune.motion().alpha() / 2.0F)
            .m_7421_(u, v)
            .m_85969_(240)
            .m_5752_();
    }
}
