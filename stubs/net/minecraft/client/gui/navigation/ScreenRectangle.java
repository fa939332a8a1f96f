// Stand-in for the game's ScreenRectangle: a rectangle in screen pixels.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int x, int y, int width, int height) {
}
