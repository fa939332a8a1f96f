/*
 * Drives the host's client like a player, one test per screen. Each test places a block or spawns
 * an entity at its own far-apart position and moves the player, ticking so the client gets the new
 * pose. It then right-clicks through the mouse, checks the screen's type, and clicks slots or
 * panel points. Last it checks the result on the server's block entity, entity or menu, and often
 * on the client's menu as well. After every test, close sends Escape, resets the inventory,
 * returns the player to where the fields found it and ticks.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import vellenix.aspect.Aspect;
import vellenix.content.AlchemyFurnaceBlockEntity;
import vellenix.content.ArcaneBoreBlockEntity;
import vellenix.content.ArcaneSpaBlockEntity;
import vellenix.content.ArcaneWorkbenchBlockEntity;
import vellenix.content.DeconstructionTableBlockEntity;
import vellenix.content.ItemMirrorBlockEntity;
import vellenix.content.MagicBoxBlockEntity;
import vellenix.content.PechEntity;
import vellenix.content.TCArcane;
import vellenix.content.TCEntities;
import vellenix.content.TCItems;
import vellenix.content.TravelingTrunkEntity;
import vellenix.content.WandParts;
import vellenix.research.KnowledgeSavedData;

/**
 * A menu opened on the server shows its registered screen on the host's client, which acts through the server's menu; the
 * mouse's clicks reach the entity the crosshair is on.
 */
class MenuScreensTest {
    /**
     * JUnit builds a new instance for each test method, so boot runs before every test and the
     * other fields are read from what it returns; the player is the first in the server's list and
     * home is its position at that moment.
     */
    private final MinecraftServer server = Main.boot();
    private final ServerLevel level = server.m_129783_();
    private final ServerPlayer player = server.m_6846_().m_11314_().get(0);
    private final Minecraft client = Minecraft.m_91087_();
    private final Vec3 home = player.m_20182_();

