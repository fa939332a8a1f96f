/*
 * Makes the Easy Villagers item renderer build a LegacyVillagerRenderer wherever renderByItem
 * constructs a VillagerRenderer; the rest of that method is unchanged.
 */
package vellenix.mixin;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import vellenix.client.LegacyVillagerRenderer;

@Mixin(targets = "de.maxhenkel.easyvillagers.items.render.VillagerItemRenderer", remap = false)
public class EasyVillagersItemRendererMixin {
    /**
     * Each VillagerRenderer construction in renderByItem is redirected here. The handler receives
     * the constructor's context and must return a VillagerRenderer, so LegacyVillagerRenderer has
     * to stay assignable to it.
     */
    @Redirect(
        method = "renderByItem",
        at = @At(value = "NEW", target = "net/minecraft/client/renderer/entity/VillagerRenderer")
    )
    private VillagerRenderer thaumcraft$professionSkin(EntityRendererProvider.Context context) {
        return new LegacyVillagerRenderer(context);
    }
}
