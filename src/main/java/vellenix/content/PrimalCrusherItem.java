/*
 * A digging tool that counts as a pickaxe dig and as the default shovel actions, and on an
 * ordinary break can clear a plane of nearby blocks. onBlockStartBreak casts the player's view ray
 * and stores the block face it hits in the sides map. m_6813_ later reads that face to lay out the
 * plane through ElementalShovelLayout.plane, and harvests each qualifying position for one point
 * of damage. effective() picks the blocks that mine fast and get area-harvested, while m_8096_ and
 * wood() decide which blocks the tool accepts for drops. Each inventory tick also hands the stack
 * to VoidEquipment.repair.
 */
package vellenix.content;

import com.google.common.collect.MapMaker;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.registries.ForgeRegistries;

public class PrimalCrusherItem extends DiggerItem implements RepairableItem, WarpingGear {
	/**
	 * Tier with fixed constants, whose ingredient is built from the TCItems.PRIMAL_CHARM item.
	 */
	private static final Tier TIER = new Tier() {
		@Override public int m_6609_() { return 500; }
		@Override public float m_6624_() { return 8.0F; }
		@Override public float m_6631_() { return 4.0F; }
		@Override public int m_6604_() { return 5; }
		@Override public int m_6601_() { return 20; }
		@Override public net.minecraft.world.item.crafting.Ingredient m_6282_() {
			return net.minecraft.world.item.crafting.Ingredient.m_43929_(TCItems.PRIMAL_CHARM.get());
		}
	};
	/**
	 * Keyed weakly, so a player object dropped elsewhere can be collected along with its entry;
	 * Guava weak-key maps compare keys by identity.
	 */
	private final Map<Player, net.minecraft.core.Direction> sides = new MapMaker().weakKeys().makeMap();

	public PrimalCrusherItem() {
		// The tag f_144282_ passed here is also the first tag effective() checks.
		super(3.5F, -2.8F, TIER, BlockTags.f_144282_, new Item.Properties().m_41497_(Rarity.EPIC));
	}

	@Override public int warp(ItemStack stack, Player player) { return 2; }

	@Override
	public boolean canPerformAction(ItemStack stack, ToolAction action) {
		// Any other action, including ones outside the default shovel set, returns false.
		return action == ToolActions.PICKAXE_DIG || ToolActions.DEFAULT_SHOVEL_ACTIONS.contains(action);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		// Use on a block goes straight to Items.f_42389_'s handler with the same context, so this
		// item gives whatever result that item would.
		return Items.f_42389_.m_6225_(context);
	}

	@Override
	public boolean m_8096_(BlockState state) {
		// Accepts every state except the wood() set, tag f_13035_ and the BushBlock,
		// SugarCaneBlock, CocoaBlock and ManaPodBlock classes; a plain stone state, for example,
		// passes.
		return !wood(state) && !state.m_204336_(BlockTags.f_13035_) && !(state.m_60734_() instanceof BushBlock)
				&& !(state.m_60734_() instanceof SugarCaneBlock) && !(state.m_60734_() instanceof CocoaBlock)
				&& !(state.m_60734_() instanceof ManaPodBlock);
	}

	@Override
	public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
		// Drops follow m_8096_ alone, with no tier comparison.
		return m_8096_(state);
	}

	/**
	 * Checked in three stages: tags plus sign, banner and chest classes, then five named blocks,
	 * then any block in the "thaumcraft" namespace that carries tag f_144280_.
	 */
	private static boolean wood(BlockState state) {
		Block block = state.m_60734_();
		if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_)
				|| state.m_204336_(BlockTags.f_13096_) || state.m_204336_(BlockTags.f_13097_)
				|| state.m_204336_(BlockTags.f_13098_) || state.m_204336_(BlockTags.f_13055_)
				|| state.m_204336_(BlockTags.f_13095_) || state.m_204336_(BlockTags.f_13102_)
				|| state.m_204336_(BlockTags.f_13092_) || state.m_204336_(BlockTags.f_13100_)
				|| block instanceof SignBlock || block instanceof BannerBlock
				|| block instanceof WallBannerBlock || block instanceof ChestBlock)
			return true;
		if (state.m_60713_(Blocks.f_50091_) || state.m_60713_(Blocks.f_50078_)
				|| state.m_60713_(Blocks.f_50131_) || state.m_60713_(Blocks.f_50065_)
				|| state.m_60713_(Blocks.f_50329_))
			return true;
		// A block with no registry key gets a null id, which the next line turns into false.
		net.minecraft.resources.ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
		return id != null && id.m_135827_().equals("thaumcraft") && state.m_204336_(BlockTags.f_144280_);
	}

	/**
	 * The same set drives both mining speed and which positions m_6813_ will harvest, so a block
	 * can be accepted for drops yet mine at speed 1 and never be area-harvested.
	 */
	private static boolean effective(BlockState state) {
		return state.m_204336_(BlockTags.f_144282_) || state.m_204336_(BlockTags.f_144283_)
				|| state.m_204336_(BlockTags.f_13034_) || state.m_60713_(Blocks.f_50126_)
				|| state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)
				|| state.m_60713_(Blocks.f_50093_) || state.m_60713_(Blocks.f_50135_)
				|| state.m_60713_(TCArcane.TAINT_SOIL.get()) || state.m_60713_(TCArcane.FLESH_BLOCK.get())
				|| state.m_60713_(TCArcane.TAINT_CRUST.get()) || state.m_60713_(TCArcane.TAINT_FIBRES.get());
	}

	@Override
	public float m_8102_(ItemStack stack, BlockState state) {
		return effective(state) ? 8.0F : 1.0F;
	}

	@Override
	public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
		// Traces 10 blocks from the eye along the look vector, against block outlines and any
		// fluid.
		net.minecraft.world.phys.Vec3 eye = player.m_146892_();
		net.minecraft.world.phys.BlockHitResult hit = player.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(10.0D)), net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.ANY, player));
		// A miss leaves the previous entry for this player in place, and m_6813_ will reuse it.
		if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK)
			sides.put(player, hit.m_82434_());
		// Returning false lets the normal break go ahead.
		return false;
	}

	@Override
	public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity user) {
		// When user.m_6144_() is true only the parent behaviour runs and no plane is harvested.
		if (user.m_6144_()) return super.m_6813_(stack, level, state, pos, user);
		// Falls back to the nearest Direction to the look vector when no face has been recorded
		// for this player.
		if (user instanceof ServerPlayer player && effective(state))
			for (BlockPos target : ElementalShovelLayout.plane(pos, sides.getOrDefault(player, net.minecraft.core.Direction.m_122366_(player.m_20154_().f_82479_, player.m_20154_().f_82480_, player.m_20154_().f_82481_)), 0, player.m_146908_()))
				if (level.m_46805_(target) && level.m_7966_(player, target)) {
					BlockState candidate = level.m_8055_(target);
					// States whose m_60800_ value is negative, or that are not effective, cost
					// nothing.
					if (candidate.m_60800_(level, target) < 0.0F || !effective(candidate)) continue;
					// Each harvested position costs one point of damage, so five qualifying
					// positions cost five.
					stack.m_41622_(1, user, owner -> owner.m_21190_(net.minecraft.world.InteractionHand.MAIN_HAND));
					ElementalHarvest.harvest(player, target, 2);
				}
		// Reports true whether or not a plane was harvested.
		return true;
	}

	@Override
	public void m_6883_(ItemStack stack, Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
		super.m_6883_(stack, level, entity, slot, selected);
		// Runs after the parent tick on every call, whether or not the item is selected.
		VoidEquipment.repair(stack, entity);
	}
}
