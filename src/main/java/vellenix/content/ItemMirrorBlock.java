/*
 * Defines a mirror block that sits as a one-pixel plate against a neighbouring block and passes
 * items that touch it to its block entity. The block keeps one facing property, taken from the
 * placement context, which sets both the plate's shape and the support check. The block drops
 * itself on the server when that support fails. On a server, items touching the plate are handed
 * to the block entity's transport. When the block is replaced by a different block, the block
 * entity's extensions are told first. Then the queued items are dropped, the partner's link is
 * cleared and the endpoint record is destroyed, unless the block is being moved.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.ForgeSoundType;

import thaumcraft.api.devices.DeviceExtensions;
import thaumcraft.api.transport.MirrorEndpoints;

public class ItemMirrorBlock
    extends BaseEntityBlock
{

    /**
     * The block entity also reads this property to decide where and in which direction to spit out
     * items.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public ItemMirrorBlock()
    {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60913_(1F, 10F).m_60955_()
            .m_60910_().m_60918_(new ForgeSoundType(
                0.5F, 2.0F, TCSounds.JAR, TCSounds.JAR, TCSounds.JAR,
                TCSounds.JAR, TCSounds.JAR)));
        // New blocks default to facing UP until placement picks a facing.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.UP));
    }

    @Override
    protected void m_7926_(
            StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(new Property[] { FACING });
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context)
    {
        return m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos)
    {
        Direction face = state.m_61143_(FACING);
        // The support is one step from pos along m_122424_ of the facing. For UP the plate
        // occupies y 0–1 of its cell, so the support is the block it lies on.
        BlockPos support = pos.m_121945_(face.m_122424_());
        return level.m_8055_(support).m_60783_(
            level, support, face);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos,
            Block block, BlockPos from, boolean moving)
    {
        // Support is checked only on the server. On failure the block is destroyed in place with
        // true passed, rather than silently vanishing.
        if (!level.f_46443_ && !m_7898_(state, level, pos))
        {
            level.m_46961_(pos, true);
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
            BlockPos pos, CollisionContext context)
    {
        // Each case is a 1/16-thick slab on the side away from the facing. For example, NORTH
        // gives z from 15 to 16, and EAST gives x from 0 to 1. The switch covers all six
        // directions, so it needs no default.
        return switch (state.m_61143_(FACING))
        {
            case DOWN ->
                m_49796_(0, 15, 0, 16, 16, 16);
            case UP ->
                m_49796_(0, 0, 0, 16, 1, 16);
            case NORTH ->
                m_49796_(0, 0, 15, 16, 16, 16);
            case SOUTH ->
                m_49796_(0, 0, 0, 16, 16, 1);
            case WEST ->
                m_49796_(15, 0, 0, 16, 16, 16);
            case EAST ->
                m_49796_(0, 0, 0, 1, 16, 16);
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public RenderShape m_7514_(BlockState state)
    {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit)
    {
        // Using the block does nothing besides returning a side-dependent result.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos,
            Entity entity)
    {
        // Only live item entities whose m_287157_ value is zero are taken. spawnItem sets that
        // value to 20 on items the mirror emits, so freshly emitted items are not pulled straight
        // back in.
        if (!level.f_46443_
            && entity instanceof ItemEntity item
            && item.m_6084_()
            && item.m_287157_() == 0
            && level.m_7702_(pos) instanceof ItemMirrorBlockEntity mirror)
        {
            mirror.transport(item);
        }
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return new ItemMirrorBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type)
    {
        // The cast is sound only because the type was just compared. Client-side ticking is
        // harmless, because tick returns at once when the level is client-side.
        return type == TCArcane.ITEM_MIRROR_ENTITY.get()
            ? (world, pos, block, entity) -> ((ItemMirrorBlockEntity) entity)
                .tick()
            : null;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
            BlockState replacement, boolean moving)
    {
        // Any change to a different block, including a move, notifies the extensions with MOVED or
        // REPLACED before the entity is lost.
        if (!replacement.m_60713_(state.m_60734_())
            && level.m_7702_(pos) instanceof ItemMirrorBlockEntity host)
        {
            host.extensions().beforeRemove(moving
                ? DeviceExtensions.Removal.MOVED
                : DeviceExtensions.Removal.REPLACED);
        }
        // Moves skip this branch, so the queue, the partner link and the endpoint record travel
        // with the block. Plain removal drops the queue at the block's centre and unlinks the
        // partner.
        if (!state.m_60713_(replacement.m_60734_())
            && level instanceof ServerLevel server
            && level.m_7702_(pos) instanceof ItemMirrorBlockEntity mirror
            && !moving)
        {
            mirror.dropQueuedItems();
            mirror.invalidateLink();
            MirrorEndpoints.get(server.m_7654_()).destroy(mirror);
        }
        // The superclass call comes last, so the block entity can still be looked up by the
        // branches above.
        super.m_6810_(state, level, pos, replacement, moving);
    }
}
