package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** An essentia tube; the kind decides how it passes essentia on (see EssentiaTubeFlow). */
public class EssentiaTubeBlock extends BaseEntityBlock {
    // The tube's core; its arms reach out only toward what it connects to.
    private static final VoxelShape CORE = m_49796_(6, 6, 6, 10, 10, 10);

    private final EssentiaTubeFlow.Kind kind;

    public EssentiaTubeBlock(EssentiaTubeFlow.Kind kind) {
        super(BlockBehaviour.Properties.m_284310_());
        this.kind = kind;
    }

    public EssentiaTubeFlow.Kind kind() {
        return kind;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is only the core, so arms are never outlined or hit. tracePart finds the arms
        // itself.
        return CORE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EssentiaTubeBlockEntity(pos, state);
    }

    /**
     * A tube faces back toward its placer: a one-way tube passes essentia on the way the placer
     * looked, and a valve's closed handle side faces the placer.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (placer != null && level.m_7702_(pos) instanceof EssentiaTubeBlockEntity tube) {
            Vec3 look = placer.m_20154_();
            // The facing is the opposite of the look: a player looking north makes the tube face
            // south, toward them.
            tube.flow().face(Direction.m_122366_(look.f_82479_, look.f_82480_, look.f_82481_).m_122424_());
        }
    }

    /** A hand turns a valve open or shut. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Non-valve tubes and a missing entity pass, so the click falls through to normal item
        // use.
        if (kind != EssentiaTubeFlow.Kind.VALVE || !(level.m_7702_(pos) instanceof EssentiaTubeBlockEntity tube)) return InteractionResult.PASS;
        // Only the server toggles. The client still reports success so the hand swings without a
        // second toggle.
        if (!level.f_46443_) tube.flow().toggleValve();
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The part of the tube the player looks at: a side arm by its direction ordinal (0 to 5),
     * 6 for the core, -1 when the look misses the tube. Only arms toward a neighbour exist.
     */
    public static int tracePart(EssentiaTubeBlockEntity tube, Player player) {
        Vec3 eye = player.m_146892_();
        // The ray reaches five blocks along the look.
        Vec3 reach = eye.m_82549_(player.m_20154_().m_82490_(5));
        BlockPos pos = tube.m_58899_();
        int part = -1;
        double nearest = Double.MAX_VALUE;
        // Index 6 is the core and 0 to 5 are arms. An arm is skipped when no transport neighbour
        // is on its side.
        for (int index = 0; index <= 6; index++) {
            // Corners are in sixteenths; the core alone spans 6 to 10 on each axis.
            double x1 = 6, y1 = 6, z1 = 6, x2 = 10, y2 = 10, z2 = 10;
            if (index < 6) {
                Direction side = Direction.m_122376_(index);
                if (tube.neighbor(side) == null) continue;
                // The arm runs from the core to the block's edge on that side.
                if (side.m_122429_() < 0) x1 = 0; else if (side.m_122429_() > 0) x2 = 16;
                if (side.m_122430_() < 0) y1 = 0; else if (side.m_122430_() > 0) y2 = 16;
                if (side.m_122431_() < 0) z1 = 0; else if (side.m_122431_() > 0) z2 = 16;
            }
            // Dividing by 16 gives world coordinates. For example, an east arm spans x + 0.375 to
            // x + 1.
            var box = new AABB(pos.m_123341_() + x1 / 16, pos.m_123342_() + y1 / 16, pos.m_123343_() + z1 / 16,
                    pos.m_123341_() + x2 / 16, pos.m_123342_() + y2 / 16, pos.m_123343_() + z2 / 16);
            var hit = box.m_82371_(eye, reach);
            // The nearest hit wins. Each arm box also covers the core, so at an exact tie the
            // lower index is kept.
            if (hit.isPresent() && hit.get().m_82554_(eye) < nearest) {
                nearest = hit.get().m_82554_(eye);
                part = index;
            }
        }
        return part;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Flow runs on the server only; the client is told of changes through the update tag.
        return level.f_46443_ ? null
                : m_152132_(type, TCArcane.ESSENTIA_TUBE_ENTITY.get(), (world, pos, blockState, tube) -> tube.tick());
    }
}
