/*
 * Draws an essentia jar's contents for both placed jars and jar items: a box of tinted liquid
 * whose height follows the stored amount and, when a filter is set, a label quad carrying the
 * filter aspect's icon. The block-entity render entry point and the item renderer both lead into
 * contents, which draws the liquid first and then pushes its own pose for the label. The item path
 * builds a throwaway block entity from the stack so the same drawing code applies, then adds the
 * jar block model.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.config.TCConfig;
import vellenix.content.EssentiaJarBlock;
import vellenix.content.EssentiaJarBlockEntity;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;

import thaumcraft.api.client.ClientAspectViews;

public class EssentiaJarRenderer implements BlockEntityRenderer<EssentiaJarBlockEntity> {
    /**
     * Looked up as a sprite in the block atlas, so it has no textures/ prefix or extension,
     * whereas the label is a full texture path bound through its own render type.
     */
    private static final ResourceLocation LIQUID = ResourceLocation.parse("thaumcraft:block/animatedglow");
    private static final ResourceLocation LABEL = ResourceLocation.parse("thaumcraft:textures/models/label.png");
    /**
     * Created lazily by itemRenderer and then reused for every jar item.
     */
    private static BlockEntityWithoutLevelRenderer itemRenderer;

    public EssentiaJarRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(EssentiaJarBlockEntity jar, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        contents(jar, poseStack, buffer, light);
    }

    private static void contents(EssentiaJarBlockEntity jar,
                                 PoseStack poseStack, MultiBufferSource buffer,
                                 int light) {
        // Liquid is skipped when there is no aspect or nothing is stored; the light value passed
        // on is raised to at least 200 so the liquid stays bright.
        if (jar.aspect() != null && jar.amount() > 0) {
            liquid(jar, poseStack, buffer, Math.max(200, light));
        }
        // Without a filter nothing else is drawn, and the return comes before the pose push, so no
        // pop is owed.
        if (jar.filter() == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0.01D, 0.5D);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(180));
        // North and the two vertical facings fall through to no turn.
        float rotation = switch (jar.facing()) {
            case SOUTH -> 180.0F;
            case EAST -> 90.0F;
            case WEST -> 270.0F;
            default -> 0.0F;
        };
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_85837_(0.0D, -0.4D, 0.315D);
        if (TCConfig.CLIENT.crookedLabels.get()) {
            // Java's remainder keeps the sign of the dividend, so offset ranges over -3 to 3 and
            // the tilt below is -5 to 1 degrees; for example 10 + 5 + 2 = 17 gives 17 % 4 = 1, a
            // tilt of -1 degree. The tilt is stable per jar because it depends only on the tag,
            // position and facing.
            int offset = (jar.filter().tag().hashCode() + jar.m_58899_().m_123341_() + jar.facing().m_122411_()) % 4;
            poseStack.m_252781_(Axis.f_252403_.m_252977_(offset - 2));
        }
        ClientFocusEffects.quad(TCRenderTypes.buffer(buffer, TCRenderTypes.worldTranslucent(LABEL)), poseStack.m_85850_().m_252922_(), 0.25F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, light);
        // Nudges the icon just in front of the label so the two coplanar quads don't fight in
        // depth.
        poseStack.m_85837_(0.0D, 0.0D, 0.001D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180));
        ResourceLocation icon = ClientAspectViews.view(jar.filter()).texture();
        int color = ClientAspectViews.view(jar.filter()).color();
        // The colour is packed as 0xRRGGBB and split into channels scaled to 0..1; the icon is
        // drawn at 80% opacity.
        ClientFocusEffects.quad(TCRenderTypes.buffer(buffer, TCRenderTypes.worldTranslucent(icon)), poseStack.m_85850_().m_252922_(), 0.168F, 1.0F, 1.0F, 0.0F, 0.0F, ((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, 0.8F, light);
        poseStack.m_85849_();
    }

    private static void liquid(EssentiaJarBlockEntity jar,
                               PoseStack poseStack, MultiBufferSource buffer, int light) {
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_).apply(LIQUID);
        VertexConsumer out = TCRenderTypes.buffer(buffer, TCRenderTypes.ESSENTIA_LIQUID);
        int color = ClientAspectViews.view(jar.aspect()).color();
        float bottom = 0.0725F;
        // Amount 64 fills to 0.0725 + 0.625 = 0.6975 and amount 32 to 0.385; nothing clamps the
        // amount, so values above 64 rise higher.
        float top = bottom + (jar.amount() / 64.0F) * 0.625F;
        float[][] vertices = new float[][] {
                {0.25F, bottom, 0.25F}, {0.75F, bottom, 0.25F}, {0.75F, bottom, 0.75F}, {0.25F, bottom, 0.75F},
                {0.25F, top, 0.25F}, {0.75F, top, 0.25F}, {0.75F, top, 0.75F}, {0.25F, top, 0.75F},
        };
        // Faces are bottom, top, then four sides, each listed as four corner indices in drawing
        // order.
        int[][] faces = new int[][] {
                {0, 1, 2, 3}, {7, 6, 5, 4}, {1, 0, 4, 5}, {3, 2, 6, 7}, {0, 3, 7, 4}, {2, 1, 5, 6},
        };
        for (int face = 0; face < faces.length; face++) {
            for (int corner : faces[face]) {
                float[] vertex = vertices[corner];
                // Bottom and top map x and z onto the texture; the first two sides use x across
                // and the last two use z, and every side maps height to v with a 0.01 shift.
                float u = face < 4 ? vertex[0] : vertex[2];
                float v = face < 2 ? vertex[2] : 1.0F - (vertex[1] - 0.01F);
                out.m_252986_(poseStack.m_85850_().m_252922_(), vertex[0], vertex[1], vertex[2])
                        .m_6122_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, 255)
                        .m_7421_(sprite.m_118367_(u * 16.0F), sprite.m_118393_(v * 16.0F))
                        .m_85969_(light)
                        .m_5752_();
            }
        }
    }

    public static BlockEntityWithoutLevelRenderer itemRenderer() {
        if (itemRenderer == null) {
            itemRenderer = new BlockEntityWithoutLevelRenderer(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()) {
                @Override
                public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
                    // Both empty and filled void jar items use the void jar block's state; every
                    // other item renders as an ordinary essentia jar.
                    boolean voidJar = stack.m_150930_(TCItems.VOID_JAR.get()) || stack.m_150930_(TCItems.FILLED_VOID_JAR.get());
                    BlockState state = (voidJar ? (EssentiaJarBlock) TCArcane.VOID_JAR.get() : (EssentiaJarBlock) TCArcane.ESSENTIA_JAR.get()).m_49966_();
                    EssentiaJarBlockEntity jar = new EssentiaJarBlockEntity(BlockPos.f_121853_, state);
                    // The stack's data is loaded into a temporary block entity at the origin, so
                    // contents sees the same aspect, amount and filter a placed jar would.
                    jar.readItem(stack);
                    EssentiaJarRenderer.contents(jar, poseStack, buffer, light);
                    // The jar block model is drawn after the contents.
                    Minecraft.m_91087_().m_91289_().m_110912_(state, poseStack, buffer, light, overlay);
                }
            };
        }
        return itemRenderer;
    }
}
