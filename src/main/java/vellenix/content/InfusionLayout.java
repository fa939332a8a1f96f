/*
 * Finds the pedestals and stabilizers around an infusion matrix and rates how unbalanced their
 * placement is. scan walks the block columns around the matrix and scores each pedestal and
 * stabilizer against its mirror image through the matrix. It returns the pedestal positions
 * together with the truncated score as symmetry, where a higher value means less balance.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.config.TCConfig;

import thaumcraft.api.crafting.IInfusionStabiliser;

public record InfusionLayout(List<BlockPos> pedestals, int symmetry) {
	public static final TagKey<Block> STABILIZERS = TagKey.m_203882_(
			Registries.f_256747_, ResourceLocation.parse("thaumcraft:infusion_stabilizers"));
	public static final TagKey<Item> STABILIZER_ITEMS = TagKey.m_203882_(
			Registries.f_256913_, STABILIZERS.f_203868_());

	public InfusionLayout {
		pedestals = List.copyOf(pedestals);
	}

	public static InfusionLayout scan(Level level, BlockPos matrix) {
		var pedestals = new ArrayList<BlockPos>();
		var stabilizers = new ArrayList<BlockPos>();
		for (var x = -12; x <= 12; ++x) {
			for (var z = -12; z <= 12; ++z)
			{
				if (x == 0 && z == 0)
					continue;
				var foundPedestal = false;
				// Depth runs from 5 blocks above to 10 below the matrix. Each column counts at
				// most one pedestal: the first one found below the matrix within 8 blocks
				// horizontally. Any other position, including a further pedestal, may count as a
				// stabilizer.
				for (var depth = -5; depth <= 10; depth++)
				{
					var pos = matrix.m_7918_(x, -depth, z);
					if (!available(level, pos))
						continue;
					if (!foundPedestal && depth > 0 && Math.abs(x) <= 8 && Math.abs(z) <= 8
							&& level.m_7702_(pos) instanceof ArcanePedestalBlockEntity)
					{
						pedestals.add(pos);
						foundPedestal = true;
					}
					else if (stabilizes(level, pos))
						stabilizers.add(pos);
				}
			}
		}
		var score = 0;
		for (var pos : pedestals) {
			var pedestal = (ArcanePedestalBlockEntity) level.m_7702_(pos);
			var occupied = pedestal != null && !pedestal.m_7983_();
			if (pedestal != null) score += occupied ? 3 : 2;
			var mirror = mirror(matrix, pos);
			if (available(level, mirror)
					&& level.m_7702_(mirror) instanceof ArcanePedestalBlockEntity other) {
				score -= 2;
				// An empty pedestal adds 2 and an occupied one adds 3. A pedestal at the mirror
				// position takes back 2, plus 1 more if both are occupied, so a balanced pair nets
				// 0.
				if (occupied && !other.m_7983_()) score--;
			}
		}
		var decorative = 0.0f;
		for (var pos : stabilizers) {
			if (stabilizes(level, pos)) decorative += 0.1f;
			var mirror = mirror(matrix, pos);
			// Each stabilizer adds 0.1, and one with a mirrored partner takes back 0.2, so a
			// mirrored pair gives -0.2. Example: a pedestal score of 3 plus one such pair gives
			// 2.8, which the cast truncates to 2.
			if (available(level, mirror) && stabilizes(level, mirror)) decorative -= 0.2f;
		}
		return new InfusionLayout(
				TCConfig.SERVER.orderedInfusion.get()
						? InfusionOrder.clockwise(matrix, pedestals) : pedestals,
				(int) (score + decorative));
	}

	private static boolean stabilizes(Level level, BlockPos pos) {
		var state = level.m_8055_(pos);
		if (state.m_204336_(STABILIZERS)
				|| state.m_60734_().m_5456_().m_204114_().m_203656_(STABILIZER_ITEMS))
			return true;
		return state.m_60734_() instanceof IInfusionStabiliser block
				? block.canStabiliseInfusion(level, pos)
				: level.m_7702_(pos) instanceof IInfusionStabiliser entity
				? entity.canStabiliseInfusion(level, pos)
				: state.m_204336_(STABILIZERS);
	}

	private static BlockPos mirror(BlockPos matrix, BlockPos pos) {
		// Point reflection through the matrix in x and z at the same height. Example: matrix x 10
		// and pos x 13 give 7.
		return new BlockPos(matrix.m_123341_() * 2 - pos.m_123341_(), pos.m_123342_(),
				matrix.m_123343_() * 2 - pos.m_123343_());
	}

	private static boolean available(Level level, BlockPos pos) {
		return !level.m_151570_(pos) && level.m_46805_(pos);
	}
}
