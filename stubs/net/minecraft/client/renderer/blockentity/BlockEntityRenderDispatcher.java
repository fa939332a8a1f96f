// Stand-in for the game's BlockEntityRenderDispatcher: only handed to item renderers that draw block
// entities.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
