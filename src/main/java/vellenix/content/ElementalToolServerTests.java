/*
 * Three game tests use the elemental hoe, axe and shovel in a fixed server world and check block
 * states, durability and item entities. Each test builds a fake player one block above a source
 * position, gives it a fresh tool stack, and sets blocks directly in the level. Tools are then run
 * either through use, which aims a block hit at a chosen face, or through item callbacks and a
 * packet handler. The axe test defers its last check by 65 ticks, and its timeout is raised to 120
 * to allow for that wait.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.network.WandAreaPacket;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class ElementalToolServerTests {

    /**
     * Standing the player one block above sourcePos and centring it on x and z puts it on top of
     * the block the tools act on.
     */
    private static FakePlayer player(GameTestHelper test, BlockPos sourcePos, String name) {
        FakePlayer player = new FakePlayer(test.m_177100_(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.m_6034_(sourcePos.m_123341_() + 0.5, sourcePos.m_123342_() + 1, sourcePos.m_123343_() + 0.5);
        return player;
    }

    /**
     * Builds a hit on the given face of pos for the main hand, with the inside flag false, so
     * tests can start item use without a real click.
     */
    private static UseOnContext use(FakePlayer player, BlockPos pos, Direction face) {
        return new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    @GameTest(template = "wand_test_empty")
    public static void elementalHoeTillingAndTreeCosts(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
        FakePlayer player = player(test, pos, "HoeTest");
        ItemStack hoe = new ItemStack(TCItems.ELEMENTAL_HOE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, hoe);

        // Prepares the nine cells of the 3×3 area centred on pos and the layer above them; the
        // loop after the use checks the same nine offsets.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                level.m_7731_(pos.m_7918_(x, 0, z), Blocks.f_50493_.m_49966_(), 3);
                level.m_7731_(pos.m_7918_(x, 1, z), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        test.m_246336_(hoe.m_41661_(use(player, pos, Direction.UP)) == InteractionResult.SUCCESS,
                "Nine-cell tilling succeeds");
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                test.m_246336_(level.m_8055_(pos.m_7918_(x, 0, z)).m_60713_(Blocks.f_50093_),
                        "All nine cells tilled");
            }
        }
        // Nine cells were tilled, so nine points of wear: 3 × 3 = 9.
        test.m_246336_(hoe.m_41773_() == 9, "One durability per tilled block");

        // The two uses that follow each cost one point, taking damage from 9 to 10 and then to 11.
        // The first turns the block into the same block the grid started with, and the second
        // turns it into the tilled block checked above.
        level.m_7731_(pos, Blocks.f_50546_.m_49966_(), 3);
        player.m_20260_(true);
        hoe.m_41661_(use(player, pos, Direction.UP));
        test.m_246336_(hoe.m_41773_() == 10 && level.m_8055_(pos).m_60713_(Blocks.f_50493_),
                "Coarse dirt first becomes ordinary dirt");
        hoe.m_41661_(use(player, pos, Direction.UP));
        test.m_246336_(hoe.m_41773_() == 11 && level.m_8055_(pos).m_60713_(Blocks.f_50093_),
                "A second use tills ordinary dirt");
        // Clears the flag set before the two single-block uses so that it does not affect the
        // sapling uses.
        player.m_20260_(false);

        BlockPos saplingPos = pos.m_7494_();
        level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 3);
        level.m_7731_(saplingPos, TCArcane.SILVERWOOD_SAPLING.get().m_49966_(), 2);
        // The block set above the sapling is what the check below relies on for tree generation to
        // fail.
        level.m_7731_(saplingPos.m_7494_(), Blocks.f_50752_.m_49966_(), 2);
        // Setting damage to max − 149 leaves 149 uses, one short of the required 150, so the use
        // must change nothing.
        hoe.m_41721_(hoe.m_41776_() - 149);
        hoe.m_41661_(use(player, saplingPos, Direction.UP));
        test.m_246336_(hoe.m_41773_() == hoe.m_41776_() - 149,
                "Silverwood rejects less than 150 durability remaining");
        // Setting damage to max − 150 leaves exactly 150. After the failed attempt, damage is max
        // − 125, so 25 were spent and the sapling was put back.
        hoe.m_41721_(hoe.m_41776_() - 150);
        hoe.m_41661_(use(player, saplingPos, Direction.UP));
        test.m_246336_(hoe.m_41773_() == hoe.m_41776_() - 125
                        && level.m_8055_(saplingPos).m_60713_(TCArcane.SILVERWOOD_SAPLING.get()),
                "Failed tree generation restores sapling but consumes 25");
        test.m_246336_(hoe.m_41691_(Blocks.f_50335_.m_49966_()) > 1.0F,
                "Hoe uses modern fast harvesting");
        pass(test, "hoe-tilling-tree-costs");
    }

    /**
     * The 120-tick timeout leaves room for the 65-tick delay at the end of the test.
     */
    @GameTest(template = "wand_test_empty", timeoutTicks = 120)
    public static void elementalAxeHarvestAndFollowing(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
        FakePlayer player = player(test, pos.m_122025_(2), "AxeTest");
        ItemStack axe = new ItemStack(TCItems.ELEMENTAL_AXE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, axe);

        // Builds a column of four logs, from pos up to pos + 3; the search walks from pos and ends
        // at the top log, three cells away.
        for (int y = 0; y < 4; y++) {
            level.m_7731_(pos.m_6630_(y), Blocks.f_49999_.m_49966_(), 3);
        }
        test.m_246336_(ElementalTreeSearch.furthest(level, pos).equals(pos.m_6630_(3)),
                "Greedy walk finds upper log");
        // A true return means the normal break is cancelled, so the base log stays and only the
        // top log is removed.
        test.m_246336_(axe.m_41720_().onBlockStartBreak(axe, pos, player),
                "Special chop cancels original break");
        test.m_246336_(level.m_46859_(pos.m_6630_(3))
                        && level.m_8055_(pos).m_60713_(Blocks.f_49999_),
                "Only distant log harvested");
        test.m_246336_(axe.m_41773_() == 1, "One durability per special chop");

        // The box is the cell at pos grown by 5 on each side, which covers the drop from the log
        // three blocks up.
        List<FollowingItemEntity> following = level.m_45976_(
                FollowingItemEntity.class, new AABB(pos).m_82400_(5.0));
        test.m_246336_(following.size() == 1 && following.get(0).hasFollowingTarget(),
                "Harvest drop follows player");
        FollowingItemEntity entity = following.get(0);
        // Round-trips the entity through a tag into a new instance. The stack must survive the
        // load, but the follow target must not, since it is not saved.
        CompoundTag tag = new CompoundTag();
        entity.m_20240_(tag);
        FollowingItemEntity loaded = TCEntities.FOLLOWING_ITEM.get().m_20615_(level);
        loaded.m_20258_(tag);
        test.m_246336_(!loaded.hasFollowingTarget() && loaded.m_32055_().m_150930_(Items.f_41837_),
                "Stored items retain stack but not transient target");

        // The check runs on the original entity, not the loaded copy, after 65 real ticks. Because
        // pass is inside the callback, the test completes only after that delay.
        test.m_177306_(65L, () -> {
            test.m_246336_(!entity.hasFollowingTarget(), "Actual world ticks finish following");
            pass(test, "axe-harvest-following");
        });
    }

    @GameTest(template = "wand_test_empty")
    public static void elementalShovelPlacementAndMining(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
        FakePlayer player = player(test, pos, "ShovelTest");
        ItemStack shovel = new ItemStack(TCItems.ELEMENTAL_SHOVEL.get());
        player.m_21008_(InteractionHand.MAIN_HAND, shovel);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Clears the nine cells above pos with flag 2 so that placement has room in every
                // cell.
                level.m_7731_(pos.m_7918_(x, 1, z), Blocks.f_50016_.m_49966_(), 2);
            }
        }
        level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 3);
        // Slot 1 holds exactly nine items, one for each placed cell. The check expects that slot
        // to be empty afterwards, and the placed blocks show that this stock was used.
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42329_, 9));
        test.m_246336_(shovel.m_41661_(use(player, pos, Direction.UP)).m_19077_(),
                "Successful placement commits Forge snapshots and neighbour notifications");
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                test.m_246336_(level.m_8055_(pos.m_7918_(x, 1, z)).m_60713_(Blocks.f_50493_),
                        "Grass template falls back to inventory dirt");
            }
        }
        test.m_246336_(player.m_150109_().m_8020_(1).m_41619_() && shovel.m_41773_() == 9,
                "Nine placements consume nine items and durability");

        // The centre of the placed layer is cleared first, then the mining callback is handed a
        // block state as though that block had just been broken there. Damage rises from 9 to 17,
        // so only the eight surrounding cells cost wear.
        BlockPos mined = pos.m_7494_();
        level.m_7731_(mined, Blocks.f_50016_.m_49966_(), 3);
        shovel.m_41720_().m_6813_(shovel, level, Blocks.f_50493_.m_49966_(), mined, player);
        test.m_246336_(shovel.m_41773_() == 17,
                "Area mining damages eight surviving neighbors after original block removal");
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                test.m_246336_(level.m_46859_(mined.m_7918_(x, 0, z)),
                        "Nine-cell mining plane cleared");
            }
        }
        // The packet handler is called on the server directly with the player; the check expects
        // the shovel's orientation to move to 1.
        new WandAreaPacket(InteractionHand.MAIN_HAND).handle(player);
        test.m_246336_(ElementalShovelLayout.orientation(shovel) == 1,
                "Server-authoritative direction key changes shovel");
        pass(test, "shovel-placement-mining");
    }

    /**
     * Logs the test name and completes the test; failed checks earlier in a test stop it before
     * this point.
     */
    private static void pass(GameTestHelper test, String name) {
        LogUtils.getLogger().info("Elemental tool system test passed: {}", name);
        test.m_177412_();
    }
}
