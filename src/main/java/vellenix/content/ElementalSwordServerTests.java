/*
 * Two game tests drive the elemental sword's item callbacks directly against a fake player and
 * spawned cows, then check motion, fall distance, mob health and durability. Both tests build
 * their player with the player helper, so each starts holding a fresh sword stack centred on its
 * block. The tests share no state, and each fake player has its own name, which gives it its own
 * fixed UUID. Each test ends in pass, which is reached only after every earlier check has
 * returned.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class ElementalSwordServerTests {

    /**
     * The UUID is derived from the UTF-8 bytes of the name, so a given name always gives the same
     * profile id. The anonymous subclass pins m_36403_ to 1.0 for any argument, so results that
     * read it do not drift between runs.
     */
    private static FakePlayer player(GameTestHelper test, BlockPos pos, String name) {
        FakePlayer player = new FakePlayer(test.m_177100_(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name)) {
            @Override
            public float m_36403_(float partial) {
                return 1.0F;
            }
        };
        // Adding 0.5 to x and z centres the player on the block rather than its corner.
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.ELEMENTAL_SWORD.get()));
        return player;
    }

    @GameTest(template = "wand_test_empty")
    public static void elementalSwordLiftRepulsionAndWear(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 4, 3));
        FakePlayer player = player(test, pos, "SwordLift");
        ItemStack stack = player.m_21205_();
        ElementalSwordItem item = (ElementalSwordItem) stack.m_41720_();

        Cow cow = EntityType.f_20557_.m_20615_(level);
        cow.m_6034_(player.m_20185_() + 1.0, player.m_20186_(), player.m_20189_());
        cow.m_21557_(true);
        level.m_7967_(cow);

        player.m_6672_(InteractionHand.MAIN_HAND);
        // The fall-distance field is set to 6.0 so the check below can expect 6.0 / 1.2 = 5.0; the
        // motion set here is expected to come back with a vertical component of about -0.42.
        player.m_20334_(0.1, -0.6, 0.2);
        player.f_19789_ = 6.0F;
        // The last argument counts down across the calls: 72000, then 71999, then 71980, which is
        // 20 below the start. The checks expect wear at 72000 and 71980 but none at 71999.
        item.m_5929_(level, player, stack, 72000);
        test.m_246336_(Math.abs(player.m_20184_().f_82480_ + 0.4199999819199252) < 1.0E-6
                && Math.abs(player.f_19789_ - 5.0F) < 1.0E-5,
                "Downward motion and accumulated fall distance are divided by 1.2");
        test.m_246336_(cow.m_20184_().f_82479_ > 0.0 && stack.m_41773_() == 1,
                "Repulsion points outward and first tick consumes durability");

        // An upward speed of 0.49 is expected to be cut to 0.20000000298023224, which is the float
        // 0.2F widened to double, hence the tight 1e-7 tolerance.
        player.m_20334_(0.0, 0.49, 0.0);
        item.m_5929_(level, player, stack, 71999);
        test.m_246336_(Math.abs(player.m_20184_().f_82480_ - 0.20000000298023224) < 1.0E-7
                && stack.m_41773_() == 1,
                "Crossing the vertical cap resets to 0.2, no intermediate wear");
        item.m_5929_(level, player, stack, 71980);
        test.m_246336_(stack.m_41773_() == 2 && !player.m_150110_().f_35936_,
                "Twenty-tick wear never grants creative flight");
        // With 7.0 incoming and false as the second argument, the shared rule must return 4.0.
        test.m_246336_(LegacySwordRules.blockedDamage(7.0F, false) == 4.0F,
                "Inherited old sword reduction remains available");
        pass(test, "lift-repulsion-wear");
    }

    @GameTest(template = "wand_test_empty")
    public static void elementalSwordSecondaryCombatAndRejectedDamage(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(3, 4, 3));
        // Moving the player two blocks from pos keeps the fake player itself out of the cows'
        // cell.
        FakePlayer player = player(test, pos.m_122025_(2), "SwordCombat");
        player.m_21051_(Attributes.f_22281_).m_22100_(8.0);
        ItemStack stack = player.m_21205_();
        ElementalSwordItem item = (ElementalSwordItem) stack.m_41720_();

        Cow primary = EntityType.f_20557_.m_20615_(level);
        primary.m_6034_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        primary.m_21557_(true);
        level.m_7967_(primary);
        Cow secondary = EntityType.f_20557_.m_20615_(level);
        // Placing the second cow 0.6 from the first puts it beside the cow that is clicked.
        secondary.m_6034_(pos.m_123341_() + 0.6, pos.m_123342_(), pos.m_123343_());
        secondary.m_21557_(true);
        level.m_7967_(secondary);

        // The check below expects the primary cow to keep full health while the secondary drops to
        // 2.0, so this call hits only neighbours and costs one point of wear.
        item.onLeftClickEntity(stack, player, primary);
        test.m_246336_(primary.m_21223_() == primary.m_21233_()
                && secondary.m_21223_() == 2.0F,
                "Callback attacks neighbors only, leaving primary attack to vanilla");
        test.m_246336_(stack.m_41773_() == 1, "One independent side attack wears sword once");

        secondary.m_20331_(true);
        // Damage is recorded before the enchantment and the attack, so the check can confirm that
        // a rejected hit costs nothing and leaves the target not burning.
        int damage = stack.m_41773_();
        stack.m_41663_(Enchantments.f_44981_, 1);
        ElementalSwordCombat.attack(player, secondary);
        test.m_246336_(stack.m_41773_() == damage && !secondary.m_6060_(),
                "Rejected damage preserves durability and clears speculative fire");

        Wolf wolf = EntityType.f_20499_.m_20615_(level);
        // The wolf sits 0.4 from the primary cow on both x and z, within reach of the side attack.
        // It is spawned with no owner, and the check requires that it still takes damage.
        wolf.m_6034_(pos.m_123341_() + 0.4, pos.m_123342_(), pos.m_123343_() + 0.4);
        wolf.m_21557_(true);
        level.m_7967_(wolf);
        item.onLeftClickEntity(stack, player, primary);
        test.m_246336_(wolf.m_21223_() < wolf.m_21233_(),
                "Untamed wolf with no owner does not crash side attacks");
        pass(test, "secondary-combat-rejected-damage");
    }

    /**
     * Logs the test name and then completes the test; a failed check earlier in a test stops it
     * before this is reached.
     */
    private static void pass(GameTestHelper test, String name) {
        LogUtils.getLogger().info("Elemental sword test passed: {}", name);
        test.m_177412_();
    }
}
