/*
 * Game tests for the runic shield rules. One test drives the real hurt event handler; the others
 * call RunicShieldState directly with millisecond timestamps. Each test sets equipment totals by
 * hand and fills charge with interval-zero recharge calls whose payment succeeds. It then asserts
 * amounts, charge and upgrade counts after each hit or equipment change.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;

/**
 * Exercises the actual Forge LivingHurtEvent callback.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class RunicShieldServerTests {
    private RunicShieldServerTests() {}

    @GameTest(template = "wand_test_empty")
    public static void actualHurtCallbackHonorsBypassesOverflowAndEmergency(GameTestHelper test) {
        // The shield is fetched through RunicShieldEvents.state so the hurt handler below works on
        // this same state object.
        FakePlayer player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "RunicAudit"));
        RunicShieldState state = RunicShieldEvents.state(player);
        // Maximum 20, two healing upgrades and one emergency upgrade, no kinetic.
        state.equipment(new RunicShieldState.Equipment(20, 0, 0, 2, 1));
        // With interval 0 and nextCycle starting at 0, the calls at times 1, 2 and 3 each add a
        // point, giving charge 3.
        for (int i = 1; i <= 3; i++) state.recharge(i, 0, () -> true);

        DamageSources sources = player.m_269291_();
        // Every bypass source must leave the amount at 5 and the charge at 3.
        for (DamageSource bypass : List.of(sources.m_269063_(), sources.m_269251_(),
                sources.m_269341_(), sources.m_269064_())) {
            LivingHurtEvent event = new LivingHurtEvent(player, bypass, 5);
            RunicShieldEvents.hurt(event);
            test.m_246336_(event.getAmount() == 5 && state.charge() == 3,
                    "The four old bypass sources must neither absorb nor trigger upgrades");
        }

        // 0.25 is less than charge 3, so charge becomes 2.75 and the amount becomes 0; charge()
        // would round 2.75 up to 3, hence exactCharge.
        LivingHurtEvent fractional = new LivingHurtEvent(player, sources.m_268989_(), 0.25F);
        RunicShieldEvents.hurt(fractional);
        test.m_246336_(fractional.getAmount() == 0 && state.exactCharge() == 2.75F,
                "Fractional damage preserves fractional shield points");

        // 5 exceeds 2.75, so 2.25 passes through and charge hits zero. Healing then fires with 2,
        // and emergency refills to min(20, 8 × 1) = 8.
        LivingHurtEvent overflow = new LivingHurtEvent(player, sources.m_269425_(), 5);
        RunicShieldEvents.hurt(overflow);
        MobEffectInstance regeneration = player.m_21124_(MobEffects.f_19605_);
        test.m_246336_(overflow.getAmount() == 2.25F && state.charge() == 8,
                "Emergency restores eight points without erasing current overflow");
        test.m_246336_(regeneration != null && regeneration.m_19557_() == 240
                        && regeneration.m_19564_() == 2,
                "Healing upgrade applies the original duration and count-based amplifier");

        // 9 against 8 leaves 1 through. Emergency's 60 000 ms cooldown blocks a second refill, so
        // charge stays 0 and the shield counts as broken.
        LivingHurtEvent repeated = new LivingHurtEvent(player, sources.m_269425_(), 9);
        RunicShieldEvents.hurt(repeated);
        test.m_246336_(repeated.getAmount() == 1 && state.charge() == 0,
                "A second immediate break cannot reuse emergency reserve");
        VelleNix.LOGGER.info("PASS actualHurtCallbackHonorsBypassesOverflowAndEmergency");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void rechargeRequiresPaymentAndStrictWallClockBoundary(GameTestHelper test) {
        // A charged count of 1 shortens the 2000 ms interval to 1500.
        RunicShieldState shield = new RunicShieldState();
        shield.equipment(new RunicShieldState.Equipment(3, 1, 0, 0, 0));
        // The payment fails, so no point is added and nextCycle stays 0.
        test.m_246336_(!shield.recharge(1000, 2000, () -> false) && shield.charge() == 0,
                "Failed vis payment must not grant charge or advance the timer");
        // Success at 1000 gives charge 1 and sets nextCycle to 1000 + 1500 = 2500.
        test.m_246336_(shield.recharge(1000, 2000, () -> true) && shield.charge() == 1,
                "Successful payment restores exactly one point");
        // At 2500 the check nextCycle >= now returns false before the supplier runs, so the
        // throwing supplier is never reached.
        test.m_246336_(!shield.recharge(2500, 2000, () -> {
            throw new AssertionError("No payment at the exact deadline");
        }), "Charged upgrade subtracts 500 ms, and deadline comparison remains strict");
        // At 2501 a point is added and nextCycle becomes 4001.
        test.m_246336_(shield.recharge(2501, 2000, () -> true), "The next millisecond may recharge");
        // At 4002 only the third point is added, even though more than one interval has passed
        // since 2501.
        test.m_246336_(shield.recharge(4002, 2000, () -> true) && shield.charge() == 3,
                "One cycle never restores more than one point");
        // Charge 3 equals the maximum, so recharge returns before calling the supplier.
        test.m_246336_(!shield.recharge(9999, 2000, () -> {
            throw new AssertionError("Full shield must not consume vis");
        }), "Full shields stop paying");
        VelleNix.LOGGER.info("PASS rechargeRequiresPaymentAndStrictWallClockBoundary");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void fractionalHitsAndOverflowPreserveExactCharge(GameTestHelper test) {
        RunicShieldState shield = new RunicShieldState();
        shield.equipment(new RunicShieldState.Equipment(3, 0, 0, 0, 0));
        for (int i = 1; i <= 3; i++) shield.recharge(i, 0, () -> true);

        // Charge 3 minus 0.25 leaves 2.75.
        RunicShieldState.Hit fractional = shield.hurt(0.25f, 10);
        test.m_246336_(fractional.shielded() && fractional.remainder() == 0
                && shield.exactCharge() == 2.75f, "Fractional hits consume only the actual damage");
        // 3.5 minus 2.75 gives remainder 0.75 and charge 0, and no upgrade refills it.
        RunicShieldState.Hit overflow = shield.hurt(3.5f, 11);
        test.m_246336_(overflow.remainder() == 0.75f && overflow.broken() && shield.charge() == 0,
                "Damage exceeding remaining charge passes through unchanged");
        // Charge 0 makes hurt return an unshielded Hit that carries the full damage.
        test.m_246336_(!shield.hurt(1, 12).shielded(), "An empty shield cannot suppress damage");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void breakUpgradesHaveIndependentCooldownsAndEmergencyDoesNotEraseOverflow(GameTestHelper test) {
        RunicShieldState shield = new RunicShieldState();
        // One kinetic, two healing and one emergency upgrade, with only one point charged before
        // the first hit.
        shield.equipment(new RunicShieldState.Equipment(20, 0, 1, 2, 1));
        shield.recharge(1, 0, () -> true);

        // At 1000, 5 minus 1 leaves 4 over. Kinetic and healing cooldowns move to 21 000,
        // emergency to 61 000, and charge refills to 8.
        RunicShieldState.Hit first = shield.hurt(5, 1000);
        test.m_246336_(first.kinetic() == 1 && first.healing() == 2 && first.emergency() == 1
                && shield.charge() == 8 && !first.broken(),
                "All three break effects run before emergency reserve prevents the shared pause");
        test.m_246336_(first.remainder() == 4,
                "Emergency reserve does not retroactively absorb this hit's overflow");

        // At 1001 every cooldown is in the future, so 9 minus 8 breaks the shield with no effects.
        RunicShieldState.Hit second = shield.hurt(9, 1001);
        test.m_246336_(second.kinetic() == 0 && second.healing() == 0 && second.emergency() == 0
                && second.broken(), "Cooldowns suppress repeated break effects");

        // nextCycle is still 1 from the setup call, so this adds one point.
        shield.recharge(21_001, 0, () -> true);
        // 21 000 < 21 001 re-enables kinetic and healing, while emergency stays blocked until
        // after 61 000.
        RunicShieldState.Hit third = shield.hurt(2, 21_001);
        test.m_246336_(third.kinetic() == 1 && third.healing() == 2 && third.emergency() == 0,
                "Kinetic and healing recover after 20 s, emergency needs 60 s");

        shield.recharge(61_001, 0, () -> true);
        // 61 000 < 61 001, so the emergency reserve fires again and refills to 8.
        RunicShieldState.Hit fourth = shield.hurt(2, 61_001);
        test.m_246336_(fourth.emergency() == 1 && shield.charge() == 8,
                "Emergency reserve becomes available after its separate cooldown");
        VelleNix.LOGGER.info("PASS breakUpgradesHaveIndependentCooldownsAndEmergencyDoesNotEraseOverflow");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void equipmentChangesClampExistingChargeWithoutGrantingFreePoints(GameTestHelper test) {
        RunicShieldState shield = new RunicShieldState();
        shield.equipment(new RunicShieldState.Equipment(4, 0, 0, 0, 0));
        for (int i = 1; i <= 4; i++) shield.recharge(i, 0, () -> true);
        // Charge 4 is clamped to min(4, 1) = 1.
        shield.equipment(new RunicShieldState.Equipment(1, 0, 0, 0, 0));
        test.m_246336_(shield.charge() == 1, "Removing equipment clamps charge to the reduced maximum");
        // The clamp only lowers charge, so a larger maximum leaves it at 1.
        shield.equipment(new RunicShieldState.Equipment(10, 0, 0, 0, 0));
        test.m_246336_(shield.charge() == 1, "Equipping larger capacity does not refill it");
        // max(0, min(1, -1)) = 0, and recharge returns false because the maximum is not positive.
        shield.equipment(new RunicShieldState.Equipment(-1, 0, 0, 0, 0));
        test.m_246336_(shield.charge() == 0 && !shield.recharge(100, 0, () -> true),
                "Nonpositive legacy totals disable the shield");
        VelleNix.LOGGER.info("PASS equipmentChangesClampExistingChargeWithoutGrantingFreePoints");
        test.m_177412_();
    }
}
