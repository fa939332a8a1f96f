/*
 * Checks what the client does each frame after Main.boot: which devices the DeviceRendering hook
 * is handed, how the client level's block entity copies follow server changes, and which particles
 * are requested. It also checks the baked models, the heights of an item drawn into a recording
 * buffer and the names of the loaded effect shaders. Tests that place blocks put them relative to
 * the client player's position and set them back to air in a finally block, so a failed assertion
 * still leaves the world as later tests expect. Particle checks compare a count taken before
 * ticking with one taken after, rather than an absolute total.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

import thaumcraft.api.client.DeviceRendering;
import vellenix.content.ArcanePedestalBlockEntity;
import vellenix.content.CrucibleBlockEntity;
import vellenix.content.TCArcane;
import vellenix.content.TCItems;
import vellenix.content.WandParts;

/**
 * Each frame the client draws what is near its camera and what its player holds, through the renderers
 * registered at the client start; its level keeps copies of the server's block entities near its player.
 */
class ClientFrameTest {
    @Test
    void aCrucibleNearThePlayerIsDrawnByItsRendererAndOneFarAwayIsNot() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        // The near crucible stands two blocks east of the player and the far one 200 blocks
        // further east, so only the near one should be within view.
        BlockPos near = Minecraft.m_91087_().f_91074_.m_20183_().m_7918_(2, 0, 0);
        BlockPos far = near.m_7918_(200, 0, 0);
        List<BlockEntity> drawn = new ArrayList<>();
        // The lambda records each device it is handed, and because add's result is and-ed with
        // false it also returns false.
        DeviceRendering.register(context -> drawn.add(context.device()) && false);
        level.m_46597_(near, TCArcane.CRUCIBLE.get().m_49966_());
        level.m_46597_(far, TCArcane.CRUCIBLE.get().m_49966_());
        try {
            // The assertions below rely on this single server tick having drawn a client frame.
            server.tick();
            assertTrue(drawn.stream().anyMatch(device -> device.m_58899_().equals(near)), "the near crucible is drawn");
            assertTrue(drawn.stream().noneMatch(device -> device.m_58899_().equals(far)), "the far one is out of view");
            // Counting the entries for the near position, rather than only finding one, catches
            // the same device being handed to the hook twice in one frame.
            assertEquals(1, drawn.stream().filter(device -> device.m_58899_().equals(near)).count(), "once a frame");
        } finally {
            level.m_46597_(near, Blocks.f_50016_.m_49966_());
            level.m_46597_(far, Blocks.f_50016_.m_49966_());
        }
    }

    @Test
    void theClientsBlockEntitiesTakeTheServersUpdatesAndRunTheirClientTickers() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        Minecraft client = Minecraft.m_91087_();
        // The pedestal stands three blocks west of the player and two south, and the crucible two
        // blocks east of the pedestal.
        BlockPos pedestal = client.f_91074_.m_20183_().m_7918_(-3, 0, 2);
        BlockPos crucible = pedestal.m_7918_(2, 0, 0);
        level.m_46597_(pedestal, TCArcane.ARCANE_PEDESTAL.get().m_49966_());
        // This block goes under the crucible before the crucible is placed. The finally block
        // removes it last, after the crucible.
        level.m_46597_(crucible.m_7495_(), Blocks.f_49991_.m_49966_());
        level.m_46597_(crucible, TCArcane.CRUCIBLE.get().m_49966_());
        try {
            server.tick();
            // The client level must hold its own pedestal object, not the server's, so the read
            // below proves that the data crossed over rather than being shared.
            var copy = assertInstanceOf(ArcanePedestalBlockEntity.class, client.f_91073_.m_7702_(pedestal));
            assertNotSame(level.m_7702_(pedestal), copy);
            ((ArcanePedestalBlockEntity) level.m_7702_(pedestal)).m_6836_(0, new ItemStack(Items.f_42398_));
            // The copy was fetched before the server's item changed, so the update has to land on
            // that same client object.
            assertTrue(copy.m_8020_(0).m_150930_(Items.f_42398_), "the update packet reached the client's pedestal");

            ((CrucibleBlockEntity) level.m_7702_(crucible)).fluids().fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE);
            // Ticks at most 200 times and stops as soon as the client's copy reports boiling. If
            // it never boils, the splash check below is what fails.
            for (int i = 0; i < 200 && !((CrucibleBlockEntity) client.f_91073_.m_7702_(crucible)).contents().boiling(); i++) server.tick();
            // The count of that particle type asked for so far is the baseline, because earlier
            // ticks or tests may already have asked for it.
            long before = client.f_91061_.asked().stream().filter(ParticleTypes.f_123769_::equals).count();
            // Twenty more ticks of boiling must ask for at least one more splash.
            for (int i = 0; i < 20; i++) server.tick();
            assertTrue(client.f_91061_.asked().stream().filter(ParticleTypes.f_123769_::equals).count() > before,
                    "the boiling crucible's client ticker splashes");
        } finally {
            level.m_46597_(pedestal, Blocks.f_50016_.m_49966_());
            level.m_46597_(crucible, Blocks.f_50016_.m_49966_());
            level.m_46597_(crucible.m_7495_(), Blocks.f_50016_.m_49966_());
            // One last tick carries the removals to the client before the next test starts.
            server.tick();
        }
    }

    @Test
    void aCrucibleFormedByTheWandSplashesOnTheClientThroughItsBlockEvent() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        Minecraft client = Minecraft.m_91087_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        BlockPos cauldron = client.f_91074_.m_20183_().m_7918_(3, 0, -3);
        level.m_46597_(cauldron, Blocks.f_50256_.m_49966_());
        // A casting wand made of a wood rod and iron caps, with both flags false.
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        try {
            server.tick();
            long before = client.f_91061_.asked().stream().filter(ParticleTypes.f_123769_::equals).count();
            // Uses the wand on the top face of the placed block, as if clicked at its centre.
            player.f_8941_.m_7179_(player, level, wand, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(cauldron), Direction.UP, cauldron, false));
            // This tick delivers the resulting block event to the client, and the particle count
            // is compared only after it.
            server.tick();
            assertTrue(level.m_8055_(cauldron).m_60713_(TCArcane.CRUCIBLE.get()));
            // The rim's twenty splashes, which only the server's block event asks the client for.
            assertEquals(before + 20, client.f_91061_.asked().stream().filter(ParticleTypes.f_123769_::equals).count());
        } finally {
            // Empties the player's hand so later tests start with nothing held.
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            level.m_46597_(cauldron, Blocks.f_50016_.m_49966_());
            server.tick();
        }
    }

    @Test
    void theModsModelsAreBakedAndTheJarLabelInHandIsDrawnThroughItsWrappedModel() {
        MinecraftServer server = Main.boot();
        Minecraft client = Minecraft.m_91087_();
        ItemStack label = new ItemStack(TCItems.JAR_LABEL.get());
        client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, label);
        try {
            // Asks the item renderer for the model of the held label, with the client level, no
            // entity and seed 0.
            BakedModel model = client.m_91291_().m_174264_(label, client.f_91073_, null, 0);
            assertInstanceOf(BakedModelWrapper.class, model, "the label's model is the renderer's wrapper");
            assertTrue(model.m_7521_());
            // A path that nothing was baked under gives the fallback model, so getting a different
            // object for the charger support shows that it was baked.
            BakedModel missing = client.m_91304_().getModel(ResourceLocation.fromNamespaceAndPath("thaumcraft", "nothing"));
            assertNotSame(missing, client.m_91304_().getModel(ResourceLocation.fromNamespaceAndPath("thaumcraft", "block/charger_support")),
                    "the charger's support is baked");
            server.tick();
        } finally {
            client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }

    @Test
    void theDeconstructionTableItemIsDrawnAsTheTableFillingItsBlock() {
        Main.boot();
        List<Double> heights = new ArrayList<>();
        // Every buffer this source hands out records the y of each vertex position it is given and
        // returns itself, so the draw can be inspected without a real buffer.
        MultiBufferSource buffers = type -> new BufferBuilder(0) {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                heights.add(y);
                return this;
            }
        };
        // Draws the item in the GUI context into a fresh pose stack, with overlay 0 and no level.
        Minecraft.m_91087_().m_91291_().m_269128_(new ItemStack(TCItems.DECONSTRUCTION_TABLE.get()), ItemDisplayContext.GUI,
                0xF000F0, 0, new PoseStack(), buffers, null, 0);
        // The item renderer centres the block on the origin: its foot is at -0.5 and its top at 0.5.
        assertTrue(heights.contains(-0.5) && heights.contains(0.5), "the table fills its block: " + heights);
    }

    @Test
    void theMagicEffectShadersLoadFromTheModsCoreShaderFiles() {
        Main.boot();
        // Each shader's name must be the mod's namespace plus its file name, which shows it came
        // from that core shader file.
        assertEquals("thaumcraft:node_add", LegacyLightmapShaders.nodeAdd.m_173365_());
        assertEquals("thaumcraft:node_alpha", LegacyLightmapShaders.nodeAlpha.m_173365_());
        assertEquals("thaumcraft:primal_rays", LegacyLightmapShaders.primalRays.m_173365_());
        assertEquals("thaumcraft:screen", LegacyLightmapShaders.screen.m_173365_());
    }
}
