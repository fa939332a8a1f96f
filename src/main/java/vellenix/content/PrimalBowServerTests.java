/*
 * Server GameTests run in the wand_test_empty template, each with a fake player placed by
 * player(). The first fires Items.f_42411_ with Infinity and then the bone bow, checking which
 * ammunition is chosen, what is used up and how much the bow wears. The second drives
 * inflictElementDamage directly for each element, checks the effects and the NBT round trip, and
 * checks that a rejected hit applies nothing. The third ticks one arrow to check movement runs
 * once. Each test ends through pass, which logs and marks success.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** Server-side acceptance tests for primal ammunition and Infinity semantics. */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class PrimalBowServerTests {
    private static FakePlayer player(GameTestHelper test) {
        FakePlayer player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "PrimalBowTest"));
        // The relative position (3,8,3) is converted to absolute, and the player is centred on
        // that block horizontally.
        BlockPos pos = test.m_177449_(new BlockPos(3, 8, 3));
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return player;
    }

    @GameTest(template = "wand_test_empty")
    public static void primalBowAmmoPriorityAndBoneLaunch(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        FakePlayer player = player(test);
        ItemStack bow = new ItemStack(Items.f_42411_);
        // Infinity on this bow drives every ammunition-cost check in this test.
        bow.m_41663_(Enchantments.f_44952_, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, bow);
        // Ordinary arrows sit in slot 1, ahead of the element 2 and element 1 stacks, so slot
        // order decides what fires.
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42412_, 8));
        player.m_150109_().m_6836_(2, new ItemStack(TCItems.PRIMAL_ARROWS.get(2).get(), 2));
        player.m_150109_().m_6836_(3, new ItemStack(TCItems.PRIMAL_ARROWS.get(1).get(), 3));

        // A remaining use time of the full duration minus 20 means a 20-tick draw.
        Items.f_42411_.m_5551_(bow, level, player, bow.m_41779_() - 20);
        List<Arrow> vanilla = level.m_45976_(Arrow.class, player.m_20191_().m_82400_(5));
        // One plain arrow fired and still 8 in slot 1: the first stack wins and Infinity spares
        // it.
        test.m_246336_(vanilla.size() == 1 && player.m_150109_().m_8020_(1).m_41613_() == 8,
                "Native inventory priority and Infinity preserve ordinary ammunition");
        // Discards spawned arrows so the next search counts only new ones.
        vanilla.forEach(Entity::m_146870_);

        // The offhand stack is expected to outrank slot 1.
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(TCItems.PRIMAL_ARROWS.get(2).get(), 2));
        Items.f_42411_.m_5551_(bow, level, player, bow.m_41779_() - 20);
        List<PrimalArrowEntity> arrows = level.m_45976_(PrimalArrowEntity.class,
                player.m_20191_().m_82400_(5));
        test.m_246336_(arrows.size() == 1 && arrows.get(0).element() == 2 && arrows.get(0).m_36792_(),
                "Native offhand priority launches a critical elemental arrow");
        // The offhand still holds 2, and bow damage is 2 after two shots.
        test.m_246336_(player.m_21206_().m_41613_() == 2 && bow.m_41773_() == 2,
                "Infinity preserves elemental ammunition and wears the bow");
        arrows.forEach(Entity::m_146870_);

        // Clearing the primal stacks leaves only slot 1's arrows for the bone bow.
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        player.m_150109_().m_6836_(2, ItemStack.f_41583_);
        player.m_150109_().m_6836_(3, ItemStack.f_41583_);
        ItemStack bone = new ItemStack(TCItems.BONE_BOW.get());
        player.m_21008_(InteractionHand.MAIN_HAND, bone);
        ((BoneBowItem) TCItems.BONE_BOW.get()).m_5551_(bone, level, player, bone.m_41779_() - 10);
        List<Arrow> ordinary = level.m_45976_(Arrow.class, player.m_20191_().m_82400_(5));
        // Expects a non-critical arrow with base damage exactly 2.5.
        test.m_246336_(ordinary.size() == 1 && !ordinary.get(0).m_36792_() && ordinary.get(0).m_36789_() == 2.5,
                "Bone bow reaches full draw at ten ticks, adds damage and never enables critical arrows");
        // Expects speed above 3.5, one arrow spent from slot 1 (8 to 7) and one durability lost,
        // since the bone stack has no Infinity.
        test.m_246336_(ordinary.get(0).m_20184_().m_82553_() > 3.5
                && player.m_150109_().m_8020_(1).m_41613_() == 7 && bone.m_41773_() == 1,
                "Bone bow preserves faster launch and one-arrow cost");
        ordinary.forEach(Entity::m_146870_);
        pass(test, "ammo-priority-bone-launch");
    }

    @GameTest(template = "wand_test_empty")
    public static void primalArrowElementsAndRejectedHits(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        FakePlayer player = player(test);
        // Covers all six elements, 0 to 5, each with a fresh cow at the player's position.
        for (int element = 0; element < 6; element++) {
            Cow target = EntityType.f_20557_.m_20615_(level);
            target.m_146884_(player.m_20182_());
            PrimalArrowEntity arrow = PrimalArrowEntity.launch(player, 2, element);
            // Fixing velocity at (1,0,0) and base damage at 5 makes the expected damage
            // ceil(1*5)=5; create and launch never make the arrow critical, so no random bonus
            // applies.
            arrow.m_20334_(1, 0, 0);
            arrow.m_36781_(5);
            float health = target.m_21223_();
            boolean hit = arrow.inflictElementDamage(target);
            // The health drop must be exactly 5 for every element, including those that use their
            // own damage type.
            test.m_246336_(hit && Math.abs(target.m_21223_() - (health - 5)) < 0.001,
                    "Element damage respects the arrow base damage: " + element);
            if (element == 1) test.m_246336_(target.m_6060_(), "Fire arrow ignites target");
            if (element == 2) test.m_246336_(target.m_21124_(MobEffects.f_19597_).m_19564_() == 4,
                    "Water slows at level five");
            if (element == 4) test.m_246336_(target.m_21124_(MobEffects.f_19613_).m_19557_() == 200,
                    "Order weakness lasts 200 ticks");
            if (element == 5) test.m_246336_(target.m_21124_(MobEffects.f_19615_).m_19557_() == 100,
                    "Entropy wither lasts 100 ticks");

            // Saves, then loads into a fresh entity to check that the element survives NBT.
            CompoundTag saved = new CompoundTag();
            arrow.m_20240_(saved);
            PrimalArrowEntity restored = TCEntities.PRIMAL_ARROW.get().m_20615_(level);
            restored.m_20258_(saved);
            test.m_246336_(restored.element() == element, "Element survives projectile NBT");
        }

        Cow immune = EntityType.f_20557_.m_20615_(level);
        // The invulnerable cow should reject the order arrow, which at speed 1 and base 1.68 would
        // deal ceil(1.68)=2.
        immune.m_20331_(true);
        PrimalArrowEntity order = PrimalArrowEntity.launch(player, 2, 4);
        order.m_20334_(1, 0, 0);
        // Both must hold: no hit reported and no weakness applied.
        test.m_246336_(!order.inflictElementDamage(immune) && !immune.m_21023_(MobEffects.f_19613_),
                "Rejected damage does not apply an elemental effect");
        pass(test, "elements-rejected-hits-persistence");
    }

    @GameTest(template = "wand_test_empty")
    public static void primalArrowUsesNativeMovement(GameTestHelper test) {
        FakePlayer player = player(test);
        PrimalArrowEntity arrow = PrimalArrowEntity.launch(player, 2, 0);
        // Raised ten blocks above the player for a tick of open flight.
        arrow.m_146884_(player.m_20182_().m_82520_(0, 10, 0));
        arrow.m_20334_(0.5, 0, 0);
        Vec3 start = arrow.m_20182_();
        arrow.m_8119_();
        // After one tick x has moved the full 0.5 and y is unchanged, so the position step used
        // the velocity from before gravity.
        test.m_246336_(Math.abs(arrow.m_20185_() - start.f_82479_ - 0.5) < 0.0001
                && Math.abs(arrow.m_20186_() - start.f_82480_) < 0.0001, "Movement executes once per tick");
        // Velocity is then 0.5*0.99=0.495 and y is -0.05; a doubled tick would give about 0.490
        // and -0.0995.
        test.m_246336_(Math.abs(arrow.m_20184_().f_82479_ - 0.495) < 0.0001
                && Math.abs(arrow.m_20184_().f_82480_ + 0.05) < 0.0001, "Native drag and gravity execute once");
        pass(test, "native-movement");
    }

    private static void pass(GameTestHelper test, String name) {
        LogUtils.getLogger().info("Primal bow test passed: {}", name);
        // Marks the test successful after logging its name.
        test.m_177412_();
    }
}
