/*
 * Draws floating labels over the block or target the player is looking at while revealing gear is
 * active, once per frame after translucent blocks. A crosshair block hit and a search for moving
 * targets along the reach ray pick one position. Note blocks and arcane ears there get a
 * note-number label. Otherwise the revealed aspects of the container at that position are drawn as
 * tinted icons with amounts. The shared scale shrinks every frame and grows only while aspects are
 * shown, so the icons ease in and out.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.content.ArcaneEarBlockEntity;
import vellenix.content.RevealedAspectContainer;
import vellenix.content.RevealingGear;
import vellenix.research.PlayerKnowledge;

import thaumcraft.api.aspects.AspectViews;
import thaumcraft.api.aspects.RevealingTargets;
import thaumcraft.api.client.ClientAspectViews;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class RevealingOverlay {
    /**
     * Icon size carried across frames; the decay and growth steps keep it between 0 and about
     * 0.265, and logout zeroes it so a new session starts with hidden icons.
     */
    private static float scale;

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        scale = 0;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Decay runs before any early return, so the icons shrink away on every frame where
        // nothing is revealed; the floor keeps the size from going negative.
        scale = Math.max(0, scale - 0.005f);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (!RevealingGear.visible(mc.f_91074_, false)) return;
        Vec3 eye = event.getCamera().m_90583_();
        // The ray runs from the camera along the look vector for the player's block reach
        // attribute.
        Vec3 end = eye.m_82549_(mc.f_91074_.m_20252_(event.getPartialTick()).m_82490_(mc.f_91074_.m_21133_(ForgeMod.BLOCK_REACH.get())));
        BlockHitResult hit = mc.f_91077_ instanceof BlockHitResult blockHit && blockHit.m_6662_() == HitResult.Type.BLOCK ? blockHit : null;
        // When the crosshair block is nearer than full reach, the ray is cut at the hit point so
        // the target search does not find things behind that block.
        if (hit != null && eye.m_82557_(hit.m_82450_()) < eye.m_82557_(end)) end = hit.m_82450_();
        RevealingTargets.Target moving = RevealingTargets.find(mc.f_91074_, eye, end, event.getPartialTick());
        if (moving == null && hit == null) return;
        // A moving target wins over the crosshair block; its local position is used for the block
        // state and block entity lookups below.
        BlockPos pos = moving != null ? moving.local() : hit.m_82425_();
        BlockState state = mc.f_91073_.m_8055_(pos);
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 camera = event.getCamera().m_90583_();
        // Horizontal angle from the block centre to the camera, turned by 180 degrees; only the
        // note label uses it, to face the viewer.
        float yaw = (float) Math.toDegrees(Math.atan2(camera.f_82479_ - pos.m_123341_() - 0.5D, camera.f_82481_ - pos.m_123343_() - 0.5D)) + 180;
        // -1 means no note: note blocks give their note property, arcane ear block entities their
        // stored note.
        int note = state.m_60734_() instanceof NoteBlock ? state.m_61143_(NoteBlock.f_55013_) :
                mc.f_91073_.m_7702_(pos) instanceof ArcaneEarBlockEntity arcaneEar ? arcaneEar.note() : -1;
        // For plain blocks only, a note replaces the aspect display entirely; the label sits at
        // the centre of the block above, rolled 180 degrees and shrunk so font units become a
        // small world-space label.
        if (moving == null && note >= 0) {
            String text = "Note: " + note;
            Vec3 offset = Vec3.m_82512_(pos.m_7494_()).m_82546_(camera);
            pose.m_85836_();
            pose.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
            pose.m_252781_(Axis.f_252403_.m_252977_(180));
            pose.m_85841_(0.02F, 0.02F, 0.02F);
            mc.f_91062_.m_271703_(text, -mc.f_91062_.m_92895_(text) / 2f, 0, 0xFFFFFF, true,
                    pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 220);
            pose.m_85849_();
            buffers.m_109911_();
            return;
        }
        // Moving targets carry their own container; otherwise the block entity must implement the
        // container interface, and anything else shows nothing.
        RevealedAspectContainer container = moving != null ? moving.container() : mc.f_91073_.m_7702_(pos) instanceof RevealedAspectContainer revealed ? revealed : null;
        if (container == null) return;
        AspectAmounts aspects = ClientAspectViews.project(container.revealedAspects(), AspectViews.Purpose.REVEALING);
        // Returning before the growth step lets the icons shrink when nothing is revealed.
        if (aspects.isEmpty()) return;
        // Growth outweighs the 0.005 decay: from 0, one frame gives 0.031, the next 0.9 * 0.026 +
        // 0.031 = 0.0544, and the value settles near 0.265, below the 0.3 cap.
        if (scale < 0.3f) scale += 0.031f - scale / 10;
        boolean above = moving != null ? moving.above() : mc.f_91073_.m_46859_(pos.m_7494_());
        // Icons go on top when the target says so or the space above is empty; otherwise they are
        // pushed out from the hit face by twice the scale.
        Direction face = above ? Direction.UP : moving != null ? moving.face() : hit.m_82434_();
        Optional<PlayerKnowledge> knowledge = ClientKnowledge.displaySnapshot();
        List<Aspect> entries = aspects.aspects();
        // Aspects are laid out in rows of five, each row centred on the block face.
        for (int index = 0; index < entries.size(); index++) {
            Aspect aspect = entries.get(index);
            int row = index / 5;
            int column = index % 5;
            // width counts the icons in this row, so a partial last row is centred too: with 7
            // aspects the rows hold 5 and 2.
            int width = Math.min(5, entries.size() - row * 5);
            // Rows stack upward from the block centre, raised 0.4 on top plus the container's
            // popup height, each row adding 1.05 times the scale.
            Vec3 center = Vec3.m_82512_(pos).m_82520_(
                    scale * 2 * face.m_122429_(),
                    (above ? 0.4D : 0) + container.popupHeight() + row * scale * 1.05 + scale * 2 * face.m_122430_(),
                    scale * 2 * face.m_122431_());
            // For moving targets the layout is built in their local space and mapped to world
            // space before being made camera-relative.
            center = (moving != null ? moving.toWorld().apply(center) : center).m_82546_(camera);
            pose.m_85836_();
            pose.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
            pose.m_252781_(event.getCamera().m_253121_());
            // The column offset is (column - width / 2 + 0.5) steps of scale squared times 4:
            // width 2 gives -0.5 and +0.5 steps, width 5 gives -2 to +2.
            pose.m_85837_((column - width / 2f + 0.5D) * scale * scale * 4, 0, 0);
            pose.m_85841_(-scale, -scale, scale);
            boolean known = knowledge.map(value -> value.knows(aspect)).orElse(false);
            int color = ClientAspectViews.view(aspect).color();
            ResourceLocation texture = known ? ClientAspectViews.view(aspect).texture() :
                    ResourceLocation.parse("thaumcraft:textures/aspects/_unknown.png");
            ClientFocusEffects.quad(TCRenderTypes.buffer(buffers, TCRenderTypes.revealedAspect(texture)), pose.m_85850_().m_252922_(), 0.5f, 1, 1, 0, 0,
                    (color >> 16 & 255) / 255F, (color >> 8 & 255) / 255f, (color & 255) / 255f, 0.75f, 220);
            buffers.m_109911_();
            // Amounts of zero or less show only the icon; the pose is still popped to keep the
            // stack balanced.
            if (aspects.amount(aspect) <= 0) {
                pose.m_85849_();
                continue;
            }
            String amount = Integer.toString(aspects.amount(aspect));
            // The amount goes to the icon's lower-right corner, drawn right-aligned with its right
            // edge at that point.
            pose.m_85837_(0.52D, 0.5D, 0.01D);
            pose.m_85841_(0.04F, 0.04F, 0.04F);
            // Dark shadow first, then the white number on top.
            mc.f_91062_.m_271703_(amount, 1 - mc.f_91062_.m_92895_(amount), 1 - mc.f_91062_.f_92710_, 0xFF111111, false,
                    pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0, 220);
            buffers.m_109911_();
            mc.f_91062_.m_271703_(amount, -mc.f_91062_.m_92895_(amount), -mc.f_91062_.f_92710_, 0xFFFFFFFF, false,
                    pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0, 220);
            buffers.m_109911_();
            pose.m_85849_();
        }
        buffers.m_109911_();
    }

    private RevealingOverlay() {
    }
}
