package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.model.BakedModelWrapper;
import org.junit.jupiter.api.Test;

import thaumcraft.api.client.DeviceRendering;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;

/** Each frame the client draws what is near its camera and what its player holds, through the renderers registered at the client start. */
class ClientFrameTest {
    @Test
    void aCrucibleNearThePlayerIsDrawnByItsRendererAndOneFarAwayIsNot() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        BlockPos near = Minecraft.m_91087_().f_91074_.m_20183_().m_7918_(2, 0, 0);
        BlockPos far = near.m_7918_(200, 0, 0);
        List<BlockEntity> drawn = new ArrayList<>();
        DeviceRendering.register(context -> drawn.add(context.device()) && false);
        level.m_46597_(near, TCArcane.CRUCIBLE.get().m_49966_());
        level.m_46597_(far, TCArcane.CRUCIBLE.get().m_49966_());
        try {
            server.tick();
            assertTrue(drawn.contains(level.m_7702_(near)), "the near crucible is drawn");
            assertTrue(drawn.stream().noneMatch(device -> device.m_58899_().equals(far)), "the far one is out of view");
            assertEquals(1, drawn.stream().filter(device -> device.m_58899_().equals(near)).count(), "once a frame");
        } finally {
            level.m_46597_(near, Blocks.f_50016_.m_49966_());
            level.m_46597_(far, Blocks.f_50016_.m_49966_());
        }
    }

    @Test
    void theModsModelsAreBakedAndTheJarLabelInHandIsDrawnThroughItsWrappedModel() {
        MinecraftServer server = Main.boot();
        Minecraft client = Minecraft.m_91087_();
        ItemStack label = new ItemStack(TCItems.JAR_LABEL.get());
        client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, label);
        try {
            BakedModel model = client.m_91291_().m_174264_(label, client.f_91073_, null, 0);
            assertInstanceOf(BakedModelWrapper.class, model, "the label's model is the renderer's wrapper");
            assertTrue(model.m_7521_());
            BakedModel missing = client.m_91304_().getModel(ResourceLocation.fromNamespaceAndPath("thaumcraft", "nothing"));
            assertNotSame(missing, client.m_91304_().getModel(ResourceLocation.fromNamespaceAndPath("thaumcraft", "block/charger_support")),
                    "the charger's support is baked");
            server.tick();
        } finally {
            client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }

    @Test
    void theMagicEffectShadersLoadFromTheModsCoreShaderFiles() {
        Main.boot();
        assertEquals("thaumcraft:node_add", LegacyLightmapShaders.nodeAdd.m_173365_());
        assertEquals("thaumcraft:node_alpha", LegacyLightmapShaders.nodeAlpha.m_173365_());
        assertEquals("thaumcraft:primal_rays", LegacyLightmapShaders.primalRays.m_173365_());
        assertEquals("thaumcraft:screen", LegacyLightmapShaders.screen.m_173365_());
    }
}
