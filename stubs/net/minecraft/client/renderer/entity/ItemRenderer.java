// Stand-in for the game's ItemRenderer: draws items; the host records nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** getModel: the host bakes no item models, so there is none to give */
    public net.minecraft.client.resources.model.BakedModel m_174264_(ItemStack stack, Level level,
            net.minecraft.world.entity.LivingEntity entity, int seed) {
        return null;
    }

    /** render: the stack drawn with that model; the host records nothing */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, net.minecraft.client.resources.model.BakedModel model) {
    }

    /** renderStatic: the item as shown in that context */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
    }

    private final ItemModelShaper models = new ItemModelShaper();

    /** getItemModelShaper */
    public ItemModelShaper m_115103_() {
        return models;
    }

    /** ItemModelShaper: the baked model of each item; the host bakes none, so every item has a blank one */
    public static class ItemModelShaper {
        private static final net.minecraft.client.resources.model.BakedModel BLANK = new net.minecraft.client.resources.model.BakedModel() {
        };

        /** getItemModel */
        public net.minecraft.client.resources.model.BakedModel m_109406_(ItemStack stack) {
            return BLANK;
        }
    }
}
