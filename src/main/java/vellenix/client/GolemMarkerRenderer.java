/*
 * Draws golem guidance overlays in world space, once per frame, while the player holds a golem
 * bell or placer whose tag has a "markers" list. With a bell, a selected golem must resolve in the
 * current level. That golem enables its route (lines with small boxes), the home decal and, above
 * link quality 3, scrolling textured ribbons to each marker. A marker is drawn on a block face, or
 * on a frame resolved each frame when its anchor has an entry in the tag's moving frames. All
 * geometry is emitted inside one pose translated by minus the camera, then the line batch and four
 * rune batches are flushed.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

import vellenix.config.TCConfig;
import vellenix.content.GolemBellItem;
import vellenix.content.GolemEntity;
import vellenix.content.GolemMarker;
import vellenix.content.GolemPlacerItem;
import vellenix.content.TallowCandleBlock;

import thaumcraft.api.golems.GolemAnchor;
import thaumcraft.api.golems.GolemLocationVisuals;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class GolemMarkerRenderer {
    private static final ResourceLocation HOME = ResourceLocation.parse("thaumcraft:textures/misc/home.png");
    private static final ResourceLocation MARK = ResourceLocation.parse("thaumcraft:textures/misc/mark.png");
    private static final ResourceLocation AIR = ResourceLocation.parse("thaumcraft:textures/blocks/empty.png");
    private static final ResourceLocation SCRIPT = ResourceLocation.parse("thaumcraft:textures/misc/script.png");

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires for several stages each frame, so without this filter the overlays would
        // be emitted more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        ItemStack held = minecraft.f_91074_.m_21205_();
        if (!(held.m_41720_() instanceof GolemBellItem) && !(held.m_41720_() instanceof GolemPlacerItem)) {
            return;
        }
        if (!held.m_41782_() || !held.m_41783_().m_128441_("markers")) {
            return;
        }
        CompoundTag golemTag = held.m_41783_();
        GolemEntity selectedGolem = null;
        // A bell with no resolvable selected golem draws nothing, markers included. A placer
        // carries on with selectedGolem null, which skips the route, the home decal and the
        // ribbons.
        if (held.m_41720_() instanceof GolemBellItem) {
            selectedGolem = GolemBellItem.selected(held, minecraft.f_91073_);
            if (selectedGolem == null) {
                return;
            }
        }
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        // Integer division before the float cast makes this a whole-number counter that steps
        // every 30 ms, about 33 per second. It drives every animated tint and the ribbon scroll.
        float frame = System.nanoTime() / 30000000L;
        poseStack.m_85836_();
        // Shifting by minus the camera position lets every helper pass plain world coordinates.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        if (selectedGolem != null) {
            // The route starts at the golem's interpolated position, lifted 0.15 to match the
            // route points.
            Vec3 previous = selectedGolem.m_20318_(event.getPartialTick()).m_82520_(0.0, 0.15, 0.0);
            VertexConsumer routeBuffer = TCRenderTypes.buffer(buffer, RenderType.m_110504_());
            for (BlockPos routePoint : selectedGolem.visibleRoute()) {
                Vec3 target = Vec3.m_82539_(routePoint).m_82520_(0.0, 0.15, 0.0);
                Vec3 segment = target.m_82546_(previous);
                Vec3 normal = segment.m_82541_();
                // Segments shorter than 0.01 (squared length 1.0E-4) get no line because their
                // normal has no usable direction, but the point's box is still drawn.
                if (segment.m_82556_() > 1.0E-4) {
                    routeBuffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) previous.f_82479_,
                        (float) previous.f_82480_, (float) previous.f_82481_)
                        .m_6122_(64, 230, 255, 230)
                        .m_252939_(poseStack.m_85850_().m_252943_(), (float) normal.f_82479_,
                            (float) normal.f_82480_, (float) normal.f_82481_)
                        .m_5752_();
                    routeBuffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) target.f_82479_,
                        (float) target.f_82480_, (float) target.f_82481_)
                        .m_6122_(64, 230, 255, 230)
                        .m_252939_(poseStack.m_85850_().m_252943_(), (float) normal.f_82479_,
                            (float) normal.f_82480_, (float) normal.f_82481_)
                        .m_5752_();
                }
                // A 0.11-wide box marks each route point. Previous then advances, so the segments
                // chain from point to point.
                LevelRenderer.m_109608_(
                    poseStack, routeBuffer,
                    target.f_82479_ - 0.055, target.f_82480_ - 0.055, target.f_82481_ - 0.055,
                    target.f_82479_ + 0.055, target.f_82480_ + 0.055, target.f_82481_ + 0.055,
                    1.0F, 0.75F, 0.15F, 1.0F
                );
                previous = target;
            }
        }
        // A missing entry yields an empty compound, so the anchor lookups below simply fail and
        // fall back to fixed positions.
        CompoundTag frameTag = golemTag.m_128469_("MovingMarkerFrames");
        if (selectedGolem != null && golemTag.m_128441_("golemhomex") && golemTag.m_128441_("golemhomeface")) {
            BlockPos home = new BlockPos(golemTag.m_128451_("golemhomex"), golemTag.m_128451_("golemhomey"),
                golemTag.m_128451_("golemhomez"));
            int homeFace = golemTag.m_128451_("golemhomeface");
            GolemAnchor anchor = GolemAnchor.load(golemTag.m_128469_("golemhomeanchor"));
            // An anchored home with a stored frame follows that frame. Otherwise the home uses its
            // fixed block face, drawn only for a face index from 0 to 5 and within 64 blocks (4096
            // is 64 squared).
            if (anchor != null && frameTag.m_128441_(anchor.id().toString())) {
                GolemLocationVisuals.Frame homeFrame = GolemLocationVisuals.resolve(minecraft.f_91073_,
                    frameTag.m_128469_(anchor.id().toString()), event.getPartialTick());
                if (homeFrame != null) {
                    movingDecal(poseStack, TCRenderTypes.buffer(buffer, TCRenderTypes.runes(HOME)), homeFrame,
                        -1, frame, 0.65F);
                }
            } else if (homeFace >= 0 && homeFace < 6
                && minecraft.f_91074_.m_20275_(home.m_123341_(), home.m_123342_(), home.m_123343_()) < 4096.0) {
                decal(poseStack, TCRenderTypes.buffer(buffer, TCRenderTypes.runes(HOME)), home,
                    Direction.m_122376_(homeFace), -1, frame, 0.65F, false);
            }
        }
        // 10 is the compound tag type
        ListTag markerList = golemTag.m_128437_("markers", 10);
        for (Tag entry : markerList) {
            GolemMarker marker = GolemMarker.load((CompoundTag) entry).orElse(null);
            // Markers that fail to load or belong to another dimension are skipped.
            if (marker != null && marker.dimension().equals(minecraft.f_91073_.m_46472_().m_135782_())) {
                // Anchored markers always take this branch and continue, even when the frame is
                // null or beyond 64 blocks, so they never reach the fixed-position drawing.
                if (marker.anchor() != null && frameTag.m_128441_(marker.anchor().id().toString())) {
                    GolemLocationVisuals.Frame movingFrame = GolemLocationVisuals.resolve(minecraft.f_91073_,
                        frameTag.m_128469_(marker.anchor().id().toString()), event.getPartialTick());
                    if (movingFrame != null && movingFrame.center().m_82557_(minecraft.f_91074_.m_20182_()) < 4096.0) {
                        movingDecal(poseStack, TCRenderTypes.buffer(buffer, TCRenderTypes.runes(MARK)),
                            movingFrame, marker.color(), frame, 0.4F);
                        int quality = TCConfig.CLIENT.golemLinkQuality();
                        if (selectedGolem != null && quality > 3) {
                            ribbon(poseStack, TCRenderTypes.buffer(buffer, TCRenderTypes.runes(SCRIPT)),
                                marker, selectedGolem, event.getPartialTick(), frame, quality, movingFrame);
                        }
                    }
                    continue;
                }
                // The fixed decal is drawn from the neighbor in the marker's face direction, which
                // puts it on their shared face, nudged 0.01 toward the neighbor.
                BlockPos adjacent = marker.pos().m_121945_(marker.face());
                if (minecraft.f_91074_.m_20275_(adjacent.m_123341_(), adjacent.m_123342_(), adjacent.m_123343_()) < 4096.0) {
                    decal(poseStack, TCRenderTypes.buffer(buffer, TCRenderTypes.runes(MARK)), adjacent,
                        marker.face(), marker.color(), frame, 0.4F, false);
                    // For an empty marker block, each of its six faces gets a 0.98-wide AIR quad.
                    // Each is drawn from the neighbor on that side with negative depth, so it sits
                    // 0.01 inside the marker block and outlines it.
                    if (minecraft.f_91073_.m_46859_(marker.pos())) {
                        for (Direction direction : Direction.values()) {
                            decal(poseStack, TCRenderTypes.buffer(buffer, TCRenderTypes.runes(AIR)),
                                marker.pos().m_121945_(direction), direction, marker.color(), frame, 0.98F, true);
                        }
                    }
                    int quality = TCConfig.CLIENT.golemLinkQuality();
                    // Ribbons need a selected golem and a link quality above 3. The quality also
                    // sets the ribbon's step density.
                    if (selectedGolem != null && quality > 3) {
                        ribbon(poseStack, TCRenderTypes.buffer(buffer, TCRenderTypes.runes(SCRIPT)),
                            marker, selectedGolem, event.getPartialTick(), frame, quality);
                    }
                }
            }
        }
        // Vertices were already transformed when emitted, so popping first is harmless. Ending
        // each batch here submits the overlays within this stage.
        poseStack.m_85849_();
        TCRenderTypes.endBatch(buffer, RenderType.m_110504_());
        for (ResourceLocation texture : new ResourceLocation[]{HOME, MARK, AIR, SCRIPT}) {
            TCRenderTypes.endBatch(buffer, TCRenderTypes.runes(texture));
        }
    }

    /**
     * Builds a quad on a resolved frame. Right is normal × up, and up is rebuilt from right and
     * normal so all three axes are perpendicular. The center is pushed 0.51 along the normal, just
     * past a half-block face. Corners sit at ±0.5 × halfSize, so 0.4 gives a 0.4-wide quad, and
     * UVs are those offsets plus 0.5.
     */
    private static void movingDecal(PoseStack poseStack, VertexConsumer vertexConsumer,
            GolemLocationVisuals.Frame frame, int color, float time, float halfSize) {
        Vec3 normal = frame.normal().m_82541_();
        Vec3 right = normal.m_82537_(frame.up()).m_82541_();
        Vec3 up = right.m_82537_(normal).m_82541_();
        Vec3 center = frame.center().m_82549_(normal.m_82490_(0.51));
        float[] rgb = color(color, time, 0.0F, true);
        for (int vertex = 0; vertex < 4; ++vertex) {
            double u = vertex == 0 || vertex == 3 ? -0.5 : 0.5;
            double v = vertex < 2 ? 0.5 : -0.5;
            Vec3 world = center.m_82549_(right.m_82490_(u * halfSize)).m_82549_(up.m_82490_(v * halfSize));
            vertex(vertexConsumer, poseStack, world.f_82479_, world.f_82480_, world.f_82481_,
                (float) (u + 0.5), (float) (v + 0.5), rgb, 1.0F);
        }
    }

    /**
     * A non-negative color must index TallowCandleBlock.COLORS and gives that fixed RGB. A
     * negative color gives white, or, when animated, three sines with periods of 12, 14 and 16
     * frame units, each within 0.6 to 1.0. Wrapping the frame at 32767 keeps the sine argument
     * small, and offset shifts the phase so faces or ribbon positions differ.
     */
    private static float[] color(int color, float frame, float offset, boolean animated) {
        if (color >= 0) {
            int dyeColor = TallowCandleBlock.COLORS[color];
            return new float[] {
                (dyeColor >> 16 & 0xFF) / 255.0F,
                (dyeColor >> 8 & 0xFF) / 255.0F,
                (dyeColor & 0xFF) / 255.0F
            };
        }
        if (!animated) {
            return new float[] {1.0F, 1.0F, 1.0F};
        }
        return new float[] {
            Mth.m_14031_(frame % 32767.0F / 12.0F + offset) * 0.2F + 0.8F,
            Mth.m_14031_(frame % 32767.0F / 14.0F + offset) * 0.2F + 0.8F,
            Mth.m_14031_(frame % 32767.0F / 16.0F + offset) * 0.2F + 0.8F
        };
    }

    /**
     * Moves to position's center, nudged by inset along face, then turns 90° about an axis built
     * from the face so local Z lines up with the face direction. It then steps half a block back
     * along local Z, landing on the side of position opposite face. Traced for UP, local Z becomes
     * +Y and the -0.5 step reaches the bottom of position; for NORTH the +0.5 step reaches its
     * south side.
     */
    private static void decal(PoseStack poseStack, VertexConsumer vertexConsumer, BlockPos position,
            Direction face, int color, float frame, float halfSize, boolean negativeDepth) {
        float[] rgb = color(color, frame, face.m_122411_(), true);
        // A positive inset pulls the quad 0.01 into position, and negativeDepth pushes it 0.01
        // into the block behind the shared face.
        float inset = negativeDepth ? -0.01F : 0.01F;
        poseStack.m_85836_();
        poseStack.m_85837_(position.m_123341_() + 0.5 + face.m_122429_() * inset,
            position.m_123342_() + 0.5 + face.m_122430_() * inset,
            position.m_123343_() + 0.5 + face.m_122431_() * inset);
        poseStack.m_252781_(new Quaternionf().rotationAxis(1.5707964F, -face.m_122430_(),
            face.m_122429_(), -face.m_122431_()));
        poseStack.m_85837_(0.0, 0.0, face.m_122431_() < 0 ? 0.5 : -0.5);
        poseStack.m_85841_(halfSize, halfSize, halfSize);
        vertex(vertexConsumer, poseStack, -0.5, 0.5, 0.0, 0.0F, 1.0F, rgb, 1.0F);
        vertex(vertexConsumer, poseStack, 0.5, 0.5, 0.0, 1.0F, 1.0F, rgb, 1.0F);
        vertex(vertexConsumer, poseStack, 0.5, -0.5, 0.0, 1.0F, 0.0F, rgb, 1.0F);
        vertex(vertexConsumer, poseStack, -0.5, -0.5, 0.0, 0.0F, 0.0F, rgb, 1.0F);
        poseStack.m_85849_();
    }

    /**
     * Fixed markers pass a null frame, so the ribbon aims at the marker's face and block position.
     */
    private static void ribbon(PoseStack poseStack, VertexConsumer vertexConsumer, GolemMarker marker,
            GolemEntity golem, float partialTick, float frame, int quality) {
        ribbon(poseStack, vertexConsumer, marker, golem, partialTick, frame, quality, null);
    }

    private static void ribbon(PoseStack poseStack, VertexConsumer vertexConsumer, GolemMarker marker,
            GolemEntity golem, float partialTick, float frame, int quality, GolemLocationVisuals.Frame movingFrame) {
        Vec3 start = new Vec3(Mth.m_14139_(partialTick, golem.f_19854_, golem.m_20185_()),
            Mth.m_14139_(partialTick, golem.f_19855_, golem.m_20186_()),
            Mth.m_14139_(partialTick, golem.f_19856_, golem.m_20189_()));
        Vec3 normal = movingFrame == null ? Vec3.m_82528_(marker.face().m_122436_()) : movingFrame.normal();
        // A frame center is shifted by -0.5 to match a block corner, so both cases share the later
        // +0.5 offsets. With them, end plus 0.5 is the face center and reversed aims half a block
        // beyond it.
        Vec3 markerCenter = movingFrame == null ? Vec3.m_82528_(marker.pos())
            : movingFrame.center().m_82492_(0.5, 0.5, 0.5);
        Vec3 end = markerCenter.m_82549_(normal.m_82490_(0.5));
        float distance = (float) end.m_82554_(start);
        // Distance is rounded, then scaled by quality. For example, 7.6 blocks at quality 4 gives
        // 32 steps and 33 points, while anything under 0.5 rounds to 0 and draws nothing.
        float effectiveDistance = (float) Math.round(distance) * quality;
        if (effectiveDistance <= 0.0F || !Float.isFinite(effectiveDistance)) {
            return;
        }
        int steps = (int) Math.min(65536.0F, effectiveDistance);
        // The ribbon leaves from the golem's interpolated position raised by its height.
        Vec3 from = start.m_82520_(0.0, golem.m_20206_(), 0.0);
        Vec3 reversed = end.m_82520_(0.5, 0.5, 0.5).m_82549_(normal.m_82490_(0.5)).m_82546_(from);
        Vec3 close = end.m_82520_(0.5, 0.5, 0.5).m_82546_(from);
        Point last = null;
        for (int index = 0; index <= steps; ++index) {
            // The last point uses effectiveDistance itself, so progress reaches exactly 1 despite
            // float rounding.
            float length = index == steps ? effectiveDistance : index * (effectiveDistance / steps);
            float progress = length / effectiveDistance;
            // A triangle window, 0 at both ends and 1 in the middle, fades the wobble out at the
            // endpoints. For example, length 8 of 32 gives 1 - 8/16 = 0.5.
            float windowing = 1.0F - Math.abs(length - effectiveDistance / 2.0F)
                / (effectiveDistance / 2.0F);
            float edge = 0.0F;
            // Subtracting the frame counter makes the wobble travel along the ribbon. The face
            // ordinal and the end coordinates seed each axis differently.
            float waveOffset = distance * (1.0F - progress) * quality - frame % 32767.0F / 5.0F;
            int faceSeed = marker.face().m_122411_();
            Vec3 wobble = new Vec3(
                Mth.m_14031_((float) (faceSeed * 20 + end.f_82481_ % 16.0 + waveOffset) / 4.0F) * 0.5F * windowing,
                Mth.m_14031_((float) (faceSeed * 20 + end.f_82479_ % 16.0 + waveOffset) / 3.0F) * 0.5F * windowing,
                Mth.m_14031_((float) (faceSeed * 20 + end.f_82480_ % 16.0 + waveOffset) / 2.0F) * 0.5F * windowing
            );
            Vec3 variation = reversed.m_82549_(wobble);
            // Over the final stretch of about half the quality, the target blends from reversed to
            // close, so the ribbon ends at the face center. Edge meanwhile rises toward 1, fading
            // the alpha out.
            if (length > effectiveDistance - quality / 2) {
                float blend = (effectiveDistance - length) / (quality / 2.0F);
                edge = 1.0F - blend;
                variation = variation.m_82490_(blend).m_82549_(close.m_82549_(wobble).m_82490_(edge));
            }
            // U scrolls with the frame counter. Alpha ramps from 0 at the golem to at most 0.75 by
            // the midpoint.
            Point current = new Point(from.m_82549_(variation.m_82490_(progress)),
                (1.0F - progress) * distance - frame * 0.005F,
                Math.min(0.75F, length * 1.5F / effectiveDistance) * (1.0F - edge),
                color(marker.color(), frame, faceSeed + length, true));
            // Each pair of points yields one quad 0.1 tall in Y, with v = 1 along the lower edge
            // and 0 along the upper.
            if (last != null) {
                ribbonVertex(vertexConsumer, poseStack, last, -0.05, 1.0F);
                ribbonVertex(vertexConsumer, poseStack, current, -0.05, 1.0F);
                ribbonVertex(vertexConsumer, poseStack, current, 0.05, 0.0F);
                ribbonVertex(vertexConsumer, poseStack, last, 0.05, 0.0F);
            }
            last = current;
        }
    }

    private static void ribbonVertex(VertexConsumer vertexConsumer, PoseStack poseStack, Point point,
            double wave, float v) {
        vertex(vertexConsumer, poseStack, point.position.f_82479_, point.position.f_82480_ + wave,
            point.position.f_82481_, point.u, v, point.rgb, point.alpha);
    }

    /**
     * Every overlay vertex goes through the current pose matrix with a fixed packed light of 200.
     */
    private static void vertex(VertexConsumer vertexConsumer, PoseStack poseStack, double x, double y,
            double z, float u, float v, float[] rgb, float alpha) {
        vertexConsumer.m_252986_(poseStack.m_85850_().m_252922_(), (float) x, (float) y, (float) z)
            .m_85950_(rgb[0], rgb[1], rgb[2], alpha)
            .m_7421_(u, v)
            .m_85969_(200)
            .m_5752_();
    }

    /**
     * Holds one ribbon sample: position, texture u, alpha and tint.
     */
    private record Point(Vec3 position, float u, float alpha, float[] rgb) {
    }

    private GolemMarkerRenderer() {
    }
}
