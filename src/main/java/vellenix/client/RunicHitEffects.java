/*
 * Shows short-lived hemisphere rune effects on entities named by runic hit packets. receive turns
 * a packet into one or two Hit entries with an orientation, tick ages them and records positions
 * for interpolation, and render draws each as a mesh whose texture frame and alpha follow its age.
 * The list belongs to the level it was filled in and is cleared when that level changes or
 * resources reload. The mesh is read lazily on the first render that has hits.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.network.RunicHitPacket;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class RunicHitEffects {
    /**
     * Active effects, capped at 512 entries by add so a burst of packets cannot grow it without
     * bound.
     */
    private static final ArrayList<Hit> HITS = new ArrayList<>();
    /**
     * Level the entries belong to; a mismatch with the client level clears the list so no entity
     * from an old level is kept.
     */
    private static ClientLevel current;
    private static GroupedObjMesh mesh;

    public static void reload(ResourceManager resources) {
        // Dropping the mesh makes the next render read it again from the new resources.
        mesh = null;
        HITS.clear();
    }

    public static void receive(RunicHitPacket packet, Connection connection) {
        Minecraft mc = Minecraft.m_91087_();
        // Packets are ignored unless they came on the active client listener's connection and a
        // level is loaded.
        if (mc.m_91403_() == null || mc.m_91403_().m_104910_() != connection || mc.f_91073_ == null) return;
        if (current != mc.f_91073_) {
            HITS.clear();
            current = mc.f_91073_;
        }
        Entity entity = current.m_6815_(packet.source());
        if (entity == null || hiddenInFirstPerson(entity)) return;
        // For a real target id the mesh is aligned with the line between the two entity centres:
        // delta points from target to source, giving yaw about the vertical axis and pitch from
        // the horizontal distance; a target missing on the client falls back to yaw 0, pitch 90.
        if (packet.target() >= 0) {
            Entity other = current.m_6815_(packet.target());
            float yaw = 0;
            float pitch = 90;
            if (other != null) {
                Vec3 delta = entity.m_20191_().m_82399_().m_82546_(other.m_20191_().m_82399_());
                yaw = (float) Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90;
                pitch = (float) -Math.toDegrees(Math.atan2(delta.f_82480_, Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_)));
            }
            add(entity, yaw, pitch);
            return;
        }
        // Negative targets select fixed orientations: -1 both, -3 and -2 one each.
        if (packet.target() == -1 || packet.target() == -3) add(entity, 0, 90);
        if (packet.target() == -1 || packet.target() == -2) add(entity, 0, 270);
    }

    private static void add(Entity entity, float yaw, float pitch) {
        // Lifetime is 8 plus a random 0 to 3, so 8 to 11 ticks; hits past the cap are dropped
        // silently.
        if (HITS.size() < 512) HITS.add(new Hit(entity, yaw, pitch, 8 + current.f_46441_.m_188503_(4)));
    }

    private static boolean hiddenInFirstPerson(Entity entity) {
        Minecraft mc = Minecraft.m_91087_();
        // True in first-person view for the local player or the camera entity.
        return mc.f_91066_.m_92176_().m_90612_() && (entity == mc.f_91074_ || entity == mc.m_91288_());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        if (current != mc.f_91073_) {
            HITS.clear();
            current = mc.f_91073_;
        }
        // Ageing and tracking stop while the game is paused, so effects freeze rather than expire.
        if (current == null || mc.m_91104_()) return;
        // Age is only bumped for entities still present, and the old value is compared: with
        // lifetime 8 a hit survives eight ticks and is removed on the ninth, when age reads 8.
        HITS.removeIf(hit -> hit.entity.m_213877_() || hit.age++ >= hit.lifetime);
        for (Hit hit : HITS) {
            // Keeping the last position in previous lets render interpolate between the last two
            // ticks.
            hit.previous = hit.position;
            hit.position = hit.entity.m_20191_().m_82399_();
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || HITS.isEmpty()) return;
        // The mesh is read on first use; a read failure is rethrown unchecked.
        if (mesh == null) {
            try (InputStreamReader reader = new InputStreamReader(Minecraft.m_91087_().m_91098_()
                    .m_215593_(ResourceLocation.parse("thaumcraft:models/hemis.obj")).m_215507_(), StandardCharsets.UTF_8)) {
                mesh = GroupedObjMesh.read(reader);
            } catch (IOException failure) {
                throw new IllegalStateException("Cannot read runic hemisphere", failure);
            }
        }
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        Vec3 camera = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        HashSet<RenderType> used = new HashSet<>();
        for (Hit hit : HITS) {
            // The camera entity is also skipped while the camera is not detached.
            if (hiddenInFirstPerson(hit.entity) || (hit.entity == event.getCamera().m_90592_() && !event.getCamera().m_90594_())) continue;
            float fade = (hit.age + partial) / hit.lifetime;
            // fade runs from 0 to about 1 and picks frames 1 to 15: fade 0.5 gives (int) 7 + 1 =
            // frame 8, and the cap holds fade at or past 1 on frame 15.
            int frame = Math.min(15, (int) (14 * fade) + 1);
            RenderType type = TCRenderTypes.runes(ResourceLocation.parse("thaumcraft:textures/models/hemis" + frame + ".png"));
            // Each frame has its own render type; the set records the filled ones so only those
            // are flushed at the end.
            used.add(type);
            VertexConsumer out = TCRenderTypes.buffer(buffers, type);
            PoseStack pose = WorldEffectPose.copy(event.getPoseStack());
            Vec3 position = hit.previous.m_165921_(hit.position, partial).m_82546_(camera);
            pose.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(180 - hit.yaw));
            pose.m_252781_(Axis.f_252529_.m_252977_(-hit.pitch));
            // The mesh is scaled to 0.4 times the entity height, so a 1.8-high entity gets 0.72.
            float scale = hit.entity.m_20206_() * 0.4F;
            pose.m_85841_(scale, scale, scale);
            // Alpha stays 1 until fade reaches 2/3, then falls linearly to 0 at fade 1; fade 0.8
            // gives 0.6.
            float alpha = Math.max(0, Math.min(1, (1 - fade) * 3));
            for (List<ScannerMesh.Vertex> group : mesh.groups().values()) {
                for (ScannerMesh.Vertex vertex : group) {
                    out.m_252986_(pose.m_85850_().m_252922_(), vertex.x(), vertex.y(), vertex.z())
                            .m_85950_(1, 1, 1, alpha)
                            .m_7421_(vertex.u(), vertex.v())
                            .m_85969_(220)
                            .m_5752_();
                }
            }
        }
        used.forEach(buffers::m_109912_);
    }

    private static class Hit {
        final Entity entity;
        final float yaw;
        final float pitch;
        final int lifetime;
        int age;
        Vec3 position;
        Vec3 previous;

        Hit(Entity entity, float yaw, float pitch, int lifetime) {
            this.entity = entity;
            this.yaw = yaw;
            this.pitch = pitch;
            this.lifetime = lifetime;
            // Both positions start at the entity centre so the first frame does not interpolate
            // from elsewhere.
            position = previous = entity.m_20191_().m_82399_();
        }
    }

    private RunicHitEffects() {
    }
}
