/*
 * Draws an in-world highlight of the blocks an architect focus or an elemental shovel would
 * affect, for the block under the crosshair, plus axis arrows for the focus. The selection is
 * cached in static fields and rebuilt only when the level, target block, face or wand stack
 * changes, or at least 5 game ticks have passed. Logging out clears that cache so no level or
 * stack is held across sessions. Each selected block is drawn through ConnectedFaces with a colour
 * that pulses by tick and position.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.content.ArchitectFocusItem;
import vellenix.content.CastingWandItem;
import vellenix.content.ElementalShovelItem;
import vellenix.content.ElementalShovelLayout;
import vellenix.content.WandFocusItem;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "thaumcraft")
public class ArchitectOverlay {
    private static final ResourceLocation ARROWS = ResourceLocation.parse("thaumcraft:textures/misc/architect_arrows.png");
    /**
     * Cache key and result shared by the two event handlers; they are only written on the client
     * event bus.
     */
    private static ClientLevel cachedLevel;
    private static BlockPos cachedOrigin;
    private static Direction cachedFace;
    private static ItemStack cachedWand = ItemStack.f_41583_;
    private static Set<BlockPos> selection = Set.of();
    private static long nextRefresh;

    private ArchitectOverlay() {
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        cachedLevel = null;
        cachedOrigin = null;
        cachedFace = null;
        cachedWand = ItemStack.f_41583_;
        selection = Set.of();
        nextRefresh = 0;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Runs only in the AFTER_TRANSLUCENT_BLOCKS stage, with a player and level present and a
        // block targeted.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || minecraft.f_91074_ == null || minecraft.f_91073_ == null || !(minecraft.f_91077_ instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        // Uses the main hand when it holds a wand or shovel, otherwise falls back to the off hand.
        ItemStack wand = !(minecraft.f_91074_.m_21205_().m_41720_() instanceof CastingWandItem) && !(minecraft.f_91074_.m_21205_().m_41720_() instanceof ElementalShovelItem) ? minecraft.f_91074_.m_21206_() : minecraft.f_91074_.m_21205_();
        boolean shovel = wand.m_41720_() instanceof ElementalShovelItem;
        ArchitectFocusItem focus = WandFocusItem.attached(wand).m_41720_() instanceof ArchitectFocusItem item ? item : null;
        // The shovel draws only while m_6144_() is true; a wand needs an architect focus whose
        // architect(wand) is true.
        if (shovel ? !minecraft.f_91074_.m_6144_() : (focus == null || !focus.architect(wand))) {
            return;
        }
        long time = minecraft.f_91073_.m_46467_();
        // Stacks are compared with m_41728_, and the 5-tick deadline forces a rebuild even when
        // nothing else changed, so world edits show within a few ticks.
        if (cachedLevel != minecraft.f_91073_ || !hit.m_82425_().equals(cachedOrigin) || hit.m_82434_() != cachedFace || !ItemStack.m_41728_(wand, cachedWand) || time >= nextRefresh) {
            cachedLevel = minecraft.f_91073_;
            cachedOrigin = hit.m_82425_().m_7949_();
            cachedFace = hit.m_82434_();
            // Copies the wand so changes to the held stack are seen as a mismatch next frame.
            cachedWand = wand.m_41777_();
            // Copied into a HashSet because ConnectedFaces receives selection::contains for every
            // face check.
            selection = new HashSet<>(shovel ? ElementalShovelLayout.placement(minecraft.f_91073_, cachedOrigin, cachedFace, ElementalShovelLayout.orientation(wand), minecraft.f_91074_.m_146908_()) : focus.blocks(wand, minecraft.f_91073_, cachedOrigin, cachedFace, minecraft.f_91074_));
            nextRefresh = time + 5;
        }
        if (selection.isEmpty()) {
            return;
        }

        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        float ticks = minecraft.f_91074_.f_19797_;
        for (BlockPos pos : selection) {
            // Vertices are built relative to the camera position, so each block is translated by
            // its offset from it.
            Vec3 translation = Vec3.m_82528_(pos).m_82546_(camera);
            pose.m_85836_();
            pose.m_85837_(translation.f_82479_, translation.f_82480_, translation.f_82481_);
            // Red and green swing between 0.1 and 0.5 and blue between 0.6 and 1.0, each phased by
            // a block coordinate, at a fixed 0.2 alpha.
            ConnectedFaces.render(pos, selection::contains, selection::contains, pose, buffer, (float) Math.sin(ticks / 2 + pos.m_123341_()) * 0.2f + 0.3f, (float) Math.sin(ticks / 3 + pos.m_123342_()) * 0.2f + 0.3f, (float) Math.sin(ticks / 4 + pos.m_123343_()) * 0.2f + 0.8f, 0.2f, true);
            pose.m_85849_();
        }

        // The shovel has no arrows, so its batch is ended here.
        if (shovel) {
            buffer.m_109911_();
            return;
        }

        // The arrows are drawn at the centre of the targeted block, not at the cached origin.
        Vec3 centre = Vec3.m_82512_(hit.m_82425_()).m_82546_(camera);
        pose.m_85836_();
        pose.m_85837_(centre.f_82479_, centre.f_82480_, centre.f_82481_);
        pose.m_252781_(Axis.f_252529_.m_252977_(90));
        RenderType type = TCRenderTypes.revealedNode(ARROWS, false);
        VertexConsumer out = TCRenderTypes.buffer(buffer, type);
        for (Direction.Axis axis : Direction.Axis.values()) {
            // The focus decides per axis whether to show it, given the hit face.
            if (focus.showAxis(wand, hit.m_82434_(), axis)) {
                pose.m_85836_();
                // Rotates the arrow plane onto the chosen axis; X uses the base orientation.
                if (axis == Direction.Axis.Z) {
                    pose.m_252781_(Axis.f_252403_.m_252977_(90));
                }
                if (axis == Direction.Axis.Y) {
                    pose.m_252781_(Axis.f_252436_.m_252977_(90));
                }
                for (int i = 0; i < 2; ++i) {
                    // The second quad is turned 90 degrees more, giving two crossed planes per
                    // axis.
                    if (i == 1) {
                        pose.m_252781_(Axis.f_252529_.m_252977_(90));
                    }
                    // Uses the reverse divisor order from the block highlight, so the arrows pulse
                    // out of step with it.
                    ClientFocusEffects.quad(out, pose.m_85850_().m_252922_(), 0.5f, 0, 0, 1, 1, (float) Math.sin(ticks / 4 + hit.m_82425_().m_123341_()) * 0.2f + 0.3f, (float) Math.sin(ticks / 3 + hit.m_82425_().m_123342_()) * 0.2f + 0.3f, (float) Math.sin(ticks / 2 + hit.m_82425_().m_123343_()) * 0.2f + 0.8f, 1, 200);
                }
                pose.m_85849_();
            }
        }
        pose.m_85849_();
        buffer.m_109911_();
    }
}
