/*
 * Draws the vis relay block and its workbench charger variant from an OBJ mesh whose named vertex
 * groups are drawn separately, and also supplies a matching item renderer. The block path starts
 * at the per-frame override, which goes through DeviceRendering and hands it renderDefault as a
 * callback. renderDefault works out a pulsing crystal light, calls renderModel, then adds the
 * optional charger support model and the beam. renderModel and the item renderer share one static
 * mesh that is parsed on first use, and reload discards it so the file is read again on the next
 * draw.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import vellenix.content.ShardType;
import vellenix.content.TCItems;
import vellenix.content.VisRelayBlockEntity;
import vellenix.content.WorkbenchChargerBlockEntity;

import thaumcraft.api.client.DeviceRendering;

public class VisRelayRenderer<T extends VisRelayBlockEntity> implements BlockEntityRenderer<T> {
    private static final ResourceLocation MODEL = ResourceLocation.parse("thaumcraft:models/vis_relay.obj");
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/models/vis_relay.png");
    /**
     * Parsed mesh shared by every renderer instance and the item renderer; null means it must be
     * read from MODEL before the next draw.
     */
    private static GroupedObjMesh mesh;
    /**
     * Created on the first itemRenderer call and reused afterwards.
     */
    private static BlockEntityWithoutLevelRenderer itemRenderer;

    public VisRelayRenderer(BlockEntityRendererProvider.Context context) {}

    public static void reload(ResourceManager resources) {
        // Only drops the cache; the mesh is read again at the next renderModel call, through the
        // client's resource manager rather than the parameter.
        mesh = null;
    }

    @Override
    public void m_6922_(T relay, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // The default drawing is passed as a callback, so DeviceRendering decides whether and when
        // it runs.
        DeviceRendering.render(
            new DeviceRendering.Context<>(relay, partial, pose, buffers, light, overlay),
            () -> renderDefault(relay, partial, pose, buffers, light, overlay)
        );
    }

    private void renderDefault(T relay, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        Entity viewer = Minecraft.m_91087_().m_91288_();
        // The viewer's f_19797_ plus the partial tick keeps the pulse moving smoothly between
        // ticks; with no viewer only the partial tick is used.
        float ticks = (viewer == null ? 0 : viewer.f_19797_) + partial;
        // The sine term keeps the factor between 0.90 and 1.00, so the crystal light swings
        // between 135 and 150, plus 50 when a parent point is shown; for example sin = -1 gives
        // 150 * 0.90 = 135, or 185 with a parent.
        int crystalLight = (relay.displayedParentPoint() == null ? 0 : 50)
            + (int) (150 * (Math.sin(ticks / 2) * 0.05 + 0.95));
        renderModel(
            relay.charger(),
            relay.orientation(),
            relay.attunement(),
            crystalLight,
            pose,
            buffers,
            light,
            overlay
        );
        // Only workbench chargers with extended support get the extra baked support model, drawn
        // with a white tint and the block's own light.
        if (relay instanceof WorkbenchChargerBlockEntity charger && charger.extendedSupport()) {
            Minecraft mc = Minecraft.m_91087_();
            BakedModel support = mc.m_91304_().getModel(ResourceLocation.parse("thaumcraft:block/charger_support"));
            mc.m_91289_().m_110937_().m_111067_(
                pose.m_85850_(),
                buffers.m_6299_(RenderType.m_110452_(InventoryMenu.f_39692_)),
                null,
                support,
                1,
                1,
                1,
                light,
                overlay
            );
        }
        // The beam is drawn after the model with the same ticks value, so its animation stays in
        // step with the crystal pulse.
        VisRelayBeam.render(relay, ticks, pose, buffers);
    }

    @Override
    public boolean m_5932_(T relay) {
        return true;
    }

    /**
     * Orients the model by facing, draws the floating ring, then either four supports for a
     * charger or the scaled base ring otherwise, and finally the crystal, tinted by attunement and
     * lit by crystalLight instead of the block light.
     */
    private static void renderModel(
        boolean charger,
        Direction direction,
        int color,
        int crystalLight,
        PoseStack pose,
        MultiBufferSource buffers,
        int light,
        int overlay
    ) {
        if (mesh == null) {
            // A read failure becomes an IllegalStateException and leaves mesh null, so the next
            // call tries to load it again.
            try (InputStream stream = Minecraft.m_91087_().m_91098_().m_215593_(MODEL).m_215507_()) {
                mesh = GroupedObjMesh.read(new InputStreamReader(stream, StandardCharsets.UTF_8));
            } catch (IOException error) {
                throw new IllegalStateException("Unable to load vis relay mesh", error);
            }
        }
        pose.m_85836_();
        pose.m_85837_(0.5, 0.5, 0.5);
        // Chargers always use the DOWN orientation whatever the direction; NORTH falls to the
        // default case and keeps the unrotated model.
        switch (charger ? Direction.DOWN : direction) {
            case DOWN -> pose.m_252781_(Axis.f_252529_.m_252977_(-90));
            case UP -> pose.m_252781_(Axis.f_252529_.m_252977_(90));
            case SOUTH -> pose.m_252781_(Axis.f_252436_.m_252977_(180));
            case WEST -> pose.m_252781_(Axis.f_252436_.m_252977_(90));
            case EAST -> pose.m_252781_(Axis.f_252436_.m_252977_(-90));
            default -> {}
        }
        // These two fixed turns come after the facing rotation and apply to every part drawn
        // below, including the crystal.
        pose.m_252781_(Axis.f_252529_.m_252977_(180));
        pose.m_252781_(Axis.f_252403_.m_252977_(45));
        draw("RingFloat", pose, buffers, light, overlay, 1, 1, 1);
        if (charger) {
            pose.m_85836_();
            pose.m_252781_(Axis.f_252529_.m_252977_(180));
            pose.m_85837_(0, 0, 0.5);
            // Each pass draws the same Support group and then turns 90 degrees, so the four copies
            // end up a quarter turn apart.
            for (int index = 0; index < 4; index++) {
                draw("Support", pose, buffers, light, overlay, 1, 1, 1);
                pose.m_252781_(Axis.f_252403_.m_252977_(90));
            }
            pose.m_85849_();
        } else {
            pose.m_85836_();
            pose.m_85841_(0.75f, 0.75f, 0.75f);
            pose.m_85837_(0, 0, -0.16);
            draw("RingBase", pose, buffers, light, overlay, 1, 1, 1);
            pose.m_85849_();
        }
        // Indices 0 to 5 pick a ShardType tint; -1, the item renderer's value, and any index
        // outside that range fall back to white.
        int rgb = color >= 0 && color < 6 ? ShardType.values()[color].tint() : 0xFFFFFF;
        // attuned crystals are drawn brighter than the untinted default
        float divisor = color >= 0 ? 200 : 255;
        // Each channel is divided and clamped at 1: with divisor 200 a channel of 100 becomes 0.5
        // instead of about 0.39, and any channel of 200 or more saturates, while white with
        // divisor 255 stays exactly 1.
        draw(
            "Crystal",
            pose,
            buffers,
            crystalLight,
            overlay,
            Math.min(1, (rgb >> 16 & 0xFF) / divisor),
            Math.min(1, (rgb >> 8 & 0xFF) / divisor),
            Math.min(1, (rgb & 0xFF) / divisor)
        );
        pose.m_85849_();
    }

    private static void draw(
        String group,
        PoseStack pose,
        MultiBufferSource buffers,
        int light,
        int overlay,
        float red,
        float green,
        float blue
    ) {
        // Groups missing from the mesh are skipped silently rather than failing.
        List<ScannerMesh.Vertex> vertices = mesh.groups().get(group);
        if (vertices == null) {
            return;
        }
        VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
        PoseStack.Pose frame = pose.m_85850_();
        // Every vertex of the group gets the same colour at full alpha and the caller's light and
        // overlay, and is placed by the current pose frame.
        for (ScannerMesh.Vertex v : vertices) {
            out.m_252986_(frame.m_252922_(), v.x(), v.y(), v.z()).m_85950_(red, green, blue, 1).m_7421_(v.u(), v.v())
                .m_86008_(overlay).m_85969_(light).m_252939_(frame.m_252943_(), v.nx(), v.ny(), v.nz()).m_5752_();
        }
    }

    public static BlockEntityWithoutLevelRenderer itemRenderer() {
        if (itemRenderer == null) {
            itemRenderer = new BlockEntityWithoutLevelRenderer(
                Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_()
            ) {
                @Override
                public void m_108829_(
                    ItemStack stack,
                    ItemDisplayContext context,
                    PoseStack pose,
                    MultiBufferSource buffers,
                    int light,
                    int overlay
                ) {
                    // Charger items are drawn at their natural size; other relay items are
                    // enlarged by 1.5 about the block centre and shifted, so the model centre at
                    // (0.5, 0.5, 0.5) lands at (0.5, 0.875, 0.5).
                    boolean charger = stack.m_150930_(TCItems.WORKBENCH_CHARGER.get());
                    pose.m_85836_();
                    if (!charger) {
                        pose.m_85837_(0.5, 0.5, 0.5);
                        pose.m_85841_(1.5f, 1.5f, 1.5f);
                        pose.m_85837_(-0.5, -0.25, -0.5);
                    }
                    // Items always face UP, pass -1 for an untinted crystal and use a fixed
                    // crystal light of 150.
                    renderModel(charger, Direction.UP, -1, 150, pose, buffers, light, overlay);
                    pose.m_85849_();
                }
            };
        }
        return itemRenderer;
    }
}
