package vellenix.client;

import java.io.IOException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

import vellenix.content.TCArcane;
import vellenix.content.TCEntities;
import vellenix.content.TCItems;
import vellenix.content.TCTables;

/** Joins the client's screens to the menus they show. */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs each registration on the main thread after the parallel setup.
        // MenuScreens registration must not happen from the setup worker.
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.MAGIC_BOX_MENU.get(), MagicBoxScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.MENU.get(), ArcaneWorkbenchScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.HAND_MIRROR_MENU.get(), HandMirrorScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.ARCANE_SPA_MENU.get(), ArcaneSpaScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.PECH_MENU.get(), PechScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.DECONSTRUCTION_TABLE_MENU.get(), DeconstructionTableScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.FOCAL_MANIPULATOR_MENU.get(), FocalManipulatorScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.ALCHEMY_FURNACE_MENU.get(), AlchemyFurnaceScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.ARCANE_BORE_MENU.get(), ArcaneBoreScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.TRUNK_MENU.get(), TravelingTrunkScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCArcane.GOLEM_MENU.get(), GolemScreen::new));
        event.enqueueWork(() -> MenuScreens.m_96206_(TCTables.RESEARCH_TABLE_MENU.get(), ResearchTableScreen::new));
    }

    /** The relay mesh, the runic hit flash mesh and the reservoir model are read again after each resource load. */
    @SubscribeEvent
    public static void reloads(RegisterClientReloadListenersEvent event) {
        // Each listener runs again on every resource reload, so these renderers read fresh meshes
        // after a resource pack change.
        event.registerReloadListener(VisRelayRenderer::reload);
        event.registerReloadListener(RunicHitEffects::reload);
        event.registerReloadListener(EssentiaReservoirRenderer::reload);
        // The book's text patches and the items its pictures stand for.
        event.registerReloadListener(BookTextResources::reload);
        event.registerReloadListener(BookItemImages.reloadListener());
    }

    /** The charger's support is a model of its own that its renderer draws. */
    @SubscribeEvent
    public static void additionalModels(ModelEvent.RegisterAdditional event) {
        // A model no block state refers to is only baked if registered here. The renderer must
        // look it up by this same id.
        event.register(ResourceLocation.fromNamespaceAndPath("thaumcraft", "block/charger_support"));
    }

    /** The jar label's item model is wrapped, so the label's renderer draws its aspect on the paper. */
    @SubscribeEvent
    public static void models(ModelEvent.ModifyBakingResult event) {
        // computeIfPresent leaves the map alone when the label has no baked inventory model, so
        // nothing is wrapped and nothing is added.
        event.getModels().computeIfPresent(new ModelResourceLocation(TCItems.JAR_LABEL.getId(), "inventory"),
                (id, model) -> JarLabelRenderer.wrap(model));
    }

    /** The mod's own shaders for magic effects load with the client's. */
    @SubscribeEvent
    public static void shaders(RegisterShadersEvent event) throws IOException {
        // An IOException from loading the shaders propagates out of the event.
        LegacyLightmapShaders.load(event);
    }

    /** The wand keys: F changes the focus (or resets a golem bell), G turns an item's working area. */
    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        // The fields must be set here, before registration, since the handlers read the keys
        // through them. F, G and H are only defaults; players can rebind them.
        WandKeys.CHANGE_FOCUS = new KeyMapping("key.thaumcraft.change_focus", GLFW.GLFW_KEY_F, "key.categories.thaumcraft");
        WandKeys.CHANGE_AREA = new KeyMapping("key.thaumcraft.change_area", GLFW.GLFW_KEY_G, "key.categories.thaumcraft");
        event.register(WandKeys.CHANGE_FOCUS);
        event.register(WandKeys.CHANGE_AREA);
        // H turns the hover harness's hovering on and off.
        HoverControls.TOGGLE = new KeyMapping("key.thaumcraft.hover", GLFW.GLFW_KEY_H, "key.categories.thaumcraft");
        event.register(HoverControls.TOGGLE);
    }

    /** The HUDs: the wand's vis dial, the runic shield's charge row, the hover harness's fuel and the sanity checker's warp. */
    @SubscribeEvent
    public static void overlays(RegisterGuiOverlaysEvent event) {
        // Each overlay draws above every other HUD layer. The ids must stay unique among this
        // mod's overlays.
        event.registerAboveAll("wand_dial", (gui, graphics, partialTick, width, height) -> WandHud.render(graphics, height));
        event.registerAboveAll("runic_shield", (gui, graphics, partialTick, width, height) -> ClientRunicShield.render(graphics, width, height));
        event.registerAboveAll("hover_harness", (gui, graphics, partialTick, width, height) -> HoverControls.render(graphics, height));
        event.registerAboveAll("sanity_checker", (gui, graphics, partialTick, width, height) -> SanityCheckerHud.render(graphics));
    }

    /** Joins the entity and block entity renderers to the types they draw. */
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(TCEntities.PRIMAL_ARROW.get(), PrimalArrowRenderer::new);
        event.registerEntityRenderer(TCEntities.CULTIST_PORTAL.get(), CultistPortalRenderer::new);
        event.registerEntityRenderer(TCEntities.CULTIST_CLERIC.get(), CultistClericRenderer::new);
        event.registerEntityRenderer(TCEntities.MIND_SPIDER.get(), MindSpiderRenderer::new);
        event.registerEntityRenderer(TCEntities.GOLEM_BOBBER.get(), GolemBobberRenderer::new);
        event.registerEntityRenderer(TCEntities.GOLEM_ORB.get(), GolemOrbRenderer::new);
        // World villagers of this mod's professions wear their legacy skin, as the item previews do.
        event.registerEntityRenderer(EntityType.f_20492_, LegacyVillagerRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.ESSENTIA_MIRROR_ENTITY.get(), EssentiaMirrorRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.INFUSION_MATRIX_ENTITY.get(), InfusionMatrixRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.PORTABLE_HOLE_ENTITY.get(), PortableHoleRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.VIS_RELAY_ENTITY.get(), VisRelayRenderer::new);
        // The charger shares the relay's renderer, so VisRelayRenderer must handle both block
        // entity types.
        event.registerBlockEntityRenderer(TCArcane.WORKBENCH_CHARGER_ENTITY.get(), VisRelayRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.CRUCIBLE_ENTITY.get(), CrucibleRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.ESSENTIA_RESERVOIR_ENTITY.get(), EssentiaReservoirRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.ESSENTIA_JAR_ENTITY.get(), EssentiaJarRenderer::new);
        event.registerBlockEntityRenderer(TCArcane.DECONSTRUCTION_TABLE_ENTITY.get(), DeconstructionTableRenderer::new);
    }
}
