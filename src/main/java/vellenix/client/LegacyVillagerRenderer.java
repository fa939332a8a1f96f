/*
 * Swaps the whole texture only for villagers whose profession is registered under the thaumcraft
 * namespace; every other profession, and any whose key is missing, falls back to the parent's
 * result.
 */
package vellenix.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws villagers of this mod's professions in their whole legacy skin
 * (thaumcraft:textures/entity/villager/&lt;profession&gt;.png); others as the game draws them.
 */
public class LegacyVillagerRenderer extends VillagerRenderer {
    public LegacyVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Villager villager) {
        // A profession absent from the Forge registry yields a null key, which takes the parent
        // branch. A key thaumcraft:x maps to thaumcraft:textures/entity/villager/x.png.
        ResourceLocation profession = ForgeRegistries.VILLAGER_PROFESSIONS.getKey(villager.m_7141_().m_35571_());
        return profession != null && profession.m_135827_().equals("thaumcraft")
                ? ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/entity/villager/" + profession.m_135815_() + ".png")
                : super.m_5478_(villager);
    }
}
