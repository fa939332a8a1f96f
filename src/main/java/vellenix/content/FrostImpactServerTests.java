package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;

/**
 * Game tests for what a frost shard does when it hits an entity.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class FrostImpactServerTests {
    @GameTest(template = "wand_test_empty")
    public static void frostEntityReflectionSlowAndKnockbackPreserveLegacyBranches(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        Vec3 pos = Vec3.m_82512_(test.m_177449_(new BlockPos(3, 12, 3)));
        FakePlayer owner = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "FrostBranches"));
        owner.m_20219_(pos.m_82520_(0, 5, 0));
        int cases = 0;
        // The three bits of axes move the target one block along x, y and z, which sets which
        // velocity components reflect.
        for (int axes = 0; axes < 8; axes++) {
        for (boolean fragile : new boolean[] { false, true }) {
        for (boolean accepts : new boolean[] { false, true }) {
        for (int frost : new int[] { 0, 1, 3 }) {
            // The cow records each hurt call, and it adds (1, 2, 3) to its velocity only when it
            // accepts damage, which stands in for knockback.
            class Target extends Cow {
                int calls;
                DamageSource received;
                float amount;

                Target() {
                    super(EntityType.f_20557_, level);
                }

                @Override
                public boolean m_6469_(DamageSource source, float damage) {
                    calls++;
                    received = source;
                    amount = damage;
                    if (accepts) m_20256_(m_20184_().m_82520_(1, 2, 3));
                    return accepts;
                }
            }
            Target target = new Target();
            target.m_20219_(pos.m_82520_((axes & 1) == 0 ? 0 : 1, (axes & 2) == 0 ? 0 : 1, (axes & 4) == 0 ? 0 : 1));
            Vec3 before = new Vec3(0.4, 0.5, 0.6);
            target.m_20256_(before);
            // A nonzero invulnerability timer shows whether a fragile hit resets it.
            target.f_19802_ = 17;
            FrostShardEntity shard = new FrostShardEntity(level, owner, 1, 6, frost,
                    fragile, false);
            shard.m_146884_(pos);
            shard.m_20334_(1, 2, 3);
            shard.m_6532_(new EntityHitResult(target));
            // Axes that differ by block are negated, and y is scaled by 0.9, so 2 becomes -1.8.
            // Everything is then scaled by 0.66 and by the default bounce of 0.5, which is 0.33.
            Vec3 expected = new Vec3((axes & 1) == 0 ? 1 : -1,
                    (axes & 2) == 0 ? 2 : -1.8, (axes & 4) == 0 ? 3 : -3).m_82490_(0.33d);
            test.m_246336_(shard.m_20184_().m_82554_(expected) < 1.0E-6, "Entity block-coordinate reflection axes=" + axes);
            test.m_246336_(target.calls == 1 && target.amount == 6
                    && target.received.m_7640_() == shard && target.received.m_7639_() == owner
                    && target.received.m_269533_(DamageTypeTags.f_268524_), "One attributed thrown-damage call");
            MobEffectInstance slow = target.m_21124_(MobEffects.f_19597_);
            // Slowness lasts 200 ticks at amplifier frost-1, and is applied only when frost is
            // above zero and the damage was accepted.
            test.m_246336_(frost != 0 && accepts ? slow != null
                    && slow.m_19557_() == 200 && slow.m_19564_() == frost - 1 : slow == null,
                    "Slowness requires accepted damage");
            // A fragile shard scales only the velocity gained from this hit by 0.1, and the
            // velocity the target already had is kept.
            Vec3 impulse = accepts ? new Vec3(1, 2, 3).m_82490_(fragile ? 0.1d : 1) : Vec3.f_82478_;
            test.m_246336_(target.m_20184_().m_82554_(before.m_82549_(impulse)) < 1.0E-6,
                    "Scatter scales only newly caused knockback, preserving previous velocity");
            // A fragile shard is always removed on an entity hit. The target's immunity is cleared
            // only if the damage was accepted.
            test.m_246336_(shard.m_213877_() == fragile && target.f_19802_ == (fragile && accepts ? 0 : 17),
                    "Fragile clears immunity only after accepted damage");
            if (fragile) {
                shard.m_6532_(new EntityHitResult(target));
                test.m_246336_(target.calls == 1, "Removed shard cannot damage twice");
            }
            shard.m_146870_();
            target.m_146870_();
            cases++;
        }}}}
        VelleNix.LOGGER.info("PASS frostEntityReflectionSlowAndKnockbackPreserveLegacyBranches: "
                        + "{} axis/fragility/damage-acceptance/frost cases", cases);
        test.m_177412_();
    }
}
