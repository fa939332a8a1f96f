/*
 * Tests the infusion altar through the same calls a player's actions make. Each test builds its
 * own layout at separate coordinates: pillar and pillar-top pairs on the four diagonal corners two
 * and one blocks under the matrix, a centre pedestal two blocks under it, and side pedestals three
 * blocks out. Research is granted through KnowledgeSavedData.update before the wand uses that need
 * it. Crafts run by ticking either the matrix alone or the whole server, capped at 2000 ticks and
 * ending early once crafting stops. The shared use helper puts a stack in the main hand and
 * right-clicks a block's top centre.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.network.InfusionRiskRequest;
import vellenix.research.KnowledgeSavedData;

/** The infusion altar as a player forms, reads and reuses it. */
class InfusionAltarTest {
    @Test
    void theWandFormsAnAltarOnItsLayout() {
        ServerLevel level = Main.boot().m_129783_();
        BlockPos origin = new BlockPos(8100, 70, 8000);
        // The matrix sits at (1, 2, 1) from origin, above the centre of the 3 by 3 footprint and
        // over the pedestal placed at (1, 0, 1).
        BlockPos matrix = origin.m_7918_(1, 2, 1);
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "AltarMaker"));
        // The player stands at the matrix centre, so every block it places is within reach.
        player.m_20219_(matrix.m_252807_());
        // The player builds it from the items: brick corners two high, the pedestal, the matrix over it.
        for (int x : new int[] {0, 2}) for (int z : new int[] {0, 2}) for (int y = 0; y < 2; y++) {
            use(player, new ItemStack(TCItems.ARCANE_STONE_BRICKS.get()), origin.m_7918_(x, y, z));
        }
        use(player, new ItemStack(TCItems.ARCANE_PEDESTAL.get()), origin.m_7918_(1, 0, 1));
        use(player, new ItemStack(TCItems.INFUSION_MATRIX.get()), matrix);
        // Without this research entry, the wand use on the matrix is not expected to form the
        // altar.
        KnowledgeSavedData.get(level.m_7654_()).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch("INFUSION"));
        var wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        var context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(matrix.m_252807_(), Direction.UP, matrix, false));
        // The wand's use must count as having consumed the action, and the block checks after it
        // confirm the altar was formed.
        assertTrue(((CastingWandItem) wand.m_41720_()).onItemUseFirst(wand, context).m_19077_());
        // The lower corner brick at origin turns into a pillar, and the upper brick at (2, 1, 2)
        // into a pillar top, so each two-high column becomes one pillar pair.
        assertTrue(level.m_8055_(origin).m_60713_(TCArcane.INFUSION_PILLAR.get()));
        assertTrue(level.m_8055_(origin.m_7918_(2, 1, 2)).m_60713_(TCArcane.INFUSION_PILLAR_TOP.get()));
        // validLocation confirms that the matrix itself now sees a complete layout, not only that
        // the blocks changed.
        assertTrue(((InfusionMatrixBlockEntity) level.m_7702_(matrix)).validLocation());
    }

    @Test
    void onlyAPlayerWearingRevealingGearAndLookingAtTheMatrixIsAnswered() {
        ServerLevel level = Main.boot().m_129783_();
        BlockPos matrix = new BlockPos(8200, 70, 8000);
        level.m_7731_(matrix, TCArcane.INFUSION_MATRIX.get().m_49966_(), 3);
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "Revealed"));
        // Eyes level with the matrix, two blocks north of it, looking south at it.
        player.m_20219_(new Vec3(matrix.m_123341_() + 0.5, matrix.m_123342_() + 0.5 - player.m_20192_(), matrix.m_123343_() - 1.5));
        var request = new InfusionRiskRequest(matrix);
        // Without goggles the same player at the same spot is refused, so the head slot is the
        // only thing that changes before the next check.
        assertFalse(request.eligible(player));
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(TCItems.GOGGLES.get()));
        assertTrue(request.eligible(player));
        // The block above the matrix is refused even with goggles on, so eligibility also depends
        // on what the player is looking at.
        assertFalse(new InfusionRiskRequest(matrix.m_7494_()).eligible(player), "a block not looked at is not previewed");
    }

    @Test
    void aWandUseEnchantsTheCenterByTheShippedInfusionEnchantmentRecipes() {
        var server = Main.boot();
        ServerLevel level = server.m_129783_();
        BlockPos pos = new BlockPos(8300, 70, 8000);
        for (int x : new int[] {-1, 1}) for (int z : new int[] {-1, 1}) {
            level.m_7731_(pos.m_7918_(x, -2, z), TCArcane.INFUSION_PILLAR.get().m_49966_(), 18);
            level.m_7731_(pos.m_7918_(x, -1, z), TCArcane.INFUSION_PILLAR_TOP.get().m_49966_(), 18);
        }
        // The centre pedestal is two blocks under the matrix and holds the item to be enchanted.
        level.m_7731_(pos.m_6625_(2), TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
        ((ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2))).m_6836_(0, new ItemStack(Items.f_42383_));
        ItemStack[] parts = {new ItemStack(Items.f_42416_), new ItemStack(Items.f_42415_)};
        // Only two side pedestals are used, three blocks out on either x side, each holding one
        // part.
        BlockPos[] around = {pos.m_7918_(3, -2, 0), pos.m_7918_(-3, -2, 0)};
        for (int i = 0; i < 2; i++) {
            level.m_7731_(around[i], TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
            ((ArcanePedestalBlockEntity) level.m_7702_(around[i])).m_6836_(0, parts[i]);
        }
        // The jar three blocks out on z supplies 8 ordo for the first recipe; a second aspect is
        // added before the second craft.
        level.m_7731_(pos.m_7918_(0, -2, 3), TCArcane.ESSENTIA_JAR.get().m_49966_(), 18);
        ((EssentiaJarBlockEntity) level.m_7702_(pos.m_7918_(0, -2, 3))).addToContainer(TCAspects.catalog().require("ordo"), 8);
        // Two facing rows of candles steady the altar, so the recipe's instability throws nothing off.
        for (int x : new int[] {-7, 7}) for (int z = -10; z <= 10; z++) level.m_7731_(pos.m_7918_(x, -2, z), TCArcane.candle(0).m_49966_(), 18);
        level.m_7731_(pos, TCArcane.INFUSION_MATRIX.get().m_49966_(), 18);
        var matrix = (InfusionMatrixBlockEntity) level.m_7702_(pos);

        var player = server.m_6846_().m_11314_().get(0);
        player.m_20219_(pos.m_252807_());
        // The 10 given here is taken back with -100 at the end of the test.
        player.m_6749_(10);
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch("INFUSIONENCHANTMENT"));
        var wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        var context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false));
        // The first use wakes the matrix, the second starts the craft.
        matrix.onWandUseFirst(wand, context);
        assertTrue(matrix.onWandUseFirst(wand, context).m_19077_());
        assertTrue(matrix.crafting());
        // Full server ticks let the craft's intake effects reach the client side before the mote
        // check below.
        for (int tick = 0; tick < 40; tick++) server.tick();
        // On the client the essentia flies in from the jar's contents, above its centre.
        assertTrue(vellenix.client.InfusionIntakeEffects.motes().stream().anyMatch(mote -> !mote.item()
                && mote.from().equals(Vec3.m_82512_(pos.m_7918_(0, -2, 3)).m_82520_(0, 0.385, 0))));
        // Ticking only the matrix, at most 2000 times, ends as soon as crafting stops, so a
        // stalled craft cannot hang the test.
        for (int tick = 0; tick < 2000 && matrix.crafting(); tick++) matrix.tick();
        ItemStack sword = ((ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2))).m_8020_(0);
        // The result is read back off the centre pedestal, where the enchanted sword must carry
        // that enchantment at level 1.
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44986_, sword));

        // The game's iron sword is a weapon, so the shipped sharpness recipe takes it on the same altar.
        ((ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2))).m_6836_(0, new ItemStack(Items.f_42383_));
        ((ArcanePedestalBlockEntity) level.m_7702_(around[0])).m_6836_(0, new ItemStack(Items.f_42416_));
        ((ArcanePedestalBlockEntity) level.m_7702_(around[1])).m_6836_(0, new ItemStack(Items.f_42692_));
        ((EssentiaJarBlockEntity) level.m_7702_(pos.m_7918_(0, -2, 3))).addToContainer(TCAspects.catalog().require("telum"), 8);
        // This time a single use starts the craft, since the matrix was already woken by the first
        // run.
        assertTrue(matrix.onWandUseFirst(wand, context).m_19077_());
        assertTrue(matrix.crafting());
        for (int tick = 0; tick < 2000 && matrix.crafting(); tick++) matrix.tick();
        sword = ((ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2))).m_8020_(0);
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44977_, sword));
        // Taking 100 back removes the 10 given earlier along with anything left over.
        player.m_6749_(-100);
    }

    @Test
    void aSneakingWandUseSetsTheLastInfusionOutAgain() {
        ServerLevel level = Main.boot().m_129783_();
        // Repeating is a revival feature, off unless the server turns it on.
        TCConfig.SERVER.revival.repeatInfusion.set(true);
        BlockPos pos = new BlockPos(8000, 70, 8000);
        for (int x : new int[] {-1, 1}) for (int z : new int[] {-1, 1}) {
            level.m_7731_(pos.m_7918_(x, -2, z), TCArcane.INFUSION_PILLAR.get().m_49966_(), 18);
            level.m_7731_(pos.m_7918_(x, -1, z), TCArcane.INFUSION_PILLAR_TOP.get().m_49966_(), 18);
        }
        level.m_7731_(pos.m_6625_(2), TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
        var pedestals = new ArrayList<ArcanePedestalBlockEntity>();
        // The brain and three other parts fill the four side pedestals in the order of around, and
        // a jar goes on the centre; the order is matched index by index below.
        ItemStack[] parts = {new ItemStack(TCItems.ZOMBIE_BRAIN.get()), new ItemStack(Items.f_42591_),
                new ItemStack(Items.f_42447_), new ItemStack(Items.f_42591_)};
        BlockPos[] around = {pos.m_7918_(3, -2, 0), pos.m_7918_(-3, -2, 0), pos.m_7918_(0, -2, 3), pos.m_7918_(0, -2, -3)};
        for (int i = 0; i < 4; i++) {
            level.m_7731_(around[i], TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
            var pedestal = (ArcanePedestalBlockEntity) level.m_7702_(around[i]);
            // Copies go onto the pedestals, so parts stays intact for filling the inventory and
            // for the item checks later.
            pedestal.m_6836_(0, parts[i].m_41777_());
            pedestals.add(pedestal);
        }
        level.m_7731_(pos, TCArcane.INFUSION_MATRIX.get().m_49966_(), 18);
        var matrix = (InfusionMatrixBlockEntity) level.m_7702_(pos);
        // orElseThrow fails the test at once if the infusion/brain_jar recipe is not loaded.
        var recipe = (InfusionRecipe) level.m_7465_().m_44043_(new ResourceLocation("thaumcraft", "infusion/brain_jar")).orElseThrow();
        var saved = new CompoundTag();
        // A fresh process and a repeat captured from the recipe, the jar and the filled pedestals
        // are saved side by side, and loading that tag gives the matrix a remembered last
        // infusion.
        saved.m_128365_("Process", new InfusionProcess().save());
        saved.m_128365_("LastRepeat", InfusionRepeat.capture(recipe, new ItemStack(TCItems.ESSENTIA_JAR.get()), pedestals).save());
        matrix.m_142466_(saved);
        // The pedestals are emptied after the capture, so any item found on them later must have
        // come from the player's inventory.
        pedestals.forEach(pedestal -> pedestal.m_6836_(0, ItemStack.f_41583_));
        // The matrix finds its pedestals as it ticks.
        matrix.tick();

        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "Repeater"));
        player.m_20219_(pos.m_252807_());
        // A plain wand stack is enough here, unlike the built wands in the other tests.
        var wand = new ItemStack(TCItems.CASTING_WAND.get());
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        player.m_150109_().m_36054_(new ItemStack(TCItems.ESSENTIA_JAR.get()));
        // The player carries one copy of each part plus a jar, exactly the items the repeat must
        // lay out.
        for (ItemStack part : parts) player.m_150109_().m_36054_(part.m_41777_());
        // Sneaking is what makes this wand use repeat the last infusion.
        player.m_20260_(true);
        var context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false));
        assertTrue(matrix.onWandUseFirst(wand, context).m_19077_());
        var center = (ArcanePedestalBlockEntity) level.m_7702_(pos.m_6625_(2));
        // The jar goes on the centre pedestal and each part returns to its own pedestal, matched
        // by index against parts.
        assertTrue(center.m_8020_(0).m_150930_(TCItems.ESSENTIA_JAR.get()));
        for (int i = 0; i < 4; i++) assertTrue(pedestals.get(i).m_8020_(0).m_150930_(parts[i].m_41720_()));
        // No brain left in the inventory shows the repeat took the item from the player rather
        // than creating it.
        assertEquals(0, player.m_150109_().m_18947_(TCItems.ZOMBIE_BRAIN.get()));
        TCConfig.SERVER.revival.repeatInfusion.set(false);
    }

    @Test
    void aPlayerSetsOutAnInfusionByHandAndTakesTheResultOffTheCentre() {
        ServerLevel level = Main.boot().m_129783_();
        // The centre pedestal is two blocks under the matrix, where the player later puts the jar
        // and takes the result.
        BlockPos pos = new BlockPos(12900, 70, -12900), center = pos.m_6625_(2);
        for (int x : new int[] {-1, 1}) for (int z : new int[] {-1, 1}) {
            level.m_7731_(pos.m_7918_(x, -2, z), TCArcane.INFUSION_PILLAR.get().m_49966_(), 18);
            level.m_7731_(pos.m_7918_(x, -1, z), TCArcane.INFUSION_PILLAR_TOP.get().m_49966_(), 18);
        }
        BlockPos[] around = {pos.m_7918_(3, -2, 0), pos.m_7918_(-3, -2, 0), pos.m_7918_(0, -2, 3), pos.m_7918_(0, -2, -3)};
        for (BlockPos at : around) level.m_7731_(at, TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
        level.m_7731_(center, TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 18);
        level.m_7731_(pos, TCArcane.INFUSION_MATRIX.get().m_49966_(), 18);
        // Two facing rows of candles steady the altar, so the recipe's instability throws nothing off.
        for (int x : new int[] {-7, 7}) for (int z = -10; z <= 10; z++) level.m_7731_(pos.m_7918_(x, -2, z), TCArcane.candle(0).m_49966_(), 18);
        String[] aspects = {"cognitio", "exanimis", "sensus"};
        for (int i = 0; i < 3; i++) {
            // The three jars stand five blocks out on x at z -1, 0 and 1, with 60 of one aspect
            // each.
            level.m_7731_(pos.m_7918_(5, -2, i - 1), TCArcane.ESSENTIA_JAR.get().m_49966_(), 18);
            ((EssentiaJarBlockEntity) level.m_7702_(pos.m_7918_(5, -2, i - 1))).addToContainer(TCAspects.catalog().require(aspects[i]), 60);
        }
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "Infuser"));
        // In survival mode a placed item really leaves the hand, which the empty-hand check after
        // placing relies on.
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(pos.m_252807_());
        KnowledgeSavedData.get(level.m_7654_()).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch("JARBRAIN"));
        use(player, new ItemStack(TCItems.ESSENTIA_JAR.get()), center);
        ItemStack[] parts = {new ItemStack(TCItems.ZOMBIE_BRAIN.get()), new ItemStack(Items.f_42591_),
                new ItemStack(Items.f_42447_), new ItemStack(Items.f_42591_)};
        // Each part is used on its pedestal by hand, so it goes on through the pedestal's own
        // right-click handling.
        for (int i = 0; i < 4; i++) use(player, parts[i], around[i]);
        assertTrue(player.m_21205_().m_41619_(), "each item went onto its pedestal");
        var wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        // Two uses, as in the enchant test: the first wakes the matrix, the second starts the
        // craft.
        use(player, wand, pos);
        use(player, wand, pos);
        var matrix = (InfusionMatrixBlockEntity) level.m_7702_(pos);
        assertTrue(matrix.crafting());
        // Here the whole server ticks, not only the matrix, with the same 2000-tick cap.
        for (int tick = 0; tick < 2000 && matrix.crafting(); tick++) level.m_7654_().tick();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // An empty-handed use on the centre pedestal takes its item into the player's hand.
        use(player, ItemStack.f_41583_, center);
        assertTrue(player.m_21205_().m_150930_(TCItems.BRAIN_JAR.get()));
        // Broken, a pedestal drops itself and what it holds.
        use(player, new ItemStack(Items.f_42591_), around[0]);
        // The player breaks the pedestal, and that call must report success.
        assertTrue(player.f_8941_.m_9280_(around[0]));
        var drops = level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(around[0]).m_82400_(1));
        // The count of two assumes nothing else lies within one block of that pedestal.
        assertEquals(2, drops.size());
        // The drops are removed so no item entities are left behind.
        drops.forEach(drop -> drop.m_146870_());
    }

    /** The player right-clicks the block at pos with the stack in hand. */
    private static void use(FakePlayer player, ItemStack stack, BlockPos pos) {
        // The stack goes into the main hand first, so the held item matches the one passed to the
        // use call, which aims at the top centre of pos.
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.f_8941_.m_7179_(player, player.m_284548_(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false));
    }
}
