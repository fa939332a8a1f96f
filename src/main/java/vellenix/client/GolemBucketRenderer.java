/*
 * Adds a bucket mesh to golems whose configured core is the liquid type. When the golem carries
 * fluid, it also draws a flat tinted fluid surface inside the bucket, raised according to how full
 * the carry limit is. The caller supplies a pose already placed on the golem. All work runs inside
 * one push/pop pair, opened only after the core check, so the early return leaves the stack
 * balanced.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

import vellenix.content.GolemCoreType;
import vellenix.content.GolemEntity;

public class GolemBucketRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/models/bucket.png");

    public static void render(GolemEntity golem, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (golem.configuration().core() != GolemCoreType.LIQUID) {
            return;
        }
        poseStack.m_85836_();
        // Scale, offset and a 90° turn about X place the bucket mesh, and the fluid surface
        // inherits this transform.
        poseStack.m_85841_(0.4F, 0.4F, 0.4F);
        poseStack.m_85837_(0.0, 3.0, -1.1);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        EldritchMeshes.draw("golem_bucket", "Bucket", poseStack, buffer, RenderType.m_110458_(TEXTURE),
            packedLight, OverlayTexture.f_118083_, 1.0F);
        FluidStack fluid = golem.fluid();
        if (!fluid.isEmpty()) {
            // Dividing by the larger of amount and carry limit keeps fill at most 1 and avoids a
            // zero divisor when the limit is 0. For example, 500 of a 1000 limit gives 0.5,
            // lifting the surface by 0.2 + 0.8 × 0.5 = 0.6.
            float fill = (float) fluid.getAmount() / Math.max(fluid.getAmount(), golem.configuration().fluidCarryLimit());
            poseStack.m_85837_(0.0, 0.0, 0.2 + 0.8 * fill);
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
            IClientFluidTypeExtensions extensions = IClientFluidTypeExtensions.of(fluid.getFluid());
            TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_)
                .apply(extensions.getStillTexture(fluid));
            // 0xF00000 is full sky light in packed form, with the fluid's light level as block
            // light. Because the max compares whole packed ints, the result always has full sky
            // light. Its block light is the fluid's level, unless the surroundings already have
            // full sky light and a higher block light.
            int light = Math.max(packedLight, 0xF00000 | fluid.getFluid().getFluidType().getLightLevel(fluid) << 4);
            // The tint is ARGB, and the channels are unpacked below, with alpha taken by an
            // unsigned shift.
            int color = extensions.getTintColor(fluid);
            ClientFocusEffects.quad(
                TCRenderTypes.buffer(buffer, TCRenderTypes.sharpTranslucent(TextureAtlas.f_118259_)),
                poseStack.m_85850_().m_252922_(), 0.5F,
                sprite.m_118409_(), sprite.m_118411_(), sprite.m_118410_(), sprite.m_118412_(),
                (color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F,
                (color & 0xFF) / 255.0F, (color >>> 24) / 255.0F,
                light
            );
        }
        poseStack.m_85849_();
    }

    private GolemBucketRenderer() {
    }
}
