// Stand-in for Forge's ForgeGui: the in-game HUD that draws the overlays; it holds nothing the mods read.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
