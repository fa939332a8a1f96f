/*
 * Makes a golem fish in water found within half its range. m_8036_ picks a target and its bite
 * quality. m_8056_ spawns and casts a bobber and sets a bite delay. m_8037_ counts that delay
 * down; when it runs out, it drops loot at the target, flings it toward the golem and removes the
 * bobber. Clearing target ends the cast, and m_8041_ discards any bobber and sets ticks to -1.
 */
package vellenix.content;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.crafting.RecipeType;

public class GolemFishGoal extends Goal {
    private final GolemWorkHost host;
    private final int radius;
    private BlockPos target;
    private GolemBobberEntity bobber;
    private int ticks;
    private int biteDelay;
    private float quality;

    public GolemFishGoal(GolemWorkHost host) {
        this.host = host;
        // Half the range rounded up: range 9 gives 5.
        this.radius = (int) Math.ceil(host.configuration().range() / 2F);
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public boolean m_8036_() {
        // Starts only when no cast is pending, when the mob's f_19797_ is a multiple of workDelay
        // (at least 1), and when navigation reports m_26571_.
        if (!host.workEnabled() || !(host.mob().m_9236_() instanceof ServerLevel level)
                || target != null || ticks > 0 || host.mob().f_19797_ % Math.max(1, host.workDelay()) != 0
                || !host.mob().m_21573_().m_26571_())
            return false;
        // A bobber left from an earlier cast is discarded before a new target is chosen.
        if (bobber != null)
            bobber.m_146870_();
        target = GolemFishingWater.find(host, radius);
        if (target == null)
            return false;
        quality = GolemFishingWater.quality(level, target).bite();
        return true;
    }

    @Override
    public void m_8056_() {
        var level = (ServerLevel) host.mob().m_9236_();
        bobber = TCEntities.GOLEM_BOBBER.get().m_20615_(level);
        if (bobber == null) {
            target = null;
            return;
        }
        bobber.cast(host.mob(), target);
        if (!level.m_7967_(bobber)) {
            target = null;
            bobber = null;
            return;
        }
        level.m_6269_(null, host.mob(), SoundEvents.f_11941_, SoundSource.NEUTRAL, 0.5F, 1);
        // 100 plus 0 to 500, minus 15 per strength, minus quality times 50000, floored at 40. A
        // roll of 200 with strength 2 and quality 0.001 gives 220.
        biteDelay = Math.max(40, 100 + level.f_46441_.m_188503_(501)
                - host.configuration().strength() * 15 - (int) (quality * 50_000));
        // Upper limit on the cast; m_8045_ stops once it reaches 0, and it counts down even before
        // a bite can start.
        ticks = 1200;
        host.rightArm();
    }

    @Override
    public boolean m_8045_() {
        return host.workEnabled() && bobber != null && bobber.m_6084_()
                && target != null && ticks > 0;
    }

    @Override
    public void m_8037_() {
        if (target == null || !(host.mob().m_9236_() instanceof ServerLevel level))
            return;
        host.mob().m_21563_().m_24950_(target.m_123341_() + 0.5D, target.m_123342_() + 1D,
                target.m_123343_() + 0.5D, 30F, 30F);
        var config = host.configuration();
        --ticks;
        // The bite delay only advances while the bobber reports m_20069_.
        if (!bobber.m_20069_())
            return;
        // Each call lowers the delay by 0, 1 or 2. It adds one at 25% when m_46758_ holds above
        // the target, and removes one at 50% when m_45527_ does not.
        int decrement = 1;
        if (level.f_46441_.m_188501_() < 0.25F && level.m_46758_(target.m_7494_()))
            ++decrement;
        if (level.f_46441_.m_188501_() < 0.5F && !level.m_45527_(target.m_7494_()))
            --decrement;
        biteDelay -= decrement;
        if (biteDelay > 0)
            return;
        host.rightArm();
        int rolls = 1;
        // Each level of upgrade 0 adds a 10% chance of a second loot roll, so level 3 gives 30%.
        if (config.upgrades(0) > 0
                && level.f_46441_.m_188503_(10) < config.upgrades(0))
            ++rolls;
        for (int index = 0; index < rolls; ++index) {
            float roll = level.f_46441_.m_188501_();
            var pool = GolemFishingWater.pool(roll, config, GolemFishingWater.quality(level, target));
            for (var stack : GolemFishingLoot.nativeLoot(level, pool, bobber, config.upgrades(4))) {
                // With upgrade 2, each stack is replaced by the result of a matching recipe of
                // type f_44108_ if one exists, and the item also gets m_20254_(2).
                if (config.upgrades(2) > 0) {
                    var input = new SimpleContainer(stack);
                    var smelted = level.m_7465_().m_44015_(RecipeType.f_44108_, input, level);
                    if (smelted.isPresent())
                        stack = smelted.get().m_5874_(input, level.m_9598_());
                }
                var item = new ItemEntity(level, target.m_123341_() + 0.5D, target.m_123342_() + 1D,
                        target.m_123343_() + 0.5D, stack);
                if (config.upgrades(2) > 0)
                    item.m_20254_(2);
                item.m_32010_(20);
                // Velocity aims from the target back toward the mob with random jitter. For dx 0,
                // dy 4, dz 3, the distance is 5 and the vertical speed is 0.4 plus sqrt 5 times
                // 0.08, about 0.58.
                double dx = host.mob().m_20185_() + level.f_46441_.m_188501_() - level.f_46441_.m_188501_()
                        - target.m_123341_() + 0.5D;
                double dy = host.mob().m_20186_() - target.m_123342_() + 1D;
                double dz = host.mob().m_20189_() + level.f_46441_.m_188501_() - level.f_46441_.m_188501_()
                        - target.m_123343_() + 0.5D;
                double distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                item.m_20334_(dx * 0.1D, dy * 0.1D + (float) Math.sqrt(distance) * 0.08D, dz * 0.1D);
                level.m_7967_(item);
            }
        }
        if (bobber != null) {
            bobber.m_5496_(SoundEvents.f_11917_, 0.15F, 1
                    + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.4F);
            level.m_8767_(ParticleTypes.f_123769_, bobber.m_20185_(), bobber.m_20186_() + 0.5D,
                    bobber.m_20189_(), 20 + level.f_46441_.m_188503_(20), 0.10000000149011612D,
                    0D, 0.10000000149011612D, 0D);
            bobber.m_146870_();
        }
        // Clearing target makes m_8045_ fail, which ends the cast.
        target = null;
    }

    @Override
    public void m_8041_() {
        if (bobber != null)
            bobber.m_146870_();
        target = null;
        // Set to -1 so the ticks check in m_8036_ passes again.
        ticks = -1;
    }
}