    @AfterEach
    void close() {
        // Escape closes the screen, and with it the server's menu.
        if (client.f_91080_ != null) client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_ESCAPE, 0, 1, 0);
        // The release goes out whether or not a screen was open, so Escape never stays down into
        // the next test.
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_ESCAPE, 0, 0, 0);
        // The player's two menu references must be one object again, which is how the test sees
        // that the server's menu closed with the screen.
        assertSame(player.f_36095_, player.f_36096_);
        player.m_150109_().m_6211_();
        // The player goes back to home with zero yaw and pitch; the tick passes the reset state on
        // before the next test.
        player.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, 0, 0);
        server.tick();
    }

    /** The player stands on the block looking down at it, and right-clicks it through the host's mouse. */
    private Screen rightClick(BlockPos pos) {
        // Example: pos (9600, 64, 9600) puts the player at (9600.5, 65, 9600.5) with pitch 90, on
        // the block's top looking straight down; the tick carries the pose to the client before
        // the click.
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0, 90);
        server.tick();
        return press(1);
    }

    /** The entity, at the block, for the test to remove. */
    private <T extends Entity> T spawn(EntityType<T> type, BlockPos at) {
        T entity = type.m_20615_(level);
        // The entity is centred on the block in x and z but keeps the block's own y, so callers
        // pass the y it should stand at, such as 65.
        entity.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    /** The player stands a block east of the entity, looking west and down at it, so the client's crosshair picks it. */
    private void aim(Entity entity) {
        // The tick must come before any press so the client aims with this pose rather than the
        // last one.
        player.m_7678_(entity.m_20185_() + 1, entity.m_20186_(), entity.m_20189_(), 90, 60);
        server.tick();
    }

    /**
     * The entity form of the block overload: aim, then a right press, returning the screen that
     * opened or null.
     */
    private Screen rightClick(Entity entity) {
        aim(entity);
        return press(1);
    }

    /**
     * Sends the button's press then its release to the host's mouse, then one server tick so the
     * server handles what the click sent before the caller reads the screen; 1 is the right button
     * here and 0 the left.
     */
    private Screen press(int button) {
        client.f_91067_.m_91530_(0L, button, 1, 0);
        client.f_91067_.m_91530_(0L, button, 0, 0);
        server.tick();
        return client.f_91080_;
    }

    /** A left click through the host's mouse on the menu's slot in the screen. */
    private void click(AbstractContainerScreen<?> screen, int index) {
        Slot slot = screen.m_6262_().m_38853_(index);
        // A slot's x and y are relative to the panel and its icon is 16 pixels wide, so the
        // panel's left and top plus 8 aim at the slot's centre; e.g. panel left 100 and slot x 8
        // give 116.
        client.f_91067_.m_91561_(0L, screen.getGuiLeft() + slot.f_40220_ + 8, screen.getGuiTop() + slot.f_40221_ + 8);
        press(0);
    }

    private void click(AbstractContainerScreen<?> screen, int x, int y) {
        // x and y are offsets inside the panel, taken from where each screen draws its control.
        client.f_91067_.m_91561_(0L, screen.getGuiLeft() + x, screen.getGuiTop() + y);
        press(0);
    }

    /** A stick in the first hotbar slot, picked up on the screen and put into the menu's first slot. */
    private void moveStick(AbstractContainerScreen<?> screen, int hotbar, int into) {
        // The stick goes into inventory slot 0, and the tick sends it to the client's menu before
        // the first click picks it up; the second click drops it into the target slot.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42398_));
        server.tick();
        click(screen, hotbar);
        click(screen, into);
    }

    @Test
    void theMagicBoxScreenPutsAStackIntoTheBox() {
        BlockPos pos = new BlockPos(9600, 64, 9600);
        level.m_46597_(pos, TCArcane.MAGIC_BOX.get().m_49966_());
        MagicBoxScreen screen = assertInstanceOf(MagicBoxScreen.class, rightClick(pos));
        // The test counts 54 menu slots before the first hotbar slot, and the stick is dropped
        // into the box's slot 0.
        moveStick(screen, 54, 0);
        assertTrue(((MagicBoxBlockEntity) level.m_7702_(pos)).m_8020_(0).m_150930_(Items.f_42398_));
        assertTrue(screen.m_6262_().m_38853_(0).m_7993_().m_150930_(Items.f_42398_), "the slot's change reached the client's menu");
        // Each test puts this block state back at its position, so later tests on the same level
        // don't find the block there.
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** A crafting table made an arcane workbench by a wand. */
    private void workbench(BlockPos pos) {
        level.m_46597_(pos, Blocks.f_50091_.m_49966_());
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // The wand's item use is called directly with a hit on the top face at the block's centre,
        // with no mouse click involved.
        wand.m_41720_().onItemUseFirst(wand, new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        // The hand is emptied so the next right-click opens the workbench instead of using the
        // wand again.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void theArcaneWorkbenchScreenPutsAStackOnTheGrid() {
        BlockPos pos = new BlockPos(9620, 64, 9600);
        workbench(pos);
        ArcaneWorkbenchScreen screen = assertInstanceOf(ArcaneWorkbenchScreen.class, rightClick(pos));
        // The hotbar starts at 2 + 9 + 27 = 38, after two menu slots, nine grid slots and 27
        // inventory slots; menu slot 2 + 4 = 6 is grid cell 4, which the block entity keeps as its
        // slot 4.
        moveStick(screen, 2 + 9 + 27, 2 + 4);
        assertTrue(((ArcaneWorkbenchBlockEntity) level.m_7702_(pos)).m_8020_(4).m_150930_(Items.f_42398_));
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void theArcaneWorkbenchOpenedByAHeldUseStaysClosedAfterEscape() {
        BlockPos pos = new BlockPos(9620, 64, 9620);
        workbench(pos);
        // The player is placed as rightClick would, but the press below is not followed by a
        // release.
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0, 90);
        server.tick();
        // The use button is held across two ticks and let go over the screen it opened.
        client.f_91067_.m_91530_(0L, 1, 1, 0);
        server.tick();
        server.tick();
        assertInstanceOf(ArcaneWorkbenchScreen.class, client.f_91080_);
        client.f_91067_.m_91530_(0L, 1, 0, 0);
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_ESCAPE, 0, 1, 0);
        // Ten ticks give a repeated use time to open the screen again; null shows it stayed
        // closed.
        for (int tick = 0; tick < 10; tick++) server.tick();
        assertNull(client.f_91080_);
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void theArcaneSpaScreenSwitchesItToMix() {
        BlockPos pos = new BlockPos(9640, 64, 9600);
        level.m_46597_(pos, TCArcane.ARCANE_SPA.get().m_49966_());
        ArcaneSpaScreen screen = assertInstanceOf(ArcaneSpaScreen.class, rightClick(pos));
        // Point (93, 39) in the panel is the spa's mode control; both the server's block entity
        // and the spa copy in the client's menu must read mix afterwards.
        click(screen, 93, 39);
        assertTrue(((ArcaneSpaBlockEntity) level.m_7702_(pos)).mix());
        assertTrue(((vellenix.content.ArcaneSpaMenu) screen.m_6262_()).spa().mix(), "the client's spa took the update");
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void theDeconstructionTableScreenTakesThePendingAspect() {
        BlockPos pos = new BlockPos(9660, 64, 9600);
        level.m_46597_(pos, TCArcane.DECONSTRUCTION_TABLE.get().m_49966_());
        DeconstructionTableScreen screen = assertInstanceOf(DeconstructionTableScreen.class, rightClick(pos));
        ((DeconstructionTableBlockEntity) level.m_7702_(pos)).m_6836_(0, new ItemStack(Items.f_42398_));
        // Up to 200 ticks are run, stopping as soon as the client's menu shows a pending aspect,
        // since the table needs time to find one.
        for (int i = 0; i < 200 && screen.m_6262_().pending() == null; i++) server.tick();
        Aspect pending = screen.m_6262_().pending();
        // With no knowledge record the count is 0, so if before is 0 the pool must read 1 after
        // the click.
        int before = KnowledgeSavedData.get(server).snapshot(player.m_20148_()).map(k -> k.poolAmount(pending)).orElse(0);
        // Clicking (70, 54) in the panel takes the pending aspect, which must clear it in the menu
        // and add one to the player's pool.
        click(screen, 70, 54);
        assertNull(screen.m_6262_().pending());
        assertEquals(before + 1, KnowledgeSavedData.get(server).snapshot(player.m_20148_()).orElseThrow().poolAmount(pending));
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void thePechScreenRunsTheTrade() {
        PechEntity pech = spawn(TCEntities.PECH.get(), new BlockPos(9680, 65, 9600));
        PechScreen screen = assertInstanceOf(PechScreen.class, rightClick(pech));
        ((vellenix.content.PechMenu) player.f_36096_).contents.m_6836_(0, new ItemStack(Items.f_42417_, 2));
        server.tick();
        click(screen, 79, 36);
        assertEquals(1, ((vellenix.content.PechMenu) player.f_36096_).contents.m_8020_(0).m_41613_(), "one offered item was taken");
        // The spawn helper leaves removal to the test, so the pech is taken away here.
        pech.m_146870_();
    }

    @Test
    void theHandMirrorScreenSendsAShiftClickedStackToTheMirror() {
        BlockPos pos = new BlockPos(9700, 64, 9600);
        level.m_46597_(pos, TCArcane.ITEM_MIRROR.get().m_49966_());
        ItemStack mirror = new ItemStack(TCItems.HAND_MIRROR.get());
        // The mirror is used on the item mirror block first, which is the block whose queue
        // receives the stack later.
        mirror.m_41720_().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, mirror,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        // Slot 0 is selected before the mirror is placed there, so the use key uses the mirror.
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, mirror);
        // Five items wait in inventory slot 9 for the shift-click below.
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42594_, 5));
        // Looking up at the sky, the use key uses the mirror in the air.
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 2.5, 0, -90);
        server.tick();
        HandMirrorScreen screen = assertInstanceOf(HandMirrorScreen.class, press(1));
        // Shift is held for this one click only, so the click on menu slot 1 is a shift-click;
        // slot 9 left empty and a queued stack of 5 show the whole stack moved.
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_LEFT_SHIFT, 0, 1, 0);
        click(screen, 1);
        client.f_91068_.m_90893_(0L, GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0, 0);
        assertTrue(player.m_150109_().m_8020_(9).m_41619_());
        assertEquals(5, ((ItemMirrorBlockEntity) level.m_7702_(pos)).queuedItems().get(0).m_41613_());
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void aLabelUsedInTheAirOpensItsScreenWhoseClickMarksTheHeldLabel() {
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, new ItemStack(TCItems.JAR_LABEL.get()));
        player.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, 0, -90);
        server.tick();
        // The label's use runs on the client's level too, which opens the screen there.
        JarLabelScreen screen = assertInstanceOf(JarLabelScreen.class, press(1));
        // The panel is 96 by 108 and centred, so (width - 96) / 2 + 18 aims 18 pixels into it,
        // where the first aspect is; e.g. width 320 gives 130.
        client.f_91067_.m_91561_(0L, (screen.f_96543_ - 96) / 2 + 18, (screen.f_96544_ - 108) / 2 + 18);
        press(0);
        // The label is read from the server player's slot 0, so the choice made on the client's
        // screen had to reach the server.
        ItemStack label = player.m_150109_().m_8020_(0);
        assertTrue(((vellenix.content.JarLabelItem) label.m_41720_()).aspect(label) != null, "the first aspect shown marks the label");
    }

    @Test
    void theAlchemyFurnaceScreenPutsAStackInToSmeltAndShowsItsBurn() {
        BlockPos pos = new BlockPos(9800, 64, 9600);
        level.m_46597_(pos, TCArcane.ALCHEMY_FURNACE.get().m_49966_());
        AlchemyFurnaceScreen screen = assertInstanceOf(AlchemyFurnaceScreen.class, rightClick(pos));
        // The hotbar follows the furnace's two menu slots and 27 inventory slots, at 2 + 27 = 29,
        // and the stick goes to slot 0.
        moveStick(screen, 2 + 27, 0);
        AlchemyFurnaceBlockEntity furnace = (AlchemyFurnaceBlockEntity) level.m_7702_(pos);
        assertTrue(furnace.m_8020_(0).m_150930_(Items.f_42398_));
        // Alumentum goes into slot 1 on the server, and one tick later the client's menu data at
        // index 1 must be above zero.
        furnace.m_6836_(1, new ItemStack(TCItems.ALUMENTUM.get()));
        server.tick();
        assertTrue(screen.m_6262_().data(1) > 0, "the furnace's burn reached the client's menu");
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void theArcaneBoreScreenPutsAPickaxeIntoTheBore() {
        BlockPos pos = new BlockPos(9850, 64, 9600);
        level.m_46597_(pos, TCArcane.ARCANE_BORE.get().m_49966_());
        ArcaneBoreScreen screen = assertInstanceOf(ArcaneBoreScreen.class, rightClick(pos));
        // Unlike moveStick, this places the pickaxe itself; the clicks carry it from the hotbar at
        // 2 + 27 to menu slot 1, which is bore slot 1.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42385_));
        server.tick();
        click(screen, 2 + 27);
        click(screen, 1);
        assertTrue(((ArcaneBoreBlockEntity) level.m_7702_(pos)).m_8020_(1).m_150930_(Items.f_42385_));
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    @Test
    void theTravelingTrunkScreenPutsAStackIntoTheTrunk() {
        TravelingTrunkEntity trunk = spawn(TCEntities.TRAVELING_TRUNK.get(), new BlockPos(9900, 65, 9600));
        TravelingTrunkScreen screen = assertInstanceOf(TravelingTrunkScreen.class, rightClick(trunk));
        moveStick(screen, 27 + 27, 0);
        assertTrue(trunk.inventory.m_8020_(0).m_150930_(Items.f_42398_));
        trunk.m_146870_();
    }

    @Test
    void theGolemScreenFlipsAToggleAndSetsASampleFromAGhostSlot() {
        vellenix.content.GolemEntity golem = spawn(TCEntities.GOLEM.get(), new BlockPos(15000, 65, 15000));
        // The first right-click with the fill core in hand is the one that gives it to the golem;
        // the hand is then emptied so the second right-click opens the screen.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                net.minecraft.resources.ResourceLocation.parse("thaumcraft:golem_core_fill"))));
        rightClick(golem);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        GolemScreen screen = assertInstanceOf(GolemScreen.class, rightClick(golem));
        click(screen, 9, 19);
        assertTrue(golem.configuration().toggle(0), "the first toggle's button flipped it");
        // The cursor goes to (101, 35) on the first sample's strip before the right press.
        client.f_91067_.m_91561_(0L, screen.getGuiLeft() + 101, screen.getGuiTop() + 35);
        press(1);
        assertEquals(0, golem.filters().color(0), "a right click on the first sample's strip cycles its colour forward");
        // A fill core has two ghost slots per sample, so the hotbar follows twelve of them and the inventory.
        moveStick(screen, 12 + 27, 0);
        assertTrue(golem.filters().sample(0).m_150930_(Items.f_42398_));
        assertEquals(1, player.f_36096_.m_142621_().m_41613_(), "the stick stays on the cursor");
        golem.m_146870_();
    }

    @Test
    void aLeftClickOnAZombieHurtsIt() {
        Zombie zombie = spawn(EntityType.f_20501_, new BlockPos(9950, 65, 9600));
        aim(zombie);
        // The left button on an aimed entity attacks it instead of opening a screen.
        press(0);
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "the player's attack reached the zombie");
        zombie.m_146870_();
        player.m_21153_(player.m_21233_());
    }
}
