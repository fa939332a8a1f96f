package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The crackling field a shock orb leaves on the ground: living things standing in it are shocked
 * every second, and it dies away after a few seconds.
 */
public class ShockFieldBlock extends BaseEntityBlock {
    // Ticks between shocks, and the shortest and longest life of a field.
    private static final int INTERVAL = 20, SHORTEST = 60, LONGEST = 120;

    public ShockFieldBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60953_(state -> 5));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The field is never drawn as a block model.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Field(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server gets a ticker, so shocks and removal happen there alone.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.SHOCK_FIELD_ENTITY.get(),
                (world, pos, blockState, field) -> field.tick());
    }

    /** A field's age; it is not saved, so a reloaded field lives its time again. */
    public static class Field extends BlockEntity {
        private int age;
        /**
         * -1 marks a life not yet rolled; it is rolled on the first tick, when the level's random
         * is at hand.
         */
        private int life = -1;

        public Field(BlockPos pos, BlockState state) {
            super(TCArcane.SHOCK_FIELD_ENTITY.get(), pos, state);
        }

        void tick() {
            // Example: 60 + a roll of 0..60, so a field lives 60 to 120 ticks.
            if (life < 0) life = SHORTEST + f_58857_.f_46441_.m_188503_(LONGEST - SHORTEST + 1);
            // Shocks fall at ages 20, 40, 60 and so on, so a 60-tick field shocks three times, the
            // last on the tick it is removed.
            if (++age % INTERVAL == 0) {
                // The box is the field's own block, so only entities overlapping that cube are
                // hit.
                for (LivingEntity entity : f_58857_.m_45976_(LivingEntity.class, new AABB(f_58858_))) {
                    entity.m_6469_(f_58857_.m_269111_().m_269425_(), 1.0F);
                }
            }
            // Removal comes after the shock check, so a shock due on the last tick still lands.
            if (age >= life) f_58857_.m_7471_(f_58858_, false);
        }
    }
}
