// Stand-in for the game's VillagerRenderer: draws a villager in the plain villager skin (the host adds
// no biome or profession layers).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class VillagerRenderer extends MobRenderer<Villager, VillagerModel<Villager>> {
    private static final ResourceLocation VILLAGER = new ResourceLocation("minecraft", "textures/entity/villager/villager.png");

    /**
     * The game scales villagers by 0.9375; this stub does not.
     */
    public VillagerRenderer(EntityRendererProvider.Context context) {
        super(context, new VillagerModel<>(context.m_174023_(
                new ModelLayerLocation(new ResourceLocation("minecraft", "villager"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Villager villager) {
        return VILLAGER;
    }
}
