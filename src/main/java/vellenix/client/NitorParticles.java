/*
 * Keeps a client-side set of nitor flame and sparkle motes in a static list, separate from the
 * game's particle engine. emit adds motes near the camera, the client tick advances them and drops
 * finished ones, and the level render event draws them all in one batch after the particle stage.
 * Every entry point calls prepare first. prepare rejects any level other than the current client
 * level and clears the list when that level object changes. Logging out also clears it.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class NitorParticles {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");
    /**
     * add caps this list at 2000 motes by dropping the oldest.
     */
    private static final List<Mote> PARTICLES = new ArrayList<>();
    /**
     * The client level the list belongs to. It is null after logout until prepare runs again.
     */
    private static ClientLevel current;

    private NitorParticles() {
    }

    /**
     * Returns false for a null level or a non-current one, so motes are never added for, or ticked
     * against, a stale level.
     */
    private static boolean prepare(Level level) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (level == null || level != minecraft.f_91073_) return false;
        if (current != minecraft.f_91073_) {
            PARTICLES.clear();
            current = minecraft.f_91073_;
        }
        return true;
    }

    public static void emit(Level level, BlockPos position, boolean sparkle) {
        emit(level, position, sparkle, -1);
    }

    /**
     * A color of -1 keeps each kind's default colours.
     */
    public static void emit(Level level, BlockPos position, boolean sparkle, int color) {
        if (!prepare(level)) return;
        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 center = Vec3.m_82512_(position);
        // The range is compared as a squared distance, so 25 blocks means 625. It is 50 when
        // Minecraft.m_91405_() is true.
        int range = Minecraft.m_91405_() ? 50 : 25;
        if (minecraft.f_91063_.m_109153_().m_90583_().m_82557_(center) > range * range) return;
        // Maps the particle setting to ALL = 2, DECREASED = 1, MINIMAL = 0. This raises the odds
        // below.
        int quality = switch (minecraft.f_91066_.m_231929_().m_231551_()) {
            case ALL -> 2;
            case DECREASED -> 1;
            case MINIMAL -> 0;
        };
        // A sparkle adds exactly one kind 2 mote and skips the random flames.
        if (sparkle) {
            add(new Mote(current, center, 2, color));
            return;
        }
        // Kind 0 appears with chance 1 in (9 - quality): 1/7 at ALL and 1/9 at MINIMAL. Kind 1
        // appears with chance 1 in (15 - 2·quality): 1/11 at ALL and 1/15 at MINIMAL. Both can
        // appear in one call.
        if (level.f_46441_.m_188503_(9 - quality) == 0) add(new Mote(current, center, 0, color));
        if (level.f_46441_.m_188503_(15 - quality * 2) == 0) add(new Mote(current, center, 1, color));
    }

    private static void add(Mote mote) {
        // remove(0) evicts the oldest mote but shifts the whole ArrayList.
        if (PARTICLES.size() >= 2000) PARTICLES.remove(0);
        PARTICLES.add(mote);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        PARTICLES.clear();
        current = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the START phase ticks. Motes do not advance while Minecraft.m_91104_() is true.
        if (event.phase != TickEvent.Phase.START || !prepare(Minecraft.m_91087_().f_91073_)) return;
        if (Minecraft.m_91087_().m_91104_()) return;
        PARTICLES.forEach(Particle::m_5989_);
        // Motes are pruned after every mote has ticked, based on m_107276_.
        PARTICLES.removeIf(particle -> !particle.m_107276_());
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
            || !prepare(Minecraft.m_91087_().f_91073_)) return;
        // Draws into the shared buffer source and flushes only its own render type afterward.
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        RenderType type = TCRenderTypes.runes(TEXTURE);
        VertexConsumer consumer = TCRenderTypes.buffer(buffer, type);
        for (Mote mote : PARTICLES) {
            mote.render(consumer, event.getCamera(), event.getPartialTick(), event.getPoseStack());
        }
        TCRenderTypes.endBatch(buffer, type);
    }

    /**
     * Kind 0 is the larger flame, kind 1 the smaller flame, and kind 2 the sparkle. size is a
     * random 1–2 scaled by 0.5, 0.25 or 1 for those kinds.
     */
    private static class Mote extends Particle {
        private final float size;
        private final boolean sparkle;

        Mote(ClientLevel level, Vec3 position, int kind, int color) {
            super(level, position.f_82479_, position.f_82480_, position.f_82481_);
            this.sparkle = kind == 2;
            this.size = (f_107223_.m_188501_() * 0.5f + 0.5f) * 2f
                * (kind == 0 ? 0.5f : kind == 1 ? 0.25f : 1f);
            // A sparkle lasts 9. A flame gets 36 / (r·0.3 + 0.7), which is between 36 (r near 1)
            // and about 51 (r = 0).
            this.f_107225_ = sparkle ? 9 : (int) (36.0 / (f_107223_.m_188500_() * 0.3 + 0.7));
            this.f_107226_ = sparkle ? 0.05f : kind == 0 ? -0.025f : -0.02f;
            this.f_107219_ = !sparkle;
            this.f_172258_ = sparkle ? 0.908f : 0.98f;
            this.m_107250_(sparkle ? 0.01f : 0.1f, sparkle ? 0.01f : 0.1f);

            if (sparkle) {
                f_107227_ = 0.8f + f_107223_.m_188501_() * 0.2f;
                f_107228_ = 0.8f + f_107223_.m_188501_() * 0.2f;
                f_107229_ = 0.8f + f_107223_.m_188501_() * 0.2f;
                // Each component is a difference of two randoms, divided by 3 and by the lifetime
                // of 9, so it stays within about ±0.037.
                f_107215_ = (f_107223_.m_188501_() - f_107223_.m_188501_()) / 3f / f_107225_;
                f_107216_ = (f_107223_.m_188501_() - f_107223_.m_188501_()) / 3f / f_107225_;
                f_107217_ = (f_107223_.m_188501_() - f_107223_.m_188501_()) / 3f / f_107225_;
            } else {
                f_107227_ = kind == 0 ? 0.7f + f_107223_.m_188501_() * 0.3f : 0.5f + f_107223_.m_188501_() * 0.3f;
                f_107228_ = kind == 0 ? 0.2f : 0.5f + f_107223_.m_188501_() * 0.3f;
                f_107229_ = 0.2f;
                double spread = kind == 0 ? 0.4 : 0.2;
                // Flames get only x and z drift. With spread 0.4 and lifetime 40, each component
                // stays within ±0.005.
                f_107215_ = (f_107223_.m_188500_() - 0.5) * spread / f_107225_;
                f_107217_ = (f_107223_.m_188500_() - 0.5) * spread / f_107225_;
            }
            // Unpacks the RGB bytes and dims them by a random 0.8–1.0. For example, red 255, green
            // 128 and blue 0 at 0.9 give roughly 0.9, 0.45 and 0.
            if (color != -1) {
                float bright = 0.8f + f_107223_.m_188501_() * 0.2f;
                f_107227_ = (color >> 16 & 255) / 255f * bright;
                f_107228_ = (color >> 8 & 255) / 255f * bright;
                f_107229_ = (color & 255) / 255f * bright;
            }
        }

        /**
         * Delegates to the shared routine with a fresh PoseStack.
         */
        @Override
        public void m_5744_(VertexConsumer consumer, Camera camera, float partial) {
            render(consumer, camera, partial, new PoseStack());
        }

        private void render(VertexConsumer consumer, Camera camera, float partial, PoseStack pose) {
            // The push and pop leave the render event's pose stack as it was.
            pose.m_85836_();
            Vec3 view = camera.m_90583_();
            // Position comes from the two stored coordinate sets and partial, made relative to the
            // camera.
            pose.m_85837_(Mth.m_14139_(partial, f_107209_, f_107212_) - view.f_82479_,
                Mth.m_14139_(partial, f_107210_, f_107213_) - view.f_82480_,
                Mth.m_14139_(partial, f_107211_, f_107214_) - view.f_82481_);
            pose.m_252781_(camera.m_253121_());
            // The sparkle frame is f_107224_ / 3 % 4 in 1/16 steps. Ages 0–2 give 0 and ages 3–5
            // give 0.0625. With a lifetime of 9, only three frames are reached.
            float minU = sparkle ? (f_107224_ / 3 % 4) / 16f : 0f;
            // The size shrinks linearly to zero over the lifetime and is half size when f_107224_
            // is half of f_107225_.
            float quadSize = size * (sparkle ? 0.1f : 0.5f) * (f_107225_ - f_107224_) / f_107225_;
            // Sparkles use the row at v 0.25 with cells just under 1/16 wide. Flames use the row
            // at v 0.875 with cells 0.125 wide.
            float minV = sparkle ? 0.25f : 0.875f;
            ClientFocusEffects.quad(consumer, pose.m_85850_().m_252922_(), quadSize, minU,
                minV, minU + (sparkle ? 0.0624375f : 0.125f),
                minV + (sparkle ? 0.0624375f : 0.125f), f_107227_, f_107228_, f_107229_,
                sparkle ? 1f : 0.5f, 240);
            pose.m_85849_();
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107433_;
        }
    }
}
