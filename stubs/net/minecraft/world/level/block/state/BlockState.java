// Stand-in for the game's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block owner;
    private final ImmutableMap<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    /** getCloneItemStack, as Forge asks it: what pick-block on the hit gives */
    public net.minecraft.world.item.ItemStack getCloneItemStack(net.minecraft.world.phys.HitResult hit,
            net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {
        return owner.m_7397_(level, pos, this);
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** getDestroySpeed: the block's destroy time (hardness); -1 for unbreakable blocks */
    public float m_60800_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return ((BlockBehaviour) owner).destroyTime();
    }

    /** instrument: what a note block on this state plays */
    public net.minecraft.world.level.block.state.properties.NoteBlockInstrument m_280603_() {
        return ((BlockBehaviour) owner).instrument();
    }

    /** is: the state belongs to that block */
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    /** is: the state's block is in the tag, as the tags were last loaded */
    public boolean m_204336_(TagKey<Block> tag) {
        return ForgeRegistries.BLOCKS.isIn(tag, owner);
    }

    /** Forge's getEnchantPowerBonus: what the block adds to a nearby enchanting table, one for a power provider */
    public float getEnchantPowerBonus(net.minecraft.world.level.LevelReader level, BlockPos pos) {
        return m_204336_(net.minecraft.tags.BlockTags.f_278384_) ? 1F : 0F;
    }

    /** getSoundType (Forge): the block's sound type, wherever it stands */
    public net.minecraft.world.level.block.SoundType getSoundType(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
        return owner.m_49962_(this);
    }

    /** getLightEmission (Forge): the light the block gives off in this state, wherever it stands */
    public int getLightEmission(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return owner.getLightEmission(this, level, pos);
    }

    /**
     * isFaceSturdy: some box of the block's collision shape covers the whole face on that side, so
     * a block can rest against it.
     */
    public boolean m_60783_(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) {
        // A face counts only when a single box covers it. The game checks the union of boxes, so a
        // face built from several boxes differs here.
        for (net.minecraft.world.phys.AABB box : owner.m_5939_(this, level, pos,
                net.minecraft.world.phys.shapes.CollisionContext.m_82749_()).m_83299_()) {
            boolean spansX = box.f_82288_ <= 0 && box.f_82291_ >= 1;
            boolean spansY = box.f_82289_ <= 0 && box.f_82292_ >= 1;
            boolean spansZ = box.f_82290_ <= 0 && box.f_82293_ >= 1;
            boolean covers = switch (face) {
                case DOWN -> box.f_82289_ <= 0 && spansX && spansZ;
                case UP -> box.f_82292_ >= 1 && spansX && spansZ;
                case NORTH -> box.f_82290_ <= 0 && spansX && spansY;
                case SOUTH -> box.f_82293_ >= 1 && spansX && spansY;
                case WEST -> box.f_82288_ <= 0 && spansY && spansZ;
                case EAST -> box.f_82291_ >= 1 && spansY && spansZ;
            };
            if (covers) {
                return true;
            }
        }
        return false;
    }

    /** isAir */
    public boolean m_60795_() {
        return owner instanceof AirBlock;
    }

    /**
     * canSustainPlant (Forge): whether a plant may root on top of this block; the plants the host
     * knows are bushes, which root on the dirt-like blocks and farmland.
     */
    public boolean canSustainPlant(net.minecraft.world.level.BlockGetter level, BlockPos pos,
            net.minecraft.core.Direction facing, net.minecraftforge.common.IPlantable plant) {
        // This ignores the plant and the position. Forge's default also weighs the plant's type.
        return facing == net.minecraft.core.Direction.UP
                && (m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)
                || m_60713_(net.minecraft.world.level.block.Blocks.f_50493_)
                || m_60713_(net.minecraft.world.level.block.Blocks.f_50546_)
                || m_60713_(net.minecraft.world.level.block.Blocks.f_50195_)
                || m_60713_(net.minecraft.world.level.block.Blocks.f_50093_));
    }

    /** canSurvive: asks the block whether it can stay at the position */
    public boolean m_60710_(net.minecraft.world.level.LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    /** canBeReplaced: air, fluids, grass, ferns and vines give way to a placed block */
    public boolean m_247087_() {
        // This is a fixed list. The game reads each block's own replaceable flag.
        return m_60795_() || owner instanceof net.minecraft.world.level.block.LiquidBlock
                || m_60713_(net.minecraft.world.level.block.Blocks.f_50034_)
                || m_60713_(net.minecraft.world.level.block.Blocks.f_50035_)
                || m_60713_(net.minecraft.world.level.block.Blocks.f_50191_);
    }

    /** isSolidRender: a block with a full collision shape */
    public boolean m_60796_(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // This is judged from the collision shape. The game uses the occlusion shape and whether
        // the block occludes.
        return !m_60812_(level, pos).m_83281_();
    }

    /** getProperties */
    public java.util.Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    /** use: the block's answer to a hand used on it where the hit says */
    public net.minecraft.world.InteractionResult m_60664_(Level level, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** isRedstoneConductor: a solid block; air, fluids, plants and leaves are not */
    public boolean m_60804_(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // The game's default asks for a full-block collision shape, so partial blocks such as
        // slabs conduct here but not there.
        return !m_60795_() && !(owner instanceof net.minecraft.world.level.block.LiquidBlock)
                && !(owner instanceof net.minecraft.world.level.block.BushBlock)
                && !m_204336_(net.minecraft.tags.BlockTags.f_13035_);
    }

    /** isRandomlyTicking */
    public boolean m_60823_() {
        return owner.m_6724_(this);
    }

    /** randomTick */
    public void m_222972_(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
        owner.m_213898_(this, level, pos, random);
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    /** getShape: the outline, asked for no entity */
    public net.minecraft.world.phys.shapes.VoxelShape m_60808_(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return owner.m_5940_(this, level, pos, net.minecraft.world.phys.shapes.CollisionContext.m_82749_());
    }

    /** getCollisionShape, asked for by that context */
    public net.minecraft.world.phys.shapes.VoxelShape m_60651_(net.minecraft.world.level.BlockGetter level, BlockPos pos,
            net.minecraft.world.phys.shapes.CollisionContext context) {
        return owner.m_5939_(this, level, pos, context);
    }

    /** getCollisionShape, asked for no entity */
    public net.minecraft.world.phys.shapes.VoxelShape m_60812_(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, net.minecraft.world.phys.shapes.CollisionContext.m_82749_());
    }

    /** getSignal: the power this state gives toward direction */
    public int m_60746_(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction direction) {
        return owner.m_6378_(this, level, pos, direction);
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    /** updateNeighbourShapes: no block in the host changes shape with its neighbours, so nothing changes */
    public void m_60701_(Level level, BlockPos pos, int flags) {
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** setValue: the block's state with that one value changed; throws for a property it lacks */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) {
            return this;
        }
        for (BlockState state : owner.m_49965_().m_61056_()) {
            boolean matches = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                Comparable<?> wanted = entry.getKey() == property ? value : entry.getValue();
                if (!state.values.get(entry.getKey()).equals(wanted)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return state;
            }
        }
        throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
    }

    /** getValue: throws for a property the block does not have */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return typed;
    }

    /** getValues */
    public ImmutableMap<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.entrySet().stream()
            .map(entry -> entry.getKey().m_61708_() + "=" + name(entry.getKey(), entry.getValue()))
            .collect(Collectors.joining(",", "[", "]")));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }
}
