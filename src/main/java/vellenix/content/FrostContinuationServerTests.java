package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;

/**
 * Game tests for the frost focus: its arcane recipe, and the shard's orientation checked against a
 * vanilla snowball.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class FrostContinuationServerTests {
    @GameTest(template = "wand_test_empty")
    public static void frostAcquisitionMatchesLegacy(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "FrostRecipe"));
        TransientCraftingContainer grid = new TransientCraftingContainer(player.f_36095_, 3, 3);
        // The centre slot takes the diamond, even slots the water shards, odd slots the quartz, so
        // the grid holds 4 shards, 4 quartz and 1 diamond.
        for (int slot = 0; slot < 9; slot++) grid.m_6836_(slot, new ItemStack(slot == 4 ? Items.f_42415_
                : slot % 2 == 0 ? TCItems.shard(ShardType.WATER) : Items.f_42692_));
        // The recipe is looked up by an id ending in "focus_frost", so a renamed recipe makes
        // orElseThrow fail the test.
        ArcaneRecipe recipe = level.m_7465_()
                .m_44013_(TCArcane.RECIPE_TYPE.get()).stream()
                .filter(r -> r.m_6423_().m_135815_().endsWith("focus_frost")).findFirst().orElseThrow();
        ItemStack output = recipe.m_5874_(grid, level.m_9598_());
        test.m_246336_(recipe.m_5818_(grid, level) && output.m_150930_(TCItems.FROST_FOCUS.get()) && output.m_41613_() == 1,
                "Actual four water shards, four quartz and diamond");
        AspectCatalog aspects = TCAspects.catalog();
        // The vis cost must be exactly 10 each of aqua, ordo and perditio, with no other aspect in
        // the map.
        test.m_246336_(recipe.visCost(grid).equals(Map.of(aspects.require("aqua"), 10,
                aspects.require("ordo"), 10, aspects.require("perditio"), 10)), "Exact acquisition cost");
        // The recipe must unlock only for the "FOCUSFROST" research key and stay locked when no
        // key is known.
        test.m_246336_(recipe.unlocked(grid, k -> k.equals("FOCUSFROST")) && !recipe.unlocked(grid, k -> false),
                "Exact research gate");
        // Each slot is emptied in turn and then put back, so every ingredient is proven required
        // on an otherwise complete grid.
        for (int slot = 0; slot < 9; slot++) {
            ItemStack held = grid.m_8020_(slot);
            grid.m_6836_(slot, ItemStack.f_41583_);
            test.m_246336_(!recipe.m_5818_(grid, level), "Every ingredient required");
            grid.m_6836_(slot, held);
        }
        VelleNix.LOGGER.info("PASS frostAcquisitionMatchesLegacy: "
                + "loaded recipe, nine ingredients, research and vis");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void frostOrientationUsesPostGravityMotionAndWrappedPreviousAngles(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        FakePlayer owner = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "FrostAngles"));
        BlockPos pos = test.m_177449_(new BlockPos(3, 15, 3));
        owner.m_20219_(Vec3.m_82512_(pos));
        // Covers 2 fragility values by 4 velocities by 3 previous yaws, which is 24 cases.
        for (boolean fragile : new boolean[] { false, true }) {
        // The small vertical components make gravity change the pitch during the tick, and the
        // sideways velocity checks the yaw.
        for (Vec3 velocity : new Vec3[] { new Vec3(0, 0, 1), new Vec3(0.01, 0.2, -1), new Vec3(-0.01, -0.2, -1), new Vec3(1, 0, 0) }) {
            // Previous yaws of 179 and -179 sit on the wrap boundary, so angle interpolation must
            // match vanilla across it.
            for (float previous : new float[] { 0, 179, -179 }) {
                FrostShardEntity shard = new FrostShardEntity(level, owner, 1,
                        1, 0, fragile, false);
                shard.m_146884_(Vec3.m_82512_(pos));
                shard.m_20256_(velocity);
                shard.m_146922_(previous);
                shard.m_146926_(0);
                // The previous yaw and pitch are set by hand so that both projectiles start each
                // tick from the same rotation history.
                shard.f_19859_ = previous;
                shard.f_19860_ = 0;
                shard.m_8119_();
                Snowball nativeProjectile = new Snowball(level, owner);
                nativeProjectile.m_146884_(Vec3.m_82512_(pos));
                nativeProjectile.m_20256_(velocity);
                nativeProjectile.m_146922_(previous);
                nativeProjectile.m_146926_(0);
                nativeProjectile.f_19859_ = previous;
                nativeProjectile.f_19860_ = 0;
                nativeProjectile.m_8119_();
                // Pitch, yaw and previous yaw must match the snowball within 1e-5 after one tick.
                test.m_246336_(Math.abs(shard.m_146909_() - nativeProjectile.m_146909_()) < 1.0E-5
                        && Math.abs(shard.m_146908_() - nativeProjectile.m_146908_()) < 1.0E-5
                        && Math.abs(shard.f_19859_ - nativeProjectile.f_19859_) < 1.0E-5,
                        "Rotation matches the actual native projectile tick");
                shard.m_146870_();
                nativeProjectile.m_146870_();
            }
        }}
        VelleNix.LOGGER.info("PASS frostOrientationUsesPostGravityMotionAndWrappedPreviousAngles: "
                + "24 gravity/heading/previous-angle cases");
        test.m_177412_();
    }
}
