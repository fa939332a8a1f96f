package vellenix.content;

import com.google.common.collect.BiMap;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.HoneycombItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;

/** Wax and oxidation rules for copper blocks. */
public final class CopperProcessing {
	private CopperProcessing () {
	}

	/**
	 * Turns the hit copper block back one oxidation stage, if the player may edit it. Break event
	 * listeners may cancel or change the block, so the state is checked again before it is replaced.
	 */
	public static boolean shock (ServerPlayer player, ItemStack stack, BlockHitResult hit) {
		ServerLevel level = player.m_284548_();
		BlockPos pos = hit.m_82425_();
		// Every permission check runs before the block is read, so a refusal leaves the world
		// untouched.
		if (!level.m_46805_(pos) || !player.m_36326_() || !level.m_7966_(player, pos) ||
			!player.m_36204_(pos, hit.m_82434_(), stack)
			|| player.m_36187_(level, pos, player.f_8941_.m_9290_())) return false;
		var state = level.m_8055_(pos);
		var result = deoxidized(state);
		if (result.isEmpty()) return false;
		if (ForgeHooks.onBlockBreakEvent(level,
			player.f_8941_.m_9290_(), player, pos) < 0) return false;
		// A listener may have changed the block, so the state must still match the one that was
		// transformed. Flag 3 updates neighbours and clients.
		if (!level.m_8055_(pos).equals(state) || !level.m_7731_(pos, result.get(), 3)) return false;
		level.m_46796_(3005, pos, 0);
		return true;
	}

	/** The previous oxidation stage of a copper block, keeping its wax when a waxed form exists. */
	public static Optional<BlockState> deoxidized (BlockState state) {
		// A waxed block is first mapped to its unwaxed form, which is what the oxidation table
		// knows. The earlier stage is then waxed again.
		Block unwrapped = (Block)((BiMap)HoneycombItem.f_150864_.get()).get(state.m_60734_());
		// Block state properties are carried over to the other block.
		BlockState candidate = unwrapped == null ? state : unwrapped.m_152465_(state);
		return WeatheringCopper.m_154899_(candidate).map(previous -> {
			if (unwrapped == null) return previous;
			Block wrapped = (Block)((BiMap)HoneycombItem.f_150863_.get()).get(previous.m_60734_());
			// When the earlier stage has no waxed form, the input state is returned unchanged.
			return wrapped == null ? state : wrapped.m_152465_(previous);
		});
	}
}
