// Stand-in for the game's BakedModel: a model ready to draw; the host bakes no geometry.
package net.minecraft.client.resources.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public interface BakedModel {
    /** getParticleIcon: the sprite broken-off bits of it show; the host's one atlas-wide sprite */
    default net.minecraft.client.renderer.texture.TextureAtlasSprite m_6160_() {
        return new net.minecraft.client.renderer.texture.TextureAtlasSprite();
    }

    /** isCustomRenderer: whether the item is drawn by its own renderer rather than by quads */
    default boolean m_7521_() {
        return false;
    }

    /** getOverrides: how the model changes with the stack */
    default ItemOverrides m_7343_() {
        return new ItemOverrides();
    }

    /** applyTransform (Forge): the display transform of the context goes onto the pose */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean applyLeftHandTransform) {
        // The pose is left untouched here; Forge's default applies the context's display transform
        // to it.
        return this;
    }

    /** getRenderPasses (Forge): the models drawn for the stack, one pass each */
    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }
}
