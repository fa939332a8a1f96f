// Stand-in for the game's BlockEntityRendererProvider: makes a block entity renderer from the
// client's render context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    /** What a renderer is made with; the host's carries nothing the mod reads. */
    class Context {
    }
}
