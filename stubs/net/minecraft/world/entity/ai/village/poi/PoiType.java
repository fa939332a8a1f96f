// Stand-in for the game's PoiType: a kind of point of interest, such as a workstation, by the block
// states that make one.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
}
