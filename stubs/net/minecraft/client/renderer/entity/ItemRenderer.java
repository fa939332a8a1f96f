// Stand-in for the game's ItemRenderer: draws items with their baked models; items with their own
// renderer are handed to it, the rest draw nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    /** getModel: the item's baked model, as its overrides turn it for the stack */
    public net.minecraft.client.resources.model.BakedModel m_174264_(ItemStack stack, Level level,
            net.minecraft.world.entity.LivingEntity entity, int seed) {
        net.minecraft.client.resources.model.BakedModel model = models.m_109406_(stack);
        net.minecraft.client.resources.model.BakedModel resolved = model.m_7343_().m_173464_(model, stack,
            level instanceof net.minecraft.client.multiplayer.ClientLevel client ? client : null, entity, seed);
        return resolved != null ? resolved
            : net.minecraft.client.Minecraft.m_91087_().m_91304_().getModel(new ResourceLocation("minecraft", "missing"));
    }

    /**
     * render: the stack drawn with that model, after its display transform; a model that asks for
     * a custom renderer hands the stack to the one the item's client extensions give. The host draws
     * no quads.
     */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, net.minecraft.client.resources.model.BakedModel model) {
        if (stack.m_41619_()) {
            return;
        }
        pose.m_85836_();
        model = model.applyTransform(context, pose, leftHand);
        pose.m_85837_(-0.5D, -0.5D, -0.5D);
        if (model.m_7521_()) {
            IClientItemExtensions.of(stack).getCustomRenderer().m_108829_(stack, context, pose, buffers, light, overlay);
        }
        pose.m_85849_();
    }

    /** renderStatic: the item as shown in that context */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (!stack.m_41619_()) {
            m_115143_(stack, context, false, pose, buffers, light, overlay, m_174264_(stack, level, null, seed));
        }
    }

    private final ItemModelShaper models = new ItemModelShaper();

    /** getItemModelShaper */
    public ItemModelShaper m_115103_() {
        return models;
    }

    /** ItemModelShaper: the baked model of each item, its inventory model in the model manager */
    public static class ItemModelShaper {
        /** getItemModel */
        public net.minecraft.client.resources.model.BakedModel m_109406_(ItemStack stack) {
            ResourceLocation item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            return net.minecraft.client.Minecraft.m_91087_().m_91304_().getModel(item == null ? new ResourceLocation("minecraft", "missing")
                : new net.minecraft.client.resources.model.ModelResourceLocation(item, "inventory"));
        }
    }
}
