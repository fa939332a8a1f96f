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
        // A random UUID keeps each test's fake player distinct.
        FakePlayer player = new FakePlayer(test.getLevel(), new GameProfile(UUID.randomUUID(), "PrimalBowTest"));
        // Position is relative to the test structure so tests may run side by side.
        BlockPos pos = test.absolutePos(new BlockPos(3, 8, 3));
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return player;
    }

    @GameTest(template = "wand_test_empty")
    public static void primalBowAmmoPriorityAndBoneLaunch(GameTestHelper test) {
        ServerLevel level = test.getLevel();
        FakePlayer player = player(test);
        ItemStack bow = new ItemStack(Items.BOW);
        bow.enchant(Enchantments.INFINITY_ARROWS, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        player.getInventory().setItem(1, new ItemStack(Items.ARROW, 8));
        player.getInventory().setItem(2, new ItemStack(TCItems.PRIMAL_ARROWS.get(2).get(), 2));
        player.getInventory().setItem(3, new ItemStack(TCItems.PRIMAL_ARROWS.get(1).get(), 3));

        // A use time of duration minus 20 means a 20 tick draw, which a normal bow treats as full
        // power and critical.
        Items.BOW.releaseUsing(bow, level, player, bow.getUseDuration() - 20);
        List<Arrow> vanilla = level.getEntitiesOfClass(Arrow.class, player.getBoundingBox().inflate(5));
        // Ordinary arrows come before the later elemental slots, and Infinity leaves all eight in
        // place.
        test.assertTrue(vanilla.size() == 1 && player.getInventory().getItem(1).getCount() == 8,
                "Native inventory priority and Infinity preserve ordinary ammunition");
        vanilla.forEach(Entity::discard);

        // The offhand is checked before the inventory, so this elemental stack is fired next.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(TCItems.PRIMAL_ARROWS.get(2).get(), 2));
        Items.BOW.releaseUsing(bow, level, player, bow.getUseDuration() - 20);
        List<PrimalArrowEntity> arrows = level.getEntitiesOfClass(PrimalArrowEntity.class,
                player.getBoundingBox().inflate(5));
        test.assertTrue(arrows.size() == 1 && arrows.get(0).element() == 2 && arrows.get(0).isCritArrow(),
                "Native offhand priority launches a critical elemental arrow");
        // Durability 2 counts both shots so far, with the ammunition stack unchanged.
        test.assertTrue(player.getOffhandItem().getCount() == 2 && bow.getDamageValue() == 2,
                "Infinity preserves elemental ammunition and wears the bow");
        arrows.forEach(Entity::discard);

        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        player.getInventory().setItem(2, ItemStack.EMPTY);
        player.getInventory().setItem(3, ItemStack.EMPTY);
        ItemStack bone = new ItemStack(TCItems.BONE_BOW.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bone);
        ((BoneBowItem) TCItems.BONE_BOW.get()).releaseUsing(bone, level, player, bone.getUseDuration() - 10);
        List<Arrow> ordinary = level.getEntitiesOfClass(Arrow.class, player.getBoundingBox().inflate(5));
        // A base damage of 2.5 means the bone bow adds 0.5 to a plain arrow's 2.0.
        test.assertTrue(ordinary.size() == 1 && !ordinary.get(0).isCritArrow() && ordinary.get(0).getBaseDamage() == 2.5,
                "Bone bow reaches full draw at ten ticks, adds damage and never enables critical arrows");
        // Without Infinity this shot uses one of the eight ordinary arrows, leaving seven.
        test.assertTrue(ordinary.get(0).getDeltaMovement().length() > 3.5
                && player.getInventory().getItem(1).getCount() == 7 && bone.getDamageValue() == 1,
                "Bone bow preserves faster launch and one-arrow cost");
        ordinary.forEach(Entity::discard);
        pass(test, "ammo-priority-bone-launch");
    }

    @GameTest(template = "wand_test_empty")
    public static void primalArrowElementsAndRejectedHits(GameTestHelper test) {
        ServerLevel level = test.getLevel();
        FakePlayer player = player(test);
        for (int element = 0; element < 6; element++) {
            Cow target = EntityType.COW.create(level);
            // Placing the cow at the player puts it in range, though the damage is applied by a
            // direct call with no flight.
            target.setPos(player.position());
            PrimalArrowEntity arrow = PrimalArrowEntity.launch(player, 2, element);
            // Speed 1 and base 5 make the expected damage exactly 5, whatever the element's own
            // damage factor.
            arrow.setDeltaMovement(1, 0, 0);
            arrow.setBaseDamage(5);
            float health = target.getHealth();
            boolean hit = arrow.inflictElementDamage(target);
            test.assertTrue(hit && Math.abs(target.getHealth() - (health - 5)) < 0.001,
                    "Element damage respects the arrow base damage: " + element);
            if (element == 1) test.assertTrue(target.isOnFire(), "Fire arrow ignites target");
            if (element == 2) test.assertTrue(target.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier() == 4,
                    "Water slows at level five");
            if (element == 4) test.assertTrue(target.getEffect(MobEffects.WEAKNESS).getDuration() == 200,
                    "Order weakness lasts 200 ticks");
            if (element == 5) test.assertTrue(target.getEffect(MobEffects.WITHER).getDuration() == 100,
                    "Entropy wither lasts 100 ticks");

            CompoundTag saved = new CompoundTag();
            arrow.saveWithoutId(saved);
            PrimalArrowEntity restored = TCEntities.PRIMAL_ARROW.get().create(level);
            // Loading into a fresh entity checks that the element byte round-trips through NBT.
            restored.load(saved);
            test.assertTrue(restored.element() == element, "Element survives projectile NBT");
        }

        Cow immune = EntityType.COW.create(level);
        immune.setInvulnerable(true);
        // Order is chosen because its weakness effect shows whether effects leaked through a
        // rejected hit.
        PrimalArrowEntity order = PrimalArrowEntity.launch(player, 2, 4);
        order.setDeltaMovement(1, 0, 0);
        test.assertTrue(!order.inflictElementDamage(immune) && !immune.hasEffect(MobEffects.WEAKNESS),
                "Rejected damage does not apply an elemental effect");
        pass(test, "elements-rejected-hits-persistence");
    }

    @GameTest(template = "wand_test_empty")
    public static void primalArrowUsesNativeMovement(GameTestHelper test) {
        FakePlayer player = player(test);
        PrimalArrowEntity arrow = PrimalArrowEntity.launch(player, 2, 0);
        // Raised ten blocks so the arrow moves through open air rather than the ground.
        arrow.setPos(player.position().add(0, 10, 0));
        arrow.setDeltaMovement(0.5, 0, 0);
        Vec3 start = arrow.position();
        arrow.tick();
        test.assertTrue(Math.abs(arrow.getX() - start.x - 0.5) < 0.0001
                && Math.abs(arrow.getY() - start.y) < 0.0001, "Movement executes once per tick");
        // Drag of 0.99 turns 0.5 into 0.495, and gravity removes 0.05 from the vertical speed,
        // once each.
        test.assertTrue(Math.abs(arrow.getDeltaMovement().x - 0.495) < 0.0001
                && Math.abs(arrow.getDeltaMovement().y + 0.05) < 0.0001, "Native drag and gravity execute once");
        pass(test, "native-movement");
    }

    private static void pass(GameTestHelper test, String name) {
        LogUtils.getLogger().info("Primal bow test passed: {}", name);
        test.succeed();
    }
}
