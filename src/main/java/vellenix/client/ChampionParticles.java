/*
 * Spawns client-side effects around living champion monsters, chosen by their ChampionMobs kind.
 * INFESTED mobs feed fragments to the game's particle engine and BOLD mobs emit eldritch sparks.
 * Every kind with a mote entry gets a Mote kept in this class's own list rather than in the
 * engine. The client-tick handler advances and prunes that list, and the level-render handler
 * draws it in one batch after the particle stage. MOTES and current are shared by all three
 * handlers; the list is cleared whenever the client level changes.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.content.ChampionMobs;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ChampionParticles
{
    /**
     * The sheet is read as a 16 by 16 grid of frames when motes are drawn.
     */
    private static final ResourceLocation ATLAS = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");
    /**
     * Oldest motes sit first, which is the end trimmed when the cap is reached.
     */
    private static final ArrayList<Mote> MOTES = new ArrayList<>();
    /**
     * The level the listed motes belong to; a mismatch with the event's or client's level empties
     * the list.
     */
    private static ClientLevel current;

    @SubscribeEvent
    public static void living(LivingEvent.LivingTickEvent event)
    {
        // Only live monsters ticking in a client level get effects.
        if (!(event.getEntity() instanceof Monster mob)
                || !(mob.m_9236_() instanceof ClientLevel level)
                || !mob.m_6084_())
            return;
        var kind = ChampionMobs.kind(mob);
        if (kind == null) return;
        var random = level.f_46441_;
        if (kind == ChampionMobs.Kind.INFESTED)
        {
            // About half of ticks add one fragment at the mob's mid-height.
            if (random.m_188499_())
                Minecraft.m_91087_().f_91061_.m_107344_(new InfestedFragment(level, mob.m_20185_(), mob.m_20186_() +
                        mob.m_20206_() * 0.5D, mob.m_20189_()));
            return;
        }

        // Per-kind chance to skip spawning a mote this tick
        var skip = switch (kind)
        {
            // MIGHTY spawns only when the draw is 0.3 or less and VAMPIRIC at 0.2 or less; FIERY
            // never skips, and kinds not listed fall to the coin-flip default.
            case MIGHTY -> random.m_188501_() > 0.3F;
            case FIERY -> false;
            case VENOMOUS, SICKLY -> random.m_188499_();
            case VAMPIRIC -> random.m_188501_() > 0.2F;
            case WARP, WARDED, UNDYING -> random.m_188499_();
            case ARMORED -> random.m_188503_(4) != 0;
            default -> random.m_188499_();
        };
        if (skip) return;
        // The point is random within the bounding box; BOLD uses the lower third of the height,
        // e.g. a box starting at y 64 with height 1.8 gives y in 64 to 64.6.
        var x = mob.m_20191_().f_82288_ + random.m_188501_() * mob.m_20205_();
        var z = mob.m_20191_().f_82290_ + random.m_188501_() * mob.m_20205_();
        var y = mob.m_20191_().f_82289_ + random.m_188501_() * mob.m_20206_() / (kind ==
                ChampionMobs.Kind.BOLD ? 3 : 1);
        if (kind == ChampionMobs.Kind.BOLD)
        {
            EldritchSparkParticles.emit(level, x, y, z, 0.2F, 0.3F - random.m_188501_() * 0.1F, 0.0F, 0.8F + random
                    .m_188501_() * 0.2F, 1.0F);
            return;
        }

        // A mote shows frames start to start plus frames minus one; looping motes change frame
        // every interval ticks, and dy is the starting vertical speed.
        int start;
        int frames;
        var loop = false;
        var interval = 1;
        double dy;
        float red;
        float green;
        float blue;
        float alpha;
        float size;
        int life;
        switch (kind)
        {
            case ARMORED ->
            {
                // Frames 112 to 120, i.e. all 9 cells of row 7 from column 0 of the 16-column
                // sheet.
                start = 112;
                frames = 9;
                red = 0.9F;
                green = 0.9F;
                blue = 0.9F + random.m_188501_() * 0.1F;
                alpha = 0.7F;
                life = 5 + random.m_188503_(4);
                size = 0.6F + random.m_188501_() * 0.2F;
                dy = 0.0D;
            }
            case MIGHTY ->
            {
                // Picks one of four 3-frame strips starting at 176, 179, 182 or 185.
                start = 176 + random.m_188503_(4) * 3;
                frames = 3;
                red = 0.8F + random.m_188501_() * 0.2F;
                green = 0.8F + random.m_188501_() * 0.2F;
                blue = 0.8F + random.m_188501_() * 0.2F;
                alpha = 0.7F;
                life = 4 + random.m_188503_(3);
                size = 1.0F + random.m_188501_() * 0.3F;
                dy = 0.0D;
            }
            case VENOMOUS ->
            {
                start = 147;
                frames = 4;
                red = 0.2F;
                green = 0.6F + random.m_188501_() * 0.1F;
                blue = 0.2F + random.m_188501_() * 0.1F;
                alpha = 0.7F;
                life = 8 + random.m_188503_(4);
                size = 0.5F + random.m_188501_() * 0.2F;
                dy = 0.02D;
            }
            case VAMPIRIC ->
            {
                start = 147;
                frames = 4;
                red = 0.9F + random.m_188501_() * 0.1F;
                green = 0.0F;
                blue = 0.0F;
                alpha = 0.9F;
                life = 8 + random.m_188503_(4);
                size = 0.5F + random.m_188501_() * 0.2F;
                dy = 0.0D;
            }
            case WARP ->
            {
                start = 72;
                frames = 8;
                loop = true;
                red = 0.8F + random.m_188501_() * 0.2F;
                green = 0.0F;
                blue = 0.9F + random.m_188501_() * 0.1F;
                alpha = 0.7F;
                life = 10 + random.m_188503_(4);
                size = 0.6F + random.m_188501_() * 0.4F;
                dy = 0.0D;
            }
            case SPINED ->
            {
                // Same strips as MIGHTY but with a fixed life of 3 ticks.
                start = 176 + random.m_188503_(4) * 3;
                frames = 3;
                red = 0.5F + random.m_188501_() * 0.2F;
                green = 0.1F + random.m_188501_() * 0.2F;
                blue = 0.1F + random.m_188501_() * 0.2F;
                alpha = 0.7F;
                life = 3;
                size = 1.2F + random.m_188501_() * 0.3F;
                dy = 0.0D;
            }
            case GRIM ->
            {
                start = 160;
                frames = 10;
                red = random.m_188501_() * 0.2F;
                green = random.m_188501_() * 0.2F;
                blue = random.m_188501_() * 0.2F;
                alpha = 0.8F;
                life = 8 + random.m_188503_(4);
                size = 0.6F + random.m_188501_() * 0.4F;
                dy = -0.02D;
            }
            case WARDED ->
            {
                start = 21;
                frames = 4;
                loop = true;
                red = 0.5F + random.m_188501_() * 0.1F;
                green = 0.5F + random.m_188501_() * 0.1F;
                blue = 0.5F + random.m_188501_() * 0.1F;
                alpha = 0.6F;
                life = 4 + random.m_188503_(4);
                size = 0.8F + random.m_188501_() * 0.3F;
                dy = 0.0D;
            }
            case FIERY ->
            {
                start = 160;
                frames = 10;
                red = 0.9F + random.m_188501_() * 0.1F;
                green = 1.0F;
                blue = 1.0F;
                alpha = 0.7F;
                life = 8 + random.m_188503_(4);
                size = 0.7F + random.m_188501_() * 0.2F;
                dy = 0.03D;
            }
            case UNDYING ->
            {
                start = 21;
                frames = 4;
                loop = true;
                red = 0.1F + random.m_188501_() * 0.1F;
                green = 0.8F + random.m_188501_() * 0.2F;
                blue = 0.1F + random.m_188501_() * 0.1F;
                alpha = 0.9F;
                life = 4 + random.m_188503_(4);
                size = 0.5F + random.m_188501_() * 0.2F;
                dy = 0.03D;
            }
            case SICKLY ->
            {
                start = 1;
                frames = 4;
                interval = 2;
                red = 0.2F;
                green = 0.6F + random.m_188501_() * 0.1F;
                blue = 0.2F + random.m_188501_() * 0.1F;
                alpha = 0.5F;
                life = 5 + random.m_188503_(4);
                size = 0.9F + random.m_188501_() * 0.3F;
                dy = -0.02D;
            }
            // Any kind without a mote recipe here spawns nothing.
            default -> { return; }
        }
        // The level check also runs here because a living tick can reach this handler before the
        // client-tick handler has seen the new level.
        if (current != level)
        {
            MOTES.clear();
            current = level;
        }
        // At 2000 motes the oldest is dropped before adding, so the list never exceeds 2000.
        if (MOTES.size() >= 2000) MOTES.remove(0);
        MOTES.add(new Mote(level, x, y, z, dy, red, green, blue, alpha, size, start, frames, interval, life, loop));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event)
    {
        // Runs once per client tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        var minecraft = Minecraft.m_91087_();
        if (current != minecraft.f_91073_)
        {
            MOTES.clear();
            current = minecraft.f_91073_;
        }
        // With no level, or while the game is paused, motes neither age nor move.
        if (current == null || minecraft.m_91104_()) return;
        MOTES.forEach(Mote::m_5989_);
        // Motes are removed after ticking, so one that expires this tick is gone before the next
        // render.
        MOTES.removeIf(particle -> !particle.m_107276_());
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event)
    {
        // Draws only at the after-particles stage, with that stage's pose stack, so motes overlay
        // the engine's particles.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || current == null) return;
        // endBatch flushes this render type right after the motes are written, so they draw at
        // this stage rather than later.
        var source = Minecraft.m_91087_().m_91269_().m_110104_();
        var type = TCRenderTypes.softParticles(ATLAS);
        var buffer = TCRenderTypes.buffer(source, type);
        MOTES.forEach(mote -> mote.renderWorld(buffer, event.getCamera(), event.getPartialTick(), event
                .getPoseStack()));
        TCRenderTypes.endBatch(source, type);
    }

    /**
     * A particle textured with a random quarter of an item's particle sprite: u and v in [0, 3)
     * select a window 4 units wide.
     */
    private static class InfestedFragment extends TextureSheetParticle
    {
        private final float u;
        private final float v;

        InfestedFragment(ClientLevel level, double x, double y, double z)
        {
            super(level, x, y, z, 0.0D, 0.0D, 0.0D);
            m_108337_(Minecraft.m_91087_().m_91291_().m_115103_().m_109406_(new ItemStack(
                    Items.f_42518_)).m_6160_());
            u = f_107223_.m_188501_() * 3.0F;
            v = f_107223_.m_188501_() * 3.0F;
            f_107227_ = 0.7F;
            f_107228_ = 0.0F;
            f_107229_ = 1.0F;
            f_107230_ = 0.4F;
            f_107226_ = 1.0F;
            f_107663_ *= 0.5F;
            // Lifetime varies inversely with the draw: a draw of 0 gives 660 ticks and a draw of 1
            // gives 66.
            f_107225_ = (int) (66.0F / (level.f_46441_.m_188501_() * 0.9F + 0.1F));
        }

        public ParticleRenderType m_7556_()
        {
            return ParticleRenderType.f_107429_;
        }

        protected float m_5970_()
        {
            return f_108321_.m_118367_(u * 4.0F);
        }

        protected float m_5952_()
        {
            return f_108321_.m_118367_((u + 1.0F) * 4.0F);
        }

        protected float m_5951_()
        {
            return f_108321_.m_118393_(v * 4.0F);
        }

        protected float m_5950_()
        {
            return f_108321_.m_118393_((v + 1.0F) * 4.0F);
        }

        public float m_5902_(float partialTick)
        {
            // Scales the base size by the fraction of life left, e.g. half size at half lifetime
            // and zero at the end.
            return f_107663_ * (1.0F - f_107224_ / (float) f_107225_);
        }

        @Override
        public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick)
        {
            // Alpha fades the same way from 0.4 before each draw.
            f_107230_ = 0.4F * (1.0F - f_107224_ / (float) f_107225_);
            super.m_5744_(consumer, camera, partialTick);
        }
    }

    /**
     * Never added to the particle engine; ticked and drawn only by this class's handlers.
     */
    private static class Mote extends Particle
    {
        final float size;
        final int start;
        final int frames;
        final int interval;
        final boolean loop;

        Mote(ClientLevel level, double x, double y, double z, double dy, float red, float green, float blue,
                float alpha, float size, int start, int frames, int interval, int age, boolean loop)
        {
            super(level, x, y, z);
            f_107219_ = false;
            m_107250_(0.1F, 0.1F);
            f_107216_ = dy;
            f_107227_ = red;
            f_107228_ = green;
            f_107229_ = blue;
            f_107230_ = alpha;
            this.size = size;
            this.start = start;
            this.frames = frames;
            this.interval = interval;
            // The age argument becomes the mote's lifetime in ticks.
            f_107225_ = age;
            this.loop = loop;
        }

        @Override
        public void m_5989_()
        {
            // Saves the current position as the previous one for interpolation in renderWorld.
            f_107209_ = f_107212_;
            f_107210_ = f_107213_;
            f_107211_ = f_107214_;
            // Age is compared before it increments, so a mote lives lifetime plus one ticks; its
            // vertical speed then decays 2% per tick, e.g. 0.03 then 0.0294.
            if (f_107224_++ >= f_107225_)
                m_107274_();
            else
            {
                m_6257_(0.0D, f_107216_, 0.0D);
                f_107216_ *= 0.98D;
            }
        }

        public ParticleRenderType m_7556_()
        {
            return ParticleRenderType.f_107433_;
        }

        @Override
        public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick)
        {
            // The engine-style entry point draws with a fresh pose stack instead of a stage's one.
            renderWorld(buffer, camera, partialTick, new PoseStack());
        }

        void renderWorld(VertexConsumer buffer, Camera camera, float partialTick, PoseStack view)
        {
            // Translates to the mote relative to the camera, interpolating only y; x and z use the
            // current position. It then turns the quad to face the camera.
            var matrix = WorldEffectPose.copy(view);
            var eye = camera.m_90583_();
            matrix.m_85837_(f_107212_ - eye.f_82479_, Mth.m_14139_(partialTick, f_107210_,
                    f_107213_) - eye.f_82480_, f_107214_ - eye.f_82481_);
            matrix.m_252781_(camera.m_253121_());
            // Looping motes cycle their frames; others play them once over their lifetime
            var frame = start + (loop ? f_107224_ / interval % frames : (int) Math.min(
                    frames * (float) f_107224_ / f_107225_, frames - 1));
            // Frame 112 is column 0, row 7, so minU is 0 and minV 0.4375; the quad spans a little
            // less than one 1/16 cell.
            var minU = frame % 16 / 16.0F;
            var minV = frame / 16 / 16.0F;
            // Ages 0 and 1 and the last two ticks of life draw at half alpha, softening appearance
            // and removal.
            var alpha = f_107224_ > 1 && f_107224_ < f_107225_ - 1 ? f_107230_ : f_107230_ / 2.0F;
            ClientFocusEffects.quad(buffer, matrix.m_85850_().m_252922_(), size * 0.1F, minU, minV, minU + 0.06243_75F,
                    minV + 0.06243_75F, f_107227_, f_107228_, f_107229_, alpha, m_6355_(partialTick));
        }
    }

    private ChampionParticles()
    {
    }
}
