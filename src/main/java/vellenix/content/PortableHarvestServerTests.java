/*
 * Checks that real player harvesting, done through a FakePlayer's destroyBlock, drops the right
 * portable items. Node jars are tested in creative and survival with the drop flag on and off, and
 * must yield the payload-carrying jar item only in survival with drop on. Essentia and item
 * mirrors are tested on all six facings, linked and unlinked: survival must drop the plain or
 * linked item, creative must drop nothing, and the partner at other must end up unlinked.
 * checkDrop removes the item entities it inspects, so each case starts without leftovers from the
 * last.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class PortableHarvestServerTests {
    @GameTest(template = "wand_test_empty", timeoutTicks = 100)
    public static void portableNodeAndMirrorPlayerHarvest(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        FakePlayer player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "PortableHarvest"));
        BlockPos pos = test.m_177449_(new BlockPos(3, 3, 3));
        BlockPos other = test.m_177449_(new BlockPos(8, 3, 3));
        // Puts the player at the centre of the test position before any break.
        player.m_146884_(pos.m_252807_());
        AspectAmounts amounts = new AspectAmounts()
                .add(TCAspects.catalog().require("aer"), 17).add(TCAspects.catalog().require("ignis"), 9);
        // One payload is reused for every node case and compared against the dropped item's tag.
        NodeJarData payload = new NodeJarData(amounts, AuraNodeType.UNSTABLE, AuraNodeModifier.BRIGHT, "harvest-node");
        for (GameType mode : new GameType[]{GameType.CREATIVE, GameType.SURVIVAL}) {
            player.m_143403_(mode);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42390_));
            for (boolean drop : new boolean[]{true, false}) {
                // A fresh node jar is placed on each pass because the previous break removed it.
                level.m_46597_(pos, ((NodeJarBlock) TCArcane.NODE_JAR.get()).m_49966_());
                NodeJarBlockEntity node = (NodeJarBlockEntity) level.m_7702_(pos);
                node.configure(payload);
                node.drop = drop;
                // The break must both report success and leave air behind.
                test.m_246336_(player.f_8941_.m_9280_(pos) && level.m_46859_(pos),
                        "Node removed by actual player harvest: " + mode);
                ItemStack expected = new ItemStack((ItemLike) TCItems.NODE_JAR.get());
                expected.m_41751_(payload.write());
                // Creative suppresses the drop even when the drop flag is on.
                checkDrop(test, pos, drop && mode != GameType.CREATIVE ? expected : ItemStack.f_41583_,
                        "Node contents and native creative harvest: " + mode);
            }
            // This gives 2 × 6 × 2 = 24 mirror cases per game mode.
            for (boolean essentia : new boolean[]{false, true}) for (Direction facing : Direction.values()) for (boolean linked : new boolean[]{false, true}) {
                BaseEntityBlock block = essentia ? (BaseEntityBlock) TCArcane.ESSENTIA_MIRROR.get() : (BaseEntityBlock) TCArcane.ITEM_MIRROR.get();
                BlockState state = essentia
                        ? block.m_49966_().m_61124_((Property) EssentiaMirrorBlock.FACING, facing)
                        : block.m_49966_().m_61124_((Property) ItemMirrorBlock.FACING, facing);
                // A stone block goes behind each mirror, on the side opposite its facing, before
                // the mirror itself is placed.
                level.m_46597_(pos.m_121945_(facing.m_122424_()), Blocks.f_50069_.m_49966_());
                level.m_46597_(other.m_121945_(facing.m_122424_()), Blocks.f_50069_.m_49966_());
                level.m_46597_(pos, state);
                level.m_46597_(other, state);
                GlobalPos target = GlobalPos.m_122643_(level.m_46472_(), other);
                // Only the mirror at pos records the link. restoreLink must succeed so that
                // breaking starts from a completed pair.
                if (linked) {
                    if (essentia) {
                        EssentiaMirrorBlockEntity source = (EssentiaMirrorBlockEntity) level.m_7702_(pos);
                        source.remember(target);
                        test.m_246336_(source.restoreLink(), "Essentia pair established before breaking");
                    } else {
                        ItemMirrorBlockEntity source = (ItemMirrorBlockEntity) level.m_7702_(pos);
                        source.remember(target);
                        test.m_246336_(source.restoreLink(), "Item pair established before breaking");
                    }
                }
                test.m_246336_(player.f_8941_.m_9280_(pos) && level.m_46859_(pos), "Mirror removed by actual player harvest");
                // The linked item encodes the partner's position and this level's dimension id
                // string.
                ItemStack expected = linked
                        ? essentia ? EssentiaMirrorItem.linkedStack(target, level.m_46472_().m_135782_().toString())
                        : ItemMirrorItem.linkedStack(target, level.m_46472_().m_135782_().toString())
                        : new ItemStack(essentia ? (ItemLike) TCItems.ESSENTIA_MIRROR.get() : (ItemLike) TCItems.ITEM_MIRROR.get());
                checkDrop(test, pos, mode == GameType.CREATIVE ? ItemStack.f_41583_ : expected,
                        "Mirror drop with complete link: " + mode + "/" + essentia + "/" + facing + "/" + linked);
                // Checked in both link states; an unlinked partner must also stay unlinked.
                boolean oppositeLinked = essentia ? ((EssentiaMirrorBlockEntity) level.m_7702_(other)).linked()
                        : ((ItemMirrorBlockEntity) level.m_7702_(other)).linked();
                test.m_246336_(!oppositeLinked, "Harvest invalidates the surviving partner after saving the portable link");
                // Clears the partner and both stones so the next facing starts from air.
                level.m_46597_(other, Blocks.f_50016_.m_49966_());
                level.m_46597_(pos.m_121945_(facing.m_122424_()), Blocks.f_50016_.m_49966_());
                level.m_46597_(other.m_121945_(facing.m_122424_()), Blocks.f_50016_.m_49966_());
            }
        }
        VelleNix.LOGGER.info("portableNodeAndMirrorPlayerHarvest PASS: survival/creative, node payload/suppression, both mirrors/all faces/link states/partner invalidation");
        test.m_177412_();
    }

    private static void checkDrop(GameTestHelper test, BlockPos pos, ItemStack expected, String label) {
        // Searches a 3 × 3 × 3 box around the position.
        List<ItemEntity> drops = test.m_177100_().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1));
        // Either no drops are allowed, or exactly one entity holding a single item with the
        // expected item and tags.
        test.m_246336_(expected.m_41619_() ? drops.isEmpty() : drops.size() == 1
                && drops.get(0).m_32055_().m_41613_() == 1
                && ItemStack.m_150942_(drops.get(0).m_32055_(), expected), label);
        // Every found entity is discarded, even after a failed check.
        for (ItemEntity drop : drops) {
            drop.m_146870_();
        }
    }
}
