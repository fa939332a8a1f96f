// Stand-in for the game's TooltipComponent: a marker for non-text tooltip parts.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
