/*
 * Draws the essentia reservoir: a textured mesh loaded from an OBJ resource and turned to the
 * block's facing, plus a translucent box of essentia liquid whose height tracks the stored amount.
 * The mesh is read on the first render, or the first after reload clears it, and is then shared by
 * every reservoir. The liquid colour comes from the block entity or, when it has no display
 * aspect, fades through its revealed aspects once per second. The item renderer draws the block
 * model and then runs the same render path on a fresh block entity.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.content.EssentiaReservoirBlock;
import vellenix.content.EssentiaReservoirBlockEntity;
import vellenix.content.TCArcane;

public class EssentiaReservoirRenderer implements BlockEntityRenderer<EssentiaReservoirBlockEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.parse("thaumcraft:models/reservoir.obj");
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/models/reservoir.png");
    /**
     * Parsed lazily in the render method; null means it must be read again.
     */
    private static GroupedObjMesh mesh;
    private static BlockEntityWithoutLevelRenderer itemRenderer;

    public EssentiaReservoirRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Only drops the cached mesh, so the model is read again on the next render rather than during
     * the reload itself.
     */
    public static void reload(ResourceManager manager) {
        mesh = null;
    }

    @Override
    public void m_6922_(EssentiaReservoirBlockEntity reservoir, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (mesh == null) {
            // A missing or unreadable model becomes an unchecked exception, so rendering fails
            // loudly instead of drawing nothing.
            try (InputStreamReader reader = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_215593_(MODEL).m_215507_(), StandardCharsets.UTF_8)) {
                mesh = GroupedObjMesh.read(reader);
            } catch (IOException exception) {
                throw new IllegalStateException("Cannot load reservoir model", exception);
            }
        }
        poseStack.m_85836_();
        // Rotating about the block centre and then shifting back half a block along z places the
        // mesh for the chosen facing; north uses no rotation.
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        switch (reservoir.facing()) {
            case DOWN -> poseStack.m_252781_(Axis.f_252529_.m_252977_(-90));
            case UP -> poseStack.m_252781_(Axis.f_252529_.m_252977_(90));
            case SOUTH -> poseStack.m_252781_(Axis.f_252436_.m_252977_(180));
            case WEST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(90));
            case EAST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(-90));
            default -> {}
        }
        poseStack.m_85837_(0.0D, 0.0D, -0.5D);
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer out = TCRenderTypes.buffer(buffer, RenderType.m_110458_(TEXTURE));
        // Every group's vertices go into one buffer with the same texture, so the map's keys play
        // no part here.
        for (List<ScannerMesh.Vertex> group : mesh.groups().values()) {
            for (ScannerMesh.Vertex vertex : group) {
                out.m_252986_(pose.m_252922_(), vertex.x(), vertex.y(), vertex.z())
                        .m_6122_(255, 255, 255, 255)
                        .m_7421_(vertex.u(), vertex.v())
                        .m_86008_(overlay)
                        .m_85969_(light)
                        .m_252939_(pose.m_252943_(), vertex.nx(), vertex.ny(), vertex.nz())
                        .m_5752_();
            }
        }
        // The pose is popped before the liquid, so the liquid is drawn in unrotated block space
        // whatever the facing; its box is centred in x and z and fills upward from a fixed floor.
        poseStack.m_85849_();
        // Liquid is only drawn when the block entity has a level and a positive amount.
        if (reservoir.m_58904_() != null && reservoir.amount() > 0) {
            liquid(reservoir, partialTick, poseStack, buffer);
        }
    }

    private static void liquid(EssentiaReservoirBlockEntity reservoir,
                               float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_)
                .apply(ResourceLocation.parse("thaumcraft:block/animatedglow"));
        VertexConsumer out = TCRenderTypes.buffer(buffer, TCRenderTypes.ESSENTIA_LIQUID);
        float red = reservoir.red();
        float green = reservoir.green();
        float blue = reservoir.blue();
        // Time is counted in seconds from the level's game time plus partialTick, or from
        // partialTick alone when there is no level. At 41.25 seconds with three aspects, index =
        // 41 mod 3 = 2, the next colour is aspect 0, and blend 0.25 puts the colour a quarter of
        // the way from aspect 2 to aspect 0.
        if (reservoir.displayAspect() == null) {
            // Cycle through the revealed aspect colours, one per second
            List<Aspect> aspects = reservoir.revealedAspects().aspects();
            // With nothing revealed there is no colour to show, so no liquid is drawn.
            if (aspects.isEmpty()) return;
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            double tick = ((level == null ? 0 : level.m_46467_()) + partialTick) / 20.0D;
            int index = Math.floorMod((int) Math.floor(tick), aspects.size());
            int first = aspects.get(index).color();
            int second = aspects.get((index + 1) % aspects.size()).color();
            float blend = (float)(tick - Math.floor(tick));
            // Each channel is unpacked from 0xRRGGBB, interpolated at the blend fraction and
            // scaled to 0..1.
            red = Mth.m_14179_(blend, (first >> 16) & 255, (second >> 16) & 255) / 255.0F;
            green = Mth.m_14179_(blend, (first >> 8) & 255, (second >> 8) & 255) / 255.0F;
            blue = Mth.m_14179_(blend, first & 255, second & 255) / 255.0F;
        }
        float bottom = 0.1875F;
        // The liquid spans 0.1875 to 0.8125 in x and z, and its height rises 0.625 for a full 256,
        // so 128 stored reaches 0.5; nothing clamps the amount.
        float top = bottom + 0.625F * reservoir.amount() / 256.0F;
        float[][] vertices = new float[][] {
                {bottom, bottom, bottom}, {0.8125F, bottom, bottom}, {0.8125F, bottom, 0.8125F}, {bottom, bottom, 0.8125F},
                {bottom, top, bottom}, {0.8125F, top, bottom}, {0.8125F, top, 0.8125F}, {bottom, top, 0.8125F},
        };
        int[][] faces = new int[][] {
                {0, 1, 2, 3}, {7, 6, 5, 4}, {1, 0, 4, 5}, {3, 2, 6, 7}, {0, 3, 7, 4}, {2, 1, 5, 6},
        };
        for (int face = 0; face < 6; face++) {
            for (int index : faces[face]) {
                float[] vertex = vertices[index];
                // Bottom and top use x and z as texture coordinates; sides use x or z across and 1
                // minus the height down.
                float u = face < 4 ? vertex[0] : vertex[2];
                float v = face < 2 ? vertex[2] : 1.0F - vertex[1];
                out.m_252986_(poseStack.m_85850_().m_252922_(), vertex[0], vertex[1], vertex[2])
                        .m_85950_(red, green, blue, 0.9F)
                        .m_7421_(sprite.m_118367_(u * 16.0F), sprite.m_118393_(v * 16.0F))
                        .m_85969_(200)
                        .m_5752_();
            }
        }
    }

    public static BlockEntityWithoutLevelRenderer itemRenderer() {
        if (itemRenderer == null) {
            itemRenderer = new BlockEntityWithoutLevelRenderer(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()) {
                // The wrapped renderer's constructor ignores its context, so passing null is
                // enough to reach m_6922_.
                private final EssentiaReservoirRenderer renderer = new EssentiaReservoirRenderer(null);

                @Override
                public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
                    BlockState state = ((EssentiaReservoirBlock) TCArcane.ESSENTIA_RESERVOIR.get()).m_49966_();
                    // The block model is drawn first, then the mesh and liquid for a fresh block
                    // entity at the origin in the default state, with partialTick 0.
                    Minecraft.m_91087_().m_91289_().m_110912_(state, poseStack, buffer, light, overlay);
                    renderer.m_6922_(new EssentiaReservoirBlockEntity(BlockPos.f_121853_, state), 0.0F, poseStack, buffer, light, overlay);
                }
            };
        }
        return itemRenderer;
    }
}
