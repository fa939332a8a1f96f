/*
 * Each test puts a casting wand carrying a focus into hotbar slot 0 through wandOn, stands the
 * player on a block looking down, and triggers the focus by calling use on the stack, by pressing
 * the client's mouse buttons or through the server's game mode. Server ticks then let the effect
 * play out. Each test then checks blocks, entities, vis or inventory. Every test builds at its own
 * far coordinates so placed blocks do not meet. reset clears sneaking and the whole inventory
 * after each test, and some tests also remove what they placed.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;
import vellenix.client.FocalManipulatorScreen;

/** The wand's foci cast from the wand, as a player's use reaches them. */
class WandFociTest {
    /**
     * JUnit makes a new instance for each test, so these are read afresh before every test.
     */
    private final MinecraftServer server = Main.boot();
    private final ServerLevel level = server.m_129783_();
    private final ServerPlayer player = server.m_6846_().m_11314_().get(0);

    /** A loaded wand with the focus on it, in the player's hand; the player stands on pos looking down. */
    private ItemStack wandOn(BlockPos pos, ItemStack focus) {
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        WandFocusItem.attach(wand, focus);
        // Selects hotbar slot 0, so the wand placed there is the main-hand item.
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, wand);
        // The centre of the block, one up: the player's feet rest on its top face.
        player.m_20219_(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5));
        // A pitch of 90 degrees looks straight down at pos.
        player.m_146926_(90.0F);
        // Clears any cooldown left by an earlier test, which could stop this cast.
        WandCooldowns.clear(player);
        return wand;
    }

    @AfterEach
    void reset() {
        player.m_20260_(false);
        // Empties every slot, removing the wand and any stacks a test added.
        player.m_150109_().m_6211_();
    }

    @Test
    void tradeFocusPicksABlockThenSwapsTheLookedAtOneForIt() {
        BlockPos pos = new BlockPos(3100, 64, 3100);
        level.m_46597_(pos, Blocks.f_50493_.m_49966_());
        ItemStack wand = wandOn(pos, new ItemStack(TCItems.TRADE_FOCUS.get()));
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42329_, 2));
        // A use while sneaking picks the block looked at instead of swapping it.
        player.m_20260_(true);
        wand.m_41682_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(TradeFocusItem.picked(wand).m_150930_(Items.f_42329_));

        player.m_20260_(false);
        // Changes the block, so the swap can be seen turning it back into the picked kind.
        level.m_46597_(pos, Blocks.f_50069_.m_49966_());
        int terra = TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require("terra"));
        wand.m_41682_(level, player, InteractionHand.MAIN_HAND);
        server.tick();
        assertTrue(level.m_8055_(pos).m_60713_(Blocks.f_50493_));
        // One of the two items in slot 1 is spent on the swap.
        assertEquals(1, player.m_150109_().m_8020_(1).m_41613_());
        // Terra is read before the use, so the swap must have cost some.
        assertTrue(TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require("terra")) < terra);
    }

    @Test
    void frostFocusThrowsAShardAtTheClientsUseKey() {
        BlockPos pos = new BlockPos(-27200, 64, 27200);
        level.m_46597_(pos, Blocks.f_50069_.m_49966_());
        wandOn(pos, new ItemStack(TCItems.FROST_FOCUS.get()));
        // A pitch of 0 looks level, so the shard flies out instead of into the floor.
        player.m_146926_(0.0F);
        server.tick();
        // The client's cast comes first and starts its own cooldown, which must not hold back the server's.
        Minecraft client = Minecraft.m_91087_();
        // GLFW button 1 is the right button; action 1 presses it and action 0 releases it.
        client.f_91067_.m_91530_(0L, 1, 1, 0);
        client.f_91067_.m_91530_(0L, 1, 0, 0);
        // This tick lets the server handle the use the click sent.
        server.tick();
        var shards = level.m_45976_(FrostShardEntity.class, new net.minecraft.world.phys.AABB(pos).m_82400_(12));
        // Exactly one shard: the client's cooldown did not block the server, and the cast ran
        // once.
        assertEquals(1, shards.size());
        // Removes the shard, so it cannot fall into a later check.
        shards.get(0).m_146870_();
    }

    @Test
    void aLeftClickWithThePickedTradeFocusSwapsTheLookedAtBlock() {
        BlockPos pos = new BlockPos(-27300, 64, 27300);
        level.m_46597_(pos, Blocks.f_50069_.m_49966_());
        ItemStack wand = wandOn(pos, new ItemStack(TCItems.TRADE_FOCUS.get()));
        // Writes the picked item straight into the wand's tag, so no sneaking pick is needed
        // first.
        wand.m_41784_().m_128365_("picked", new ItemStack(Items.f_42329_).m_41739_(new net.minecraft.nbt.CompoundTag()));
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42329_, 2));
        server.tick();
        // The swing of the attack key reaches the wand, whose focus swaps the block it looks at.
        Minecraft client = Minecraft.m_91087_();
        // Button 0 is the left button, the attack key.
        client.f_91067_.m_91530_(0L, 0, 1, 0);
        client.f_91067_.m_91530_(0L, 0, 0, 0);
        server.tick();
        server.tick();
        assertTrue(level.m_8055_(pos).m_60713_(Blocks.f_50493_));
        assertEquals(1, player.m_150109_().m_8020_(1).m_41613_());
    }

    @Test
    void portableHoleOpensIntoTheClickedFaceAndClosesAgain() {
        BlockPos top = new BlockPos(3200, 64, 3200), middle = top.m_7495_();
        // Three blocks straight down from top; depth 3 is left empty and depth 4 gets another
        // block.
        for (int i = 0; i < 3; i++) level.m_46597_(top.m_6625_(i), Blocks.f_50069_.m_49966_());
        // The middle block is a pedestal holding a diamond: the hole keeps it and gives it back, and
        // none drops onto the floor under the hole.
        level.m_46597_(top.m_6625_(4), Blocks.f_50069_.m_49966_());
        level.m_46597_(middle, TCArcane.ARCANE_PEDESTAL.get().m_49966_());
        ((ArcanePedestalBlockEntity) level.m_7702_(middle)).m_6836_(0, new ItemStack(Items.f_42415_));
        ItemStack wand = wandOn(top, new ItemStack(TCItems.PORTABLE_HOLE_FOCUS.get()));
        // The player stands on top looking down, so the use hits top's upper face.
        wand.m_41682_(level, player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 3; i++) assertTrue(level.m_8055_(top.m_6625_(i)).m_60713_(TCArcane.PORTABLE_HOLE.get()));
        // The empty gap at depth 3 stays air; the hole fills only the three blocks.
        assertTrue(level.m_46859_(top.m_6625_(3)));

        // 121 ticks must be enough for the hole to close.
        for (int tick = 0; tick < 121; tick++) server.tick();
        for (int i = 0; i < 3; i++) assertTrue(level.m_8055_(top.m_6625_(i)).m_60713_(i == 1 ? TCArcane.ARCANE_PEDESTAL.get() : Blocks.f_50069_));
        assertTrue(((ArcanePedestalBlockEntity) level.m_7702_(middle)).m_8020_(0).m_150930_(Items.f_42415_));
        // No item entity within four blocks of the middle, so the diamond was not dropped.
        assertTrue(level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(middle).m_82400_(4)).isEmpty());
    }

    @Test
    void fireFocusThrowsAnOrbThatBurstsWhereItLands() {
        BlockPos pos = new BlockPos(3300, 64, 3300);
        level.m_46597_(pos, Blocks.f_50069_.m_49966_());
        // The player stands three blocks above the floor, so the orb falls before it lands.
        ItemStack wand = wandOn(pos.m_6630_(3), new ItemStack(TCItems.FIRE_FOCUS.get()));
        wand.m_41682_(level, player, InteractionHand.MAIN_HAND);
        var orbs = level.m_45976_(ExplosiveOrbEntity.class, new net.minecraft.world.phys.AABB(pos).m_82400_(8));
        assertEquals(1, orbs.size());
        // Ticks until the orb is gone, giving up after 40.
        for (int tick = 0; tick < 40 && orbs.get(0).m_6084_(); tick++) server.tick();
        assertFalse(orbs.get(0).m_6084_());
    }

    @Test
    void earthShockThrowsAnOrbThatShocksWhatIsNearWhereItLands() {
        BlockPos pos = new BlockPos(3600, 64, 3600);
        // A 5 by 5 floor around pos, so the orb lands on it and the cow has ground.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) level.m_46597_(pos.m_7918_(x, 0, z), Blocks.f_50069_.m_49966_());
        ItemStack focus = new ItemStack(TCItems.SHOCK_FOCUS.get());
        ((ShockFocusItem) TCItems.SHOCK_FOCUS.get()).applyUpgrade(focus, FocusUpgrade.EARTH_SHOCK, 3);
        ItemStack wand = wandOn(pos.m_6630_(3), focus);
        net.minecraft.world.entity.animal.Cow cow = net.minecraft.world.entity.EntityType.f_20557_.m_20615_(level);
        // Two blocks to one side of pos, one up, standing on the floor, within reach of the shock.
        cow.m_20219_(Vec3.m_82512_(pos.m_122030_(2)).m_82520_(0, 1, 0));
        level.m_7967_(cow);
        float health = cow.m_21223_();
        wand.m_41682_(level, player, InteractionHand.MAIN_HAND);
        var orbs = level.m_45976_(ShockOrbEntity.class, new net.minecraft.world.phys.AABB(pos).m_82400_(8));
        assertEquals(1, orbs.size());
        for (int tick = 0; tick < 40 && orbs.get(0).m_6084_(); tick++) server.tick();
        assertFalse(orbs.get(0).m_6084_());
        // Health is read before the cast, so any loss comes from the orb's shock.
        assertTrue(cow.m_21223_() < health);
        cow.m_146870_();
    }

    @Test
    void primalFocusThrowsAnOrbThatBurstsWhereItLands() {
        BlockPos pos = new BlockPos(3700, 64, 3700);
        level.m_46597_(pos, Blocks.f_50069_.m_49966_());
        ItemStack wand = wandOn(pos.m_6630_(3), new ItemStack(TCItems.PRIMAL_FOCUS.get()));
        // Ordo is read before the use, so the cast must have cost some.
        int ordo = TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require("ordo"));
        wand.m_41682_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require("ordo")) < ordo);
        var orbs = level.m_45976_(PrimalOrbEntity.class, new net.minecraft.world.phys.AABB(pos).m_82400_(8));
        assertEquals(1, orbs.size());
        for (int tick = 0; tick < 60 && orbs.get(0).m_6084_(); tick++) server.tick();
        assertFalse(orbs.get(0).m_6084_());
    }

    @Test
    void aWandHeldOnAnAuraNodeDrawsVisFromItsAspects() {
        BlockPos node = new BlockPos(12800, 64, -12900);
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(node, TCArcane.AURA_NODE.get().m_49966_(), 3);
        var aer = TCAspects.catalog().require("aer");
        var aura = (AuraNodeBlockEntity) level.m_7702_(node);
        // The node holds 12 aer, the only aspect it has.
        aura.configure(new vellenix.aspect.AspectAmounts().add(aer, 12), AuraNodeType.NORMAL, null, "drawn");
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false);
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, wand);
        player.m_20219_(new Vec3(node.m_123341_() + 0.5, node.m_123342_() + 1, node.m_123343_() + 0.5));
        player.m_146926_(90.0F);
        // Starts using the wand through the server's game mode, so it stays in use across the
        // ticks below.
        player.f_8941_.m_6261_(player, level, wand, InteractionHand.MAIN_HAND);
        // One vis of each primal the node holds every fifth tick held.
        for (int tick = 0; tick < 40; tick++) server.tick();
        player.m_21253_();
        // Forty ticks at one draw every fifth tick is eight draws: the wand gains 8 units and the
        // node drops from 12 to 4.
        assertEquals(8 * WandVis.UNIT, TCItems.CASTING_WAND.get().vis(wand, aer));
        assertEquals(4, aura.aspects().amount(aer));
        // Removes the node, so it cannot feed a later test.
        level.m_7731_(node, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void aPlayerUpgradesAFocusThroughTheManipulatorsScreen() {
        BlockPos pos = new BlockPos(12850, 64, -12900);
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        ItemStack block = new ItemStack(TCItems.FOCAL_MANIPULATOR.get());
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, block);
        player.m_20219_(Vec3.m_82512_(pos.m_122025_(2)));
        // Using the manipulator item on the floor block's top face places it at pos.
        player.f_8941_.m_7179_(player, level, block, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos.m_7495_()), Direction.UP, pos.m_7495_(), false));
        // The vis it is paid in comes from an energized node nearby.
        level.m_7731_(pos.m_122030_(3), TCArcane.ENERGIZED_NODE.get().m_49966_(), 3);
        var aura = new vellenix.aspect.AspectAmounts();
        // 22,500 each of four primals, for the upgrade to be paid from.
        for (String primal : new String[] {"aer", "aqua", "terra", "perditio"}) aura.add(TCAspects.catalog().require(primal), 22_500);
        ((EnergizedNodeBlockEntity) level.m_7702_(pos.m_122030_(3))).configure(aura, AuraNodeType.NORMAL, null, "manipulated");
        player.f_36078_ = 0;
        player.f_36079_ = 0;
        // Zeroes the player's experience fields, so the points added next are all the player has.
        player.f_36080_ = 0;
        player.m_6756_(FocalUpgradePlan.experiencePoints(14));
        player.m_150109_().m_6836_(1, new ItemStack(TCItems.EXCAVATION_FOCUS.get()));
        // An empty-hand use on the manipulator opens its menu.
        player.f_8941_.m_7179_(player, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        var menu = (FocalManipulatorMenu) player.f_36096_;
        // Quick-moves menu slot 29, which puts the focus into the manipulator, whose slot 0 is
        // read at the end.
        menu.m_150399_(29, 0, ClickType.QUICK_MOVE, player);
        // The first upgrade offered, kept for the level check after the click.
        FocusUpgrade upgrade = menu.upgrades().get(0);
        // The tick delivers the opened screen to the client.
        server.tick();
        // The screen the use opened on the client; its first upgrade button is clicked through the host's mouse.
        Minecraft client = Minecraft.m_91087_();
        var screen = assertInstanceOf(FocalManipulatorScreen.class, client.f_91080_);
        // Puts the cursor 70 across and 43 down from the screen's corner, on the first upgrade
        // button, before the left press and release.
        client.f_91067_.m_91561_(0L, screen.getGuiLeft() + 70, screen.getGuiTop() + 43);
        client.f_91067_.m_91530_(0L, 0, 1, 0);
        client.f_91067_.m_91530_(0L, 0, 0, 0);
        // Closes the client screen once the click has been sent.
        client.m_91152_(null);
        var manipulator = (FocalManipulatorBlockEntity) level.m_7702_(pos);
        // Ticks until the manipulator's queue is empty, giving up after 200.
        for (int tick = 0; tick < 200 && !manipulator.queue().isEmpty(); tick++) server.tick();
        ItemStack focus = manipulator.m_8020_(0);
        assertEquals(1, ((WandFocusItem) focus.m_41720_()).upgradeLevel(focus, upgrade.id));
        player.m_6915_();
        // Clears the manipulator, its floor and the node, so none remains for later tests.
        for (BlockPos at : new BlockPos[] {pos, pos.m_7495_(), pos.m_122030_(3)}) level.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
    }
}
