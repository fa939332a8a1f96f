package vellenix.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import vellenix.content.TCArcane;
import vellenix.content.TCEntities;

/** Joins the client's screens to the menus they show. */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.MAGIC_BOX_MENU.get(), MagicBoxScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.HAND_MIRROR_MENU.get(), HandMirrorScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.ARCANE_SPA_MENU.get(), ArcaneSpaScreen::new));
    }

    /** Joins the entity and block entity renderers to the types they draw. */
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(TCEntities.PRIMAL_ARROW.get(), PrimalArrowRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.ESSENTIA_MIRROR_ENTITY.get(), EssentiaMirrorRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.INFUSION_MATRIX_ENTITY.get(), InfusionMatrixRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.CRUCIBLE_ENTITY.get(), CrucibleRenderer::new);
    }
}
