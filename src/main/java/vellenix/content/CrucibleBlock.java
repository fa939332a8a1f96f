/*
 * Crucible block whose state lives in a CrucibleBlockEntity; this class routes world events to
 * that entity. Using a wand on either of two vanilla blocks turns it into a crucible through form.
 * While the contents boil with water, items that fall in are dissolved and living entities are
 * scalded. Right-clicks pour water or other fluids in, and comparators read the stored aspect
 * total. Forming, clicking and placing all call claimAutomation with the player, and removal
 * notifies extensions, drops automation and empties contents before the block entity goes away.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

import vellenix.client.CrucibleEffects;

import thaumcraft.api.devices.DeviceExtensions;

public class CrucibleBlock extends BaseEntityBlock {
    /**
     * Public key for the thaumcraft:bellows block tag.
     */
    public static final TagKey<Block> BELLOWS = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("thaumcraft", "bellows"));
    /**
     * Hollow collision in pixel units: a floor 5 high and four walls 2 thick up to 13.6. This lets
     * entities and dropped items sit inside the bowl, where entity contact is handled.
     */
    private static final VoxelShape COLLISION = Shapes.m_83124_(m_49796_(0, 0, 0, 16, 5, 16),
            m_49796_(0, 0, 0, 2, 13.6, 16), m_49796_(14, 0, 0, 16, 13.6, 16),
            m_49796_(0, 0, 0, 16, 13.6, 2), m_49796_(0, 0, 14, 16, 13.6, 16));

    public CrucibleBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(3, 17).m_60918_(SoundType.f_56743_).m_60999_().m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The selection outline stays a full cube even though collision is hollow.
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return COLLISION;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CrucibleBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only the crucible's own block entity type. Client ticks drive effects only; server
        // ticks drive the crucible's logic.
        return m_152132_(type, TCArcane.CRUCIBLE_ENTITY.get(), (world, pos, blockState, crucible) -> {
            if (world.f_46443_) CrucibleEffects.tick(crucible);
            else crucible.tick();
        });
    }

    /**
     * Called when a wand is used on a block. It returns PASS for anything except the two
     * convertible blocks, leaving the click to other handlers.
     */
    public static InteractionResult form(ItemStack wand, UseOnContext context) {
        var level = context.m_43725_();
        var pos = context.m_8083_();
        var state = level.m_8055_(pos);
        if (!state.m_60713_(Blocks.f_50256_) && !state.m_60713_(Blocks.f_152476_)) return InteractionResult.PASS;
        // Only a server player converts the block. On the client it returns SUCCESS without
        // changing anything, so the server decides.
        if (context.m_43723_() instanceof ServerPlayer player) {
            if (!level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), wand)) return InteractionResult.FAIL;
            // Flag 3 updates neighbours and clients. If the level refuses the change, nothing else
            // runs.
            if (!level.m_7731_(pos, TCArcane.CRUCIBLE.get().m_49966_(), 3)) return InteractionResult.FAIL;
            // The block entity is looked up after placement, and the forming player is passed to
            // claimAutomation.
            if (level.m_7702_(pos) instanceof CrucibleBlockEntity crucible) crucible.claimAutomation(player);
            level.m_5594_(null, pos, TCSounds.WAND.get(), SoundSource.BLOCKS, 1, 1);
            // Queues block event 1 with parameter 1, which the event handler below forwards to
            // CrucibleEffects on clients.
            level.m_7696_(pos, TCArcane.CRUCIBLE.get(), 1, 1);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Acts on the server only, and only while a crucible block entity is present.
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof CrucibleBlockEntity crucible)) return;
        // Loose items other than SpecialItemEntity dissolve while the contents boil with water
        // above zero. Otherwise, living entities take 1 damage whenever their tick count is a
        // multiple of 10, about once every 10 ticks while they stay inside.
        if (entity instanceof ItemEntity item && !(item instanceof SpecialItemEntity) && crucible.contents().boiling() && crucible.contents().water() > 0) {
            crucible.dissolve(item);
        } else if (entity.f_19797_ % 10 == 0 && entity instanceof LivingEntity && crucible.contents().boiling() && crucible.contents().water() > 0) {
            entity.m_6469_(level.m_269111_().m_269387_(), 1);
            level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.4f, 2 + level.f_46441_.m_188501_() * 0.4f);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof CrucibleBlockEntity crucible)) return InteractionResult.PASS;
        // The interacting player is recorded on both sides before any held-item check, even when
        // the hand is empty.
        crucible.claimAutomation(player);
        var held = player.m_21120_(hand);
        if (held.m_41619_()) return InteractionResult.PASS;
        if (held.m_150930_(Items.f_42447_)) {
            // A 1000-unit fill is refused once water reaches 1000. The client returns SUCCESS
            // before any change, so only the server fills the crucible and swaps the held item.
            if (crucible.contents().water() >= 1_000) return InteractionResult.PASS;
            if (level.f_46443_) return InteractionResult.SUCCESS;
            crucible.fluids().fill(new FluidStack(Fluids.f_76193_, 1_000), IFluidHandler.FluidAction.EXECUTE);
            player.m_21008_(hand, ItemUtils.m_41813_(held, player, new ItemStack(Items.f_42446_)));
        } else if (held.m_150930_(Items.f_42589_) && PotionUtils.m_43579_(held) == Potions.f_43599_) {
            var water = new FluidStack(Fluids.f_76193_, 250);
            // The fill is simulated first, so the potion is used only when all 250 units fit; a
            // partial fit passes the click on.
            if (crucible.fluids().fill(water, IFluidHandler.FluidAction.SIMULATE) != water.getAmount()) return InteractionResult.PASS;
            if (level.f_46443_) return InteractionResult.SUCCESS;
            crucible.fluids().fill(water, IFluidHandler.FluidAction.EXECUTE);
            player.m_21008_(hand, ItemUtils.m_41813_(held, player, new ItemStack(Items.f_42590_)));
        } else {
            // Any other fluid container drains into the crucible, and the emptied container is
            // stowed in the player's inventory. The last argument makes the drain real only on the
            // server, so the client just predicts success.
            var result = FluidUtil.tryEmptyContainerAndStow(held, crucible.fluids(), new InvWrapper(player.m_150109_()), Integer.MAX_VALUE, player, !level.f_46443_);
            if (!result.isSuccess()) return InteractionResult.PASS;
            if (level.f_46443_) return InteractionResult.SUCCESS;
            player.m_21008_(hand, result.getResult());
        }
        // Sends the changed hand slot to the player's open container.
        player.f_36096_.m_38946_();
        level.m_5594_(null, pos, SoundEvents.f_11918_, SoundSource.BLOCKS, 0.33f, 1 + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.3f);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Extensions are told whether the block was moved or replaced before automation is dropped
        // and contents emptied. super runs last because it removes the block entity these steps
        // need.
        if (!next.m_60713_(state.m_60734_()) && level.m_7702_(pos) instanceof CrucibleBlockEntity host) {
            host.extensions().beforeRemove(moving ? DeviceExtensions.Removal.MOVED : DeviceExtensions.Removal.REPLACED);
        }
        if (!next.m_60713_(this) && level.m_7702_(pos) instanceof CrucibleBlockEntity crucible) {
            crucible.automation().drop();
            crucible.empty();
        }
        super.m_6810_(state, level, pos, next, moving);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (placer instanceof Player player && level.m_7702_(pos) instanceof CrucibleBlockEntity crucible) crucible.claimAutomation(player);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About one call in ten, and only while boiling with water, plays a quiet local sound with
        // volume 0.1 to 0.2 and pitch 1.2 to 1.4.
        if (random.m_188503_(10) != 0 || !(level.m_7702_(pos) instanceof CrucibleBlockEntity crucible)
                || !crucible.contents().boiling() || crucible.contents().water() <= 0) return;
        level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12032_, SoundSource.BLOCKS,
                0.1f + random.m_188501_() * 0.1f, 1.2f + random.m_188501_() * 0.2f, false);
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof CrucibleBlockEntity crucible)) return 0;
        long amount = crucible.contents().aspects().total();
        // Scales 100 aspects to 14, adds 1 for any non-empty content, then clamps to 0..15. For
        // example, 0 gives 0, 1 gives 1, 50 gives 8, 100 gives 15, and 200 clamps to 15.
        return Mth.m_14045_(Mth.m_14143_(amount / 100f * 14) + (amount > 0 ? 1 : 0), 0, 15);
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        // Events 1 and 2 are the crucible's own client-side effect events
        if (id != 1 && id != 2) return super.m_8133_(state, level, pos, id, parameter);
        // Returns true for these ids on both sides, but only the client acts on them.
        if (level.f_46443_ && level.m_7702_(pos) instanceof CrucibleBlockEntity crucible) CrucibleEffects.event(crucible, id, parameter);
        return true;
    }
}
