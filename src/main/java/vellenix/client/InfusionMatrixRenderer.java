/*
 * Draws the infusion matrix as eight small textured cubes set two by two by two around the block
 * centre. The cubes spin and tilt in proportion to the block entity's startUp value. When the
 * matrix is active, a second rune-tinted pass is drawn over the same cubes, and the cubes jitter
 * with an amplitude taken from instability and craftCount. While crafting, a halo of fading rays
 * is drawn from the centre. The block renderer and the lazily built item renderer both go through
 * draw; the item path passes zeroes, so it shows a still cluster with no rune pass.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import vellenix.content.InfusionMatrixBlockEntity;

public class InfusionMatrixRenderer implements BlockEntityRenderer<InfusionMatrixBlockEntity> {
   private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/models/infuser.png");
   /**
    * Both parts share one 64 by 64 texture: the plain shell reads from texture row 0 and the rune
    * overlay from row 32.
    */
   private final ModelPart cube = cube(0);
   private final ModelPart runes = cube(32);
   /**
    * Built on the first call to itemRenderer and reused for every later item draw.
    */
   private static BlockEntityWithoutLevelRenderer itemRenderer;

   public InfusionMatrixRenderer(BlockEntityRendererProvider.Context context) {
   }

   protected ResourceLocation texture() {
      return TEXTURE;
   }

   /**
    * Builds one 16-unit cube centred on the origin, so the later translations and quarter turns
    * act about each cube's own middle; row only moves the texture offset.
    */
   private static ModelPart cube(final int row) {
      MeshDefinition mesh = new MeshDefinition();
      mesh.m_171576_()
         .m_171599_("cube", CubeListBuilder.m_171558_().m_171514_(0, row).m_171481_(-8.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.f_171404_);
      return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
   }

   @Override
   public void m_6922_(
      final InfusionMatrixBlockEntity matrix,
      final float partial,
      final PoseStack pose,
      final MultiBufferSource buffers,
      final int light,
      final int overlay
   ) {
      // Time comes from the camera entity's tick count plus the partial tick, so every matrix on
      // screen turns in step; with no camera entity only the partial tick is used.
      Entity viewer = Minecraft.m_91087_().m_91288_();
      float ticks = (viewer == null ? 0.0F : (float)viewer.f_19797_) + partial;
      this.draw(matrix.active(), matrix.startUp, matrix.instability(), matrix.craftCount, ticks, pose, buffers, light, overlay);
      // The halo is drawn after draw has closed its pose, so it is not spun or tilted with the
      // cubes.
      if (matrix.crafting()) {
         halo(matrix.craftCount, pose, buffers);
      }
   }

   private void draw(
      final boolean active,
      final float start,
      final int instability,
      final int count,
      final float ticks,
      final PoseStack pose,
      final MultiBufferSource buffers,
      final int light,
      final int overlay
   ) {
      // Example: instability 3 and craftCount 50 give 1 + 0.66 * 3 * 50 / 50 = 2.98. Counts above
      // 50 act as 50, and the result is capped at 6; a count of 0 leaves it at 1.
      float wobble = Math.min(6.0F, 1.0F + 0.66F * (float)instability * (float)Math.min(count, 50) / 50.0F);
      pose.m_85836_();
      pose.m_85837_(0.5, 0.5, 0.5);
      // Each rotation is scaled by start, so at start 0 (the item path) the cluster neither spins
      // nor tilts.
      pose.m_252781_(Axis.f_252436_.m_252977_(ticks % 360.0F * start));
      pose.m_252781_(Axis.f_252529_.m_252977_(35.0F * start));
      pose.m_252781_(Axis.f_252403_.m_252977_(45.0F * start));

      // One pass draws the shell; a second rune pass is added only while active.
      for (int layer = 0; layer < (active ? 2 : 1); layer++) {
         VertexConsumer output = TCRenderTypes.buffer(buffers, layer == 0 ? RenderType.m_110446_(this.texture()) : TCRenderTypes.infusionRunes(this.texture()));

         for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
               for (int z = 0; z < 2; z++) {
                  // Each sub-cube's offset, turns and scale are nested and undone after it is
                  // drawn, so they never carry over to the next of the eight.
                  pose.m_85836_();
                  pose.m_85837_(
                     offset(x, 15.0F, ticks, start, wobble, active),
                     offset(y, 14.0F, ticks, start, wobble, active),
                     offset(z, 13.0F, ticks, start, wobble, active)
                  );
                  // Cubes on the 1 side of each axis get a quarter turn about that axis, so the
                  // eight do not all present the texture the same way.
                  if (x == 1) {
                     pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
                  }

                  if (y == 1) {
                     pose.m_252781_(Axis.f_252436_.m_252977_(90.0F));
                  }

                  if (z == 1) {
                     pose.m_252781_(Axis.f_252403_.m_252977_(90.0F));
                  }

                  pose.m_85841_(0.45F, 0.45F, 0.45F);
                  if (layer == 0) {
                     this.cube.m_104301_(pose, output, light, overlay);
                  } else {
                     // The runes use a fixed tint and a fixed light value instead of the block's
                     // light. Alpha is (0.2 + 0.1 * sin) * start, so at start 1 it swings between
                     // 0.1 and 0.3. The x*2 + y*3 + z*4 phase makes the cubes pulse out of step.
                     this.runes
                        .m_104306_(
                           pose, output, 15728880, overlay, 0.8F, 0.1F, 1.0F, (0.2F + 0.1F * (float)Math.sin((ticks + (float)x * 2.0F + (float)y * 3.0F + (float)z * 4.0F) / 4.0F)) * start
                        );
                  }

                  pose.m_85849_();
               }
            }
         }
      }

      // Closes the pose opened before the centring translate.
      pose.m_85849_();
   }

   /**
    * Side 0 sits at -0.25 and side 1 at +0.25. When active, a sine is added. Example: period 15
    * and wobble 2.98 give a divisor of 13.51 and an amplitude of 0.0298 * start. Because wobble is
    * at most 6, the divisor stays at or above period - 3.
    */
   private static double offset(final int side, final float period, final float ticks, final float start, final float wobble, final boolean active) {
      return (side == 0 ? -0.25 : 0.25) + (active ? Math.sin((ticks + (float)(side * 10)) / (period - wobble / 2.0F)) * 0.01 * start * wobble : 0.0);
   }

   private static void halo(final int count, final PoseStack pose, final MultiBufferSource buffers) {
      // Fixed seed keeps the ray layout identical every frame
      Random rng = new Random(245L);
      VertexConsumer out = TCRenderTypes.buffer(buffers, TCRenderTypes.PRIMAL_RAYS);
      pose.m_85836_();
      pose.m_85837_(0.5, 0.5, 0.5);
      // A client graphics setting picks 20 or 10 rays.
      int rays = Minecraft.m_91405_() ? 20 : 10;

      // Rotations are not reset between rays, so each ray builds on the previous one. The random
      // draws happen in a fixed order (six angles, then length, then width), and the layout stays
      // stable only while that order holds.
      for (int ray = 0; ray < rays; ray++) {
         Axis chosen;
         for (int rotation = 0; rotation < 6; rotation++) {
            switch (rotation % 3) {
               case 0:
                  chosen = Axis.f_252529_;
                  break;
               case 1:
                  chosen = Axis.f_252436_;
                  break;
               default:
                  chosen = Axis.f_252403_;
            }

            Axis axis = chosen;
            // The last of the six turns adds count / 500 * 360 degrees; for example, count 50 adds
            // 36 degrees, so the halo twists as craftCount grows.
            pose.m_252781_(axis.m_252977_(rng.nextFloat() * 360.0F + (rotation == 5 ? (float)count / 500.0F * 360.0F : 0.0F)));
         }

         // Example: count 50 and a random 0.5 give (5 + 10) * 50 / 1000 = 0.75. With count 0,
         // every ray collapses to zero size.
         float length = (5.0F + rng.nextFloat() * 20.0F) * Math.min(count, 50) / 1000.0F;
         float width = (1.0F + rng.nextFloat() * 2.0F) * Math.min(count, 50) / 1000.0F;
         float[][] tips = new float[][]{{-0.866F * width, length, -0.5F * width}, {0.866F * width, length, -0.5F * width}, {0.0F, length, width}};

         // Each ray is three triangles from the origin to the edges of the tip triangle. The
         // origin is opaque white and the tips carry zero alpha, so each ray fades outward.
         for (int face = 0; face < 3; face++) {
            out.m_252986_(pose.m_85850_().m_252922_(), 0.0F, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_5752_();

            for (int index : new int[]{face, (face + 1) % 3}) {
               float[] tip = tips[index];
               out.m_252986_(pose.m_85850_().m_252922_(), tip[0], tip[1], tip[2]).m_6122_(204, 0, 255, 0).m_5752_();
            }
         }
      }

      pose.m_85849_();
   }

   /**
    * The constructor ignores its context, so null is accepted. Zero start and inactive state give
    * a still cube cluster with no runes.
    */
   public static BlockEntityWithoutLevelRenderer itemRenderer() {
      if (itemRenderer == null) {
         itemRenderer = new BlockEntityWithoutLevelRenderer(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()) {
            private final InfusionMatrixRenderer renderer = new InfusionMatrixRenderer(null);

            @Override
            public void m_108829_(
               final ItemStack stack,
               final ItemDisplayContext context,
               final PoseStack pose,
               final MultiBufferSource buffers,
               final int light,
               final int overlay
            ) {
               this.renderer.draw(false, 0.0F, 0, 0, 0.0F, pose, buffers, light, overlay);
            }
         };
      }

      return itemRenderer;
   }
}
