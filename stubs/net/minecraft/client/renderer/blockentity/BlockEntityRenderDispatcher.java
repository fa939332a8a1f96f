// Stand-in for the game's BlockEntityRenderDispatcher: the renderer of each block entity type, made
// anew on each resource load.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    /** onResourceManagerReload: the registered renderers are made again */
    public void m_6213_(ResourceManager resources) {
        renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context());
    }

    /** getRenderer: null for a type with none */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }

    /**
     * render: the block entity drawn by its renderer, the pose already at its block; the host lights
     * every block fully and shows no damage overlay
     */
    public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        // Here only the level is checked, unlike the game, which also skips block entities its
        // renderer says are out of range.
        if (renderer != null && blockEntity.m_58904_() != null) {
            renderer.m_6922_(blockEntity, partialTick, pose, buffers, 15728880,
                net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        }
    }
}
