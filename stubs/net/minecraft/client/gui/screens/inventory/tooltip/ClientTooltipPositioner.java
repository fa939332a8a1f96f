// Stand-in for the game's ClientTooltipPositioner: where a tooltip of a size goes for a mouse position.
package net.minecraft.client.gui.screens.inventory.tooltip;

@FunctionalInterface
public interface ClientTooltipPositioner {
    /** positionTooltip */
    org.joml.Vector2ic m_262814_(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight);
}
