// Stand-in for the game's Monster: the hostile mobs.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * checkMonsterSpawnRules: not on peaceful, in the dark (no brighter than a random 0 to 7; the
     * host's blocks give off no light, so only sky light counts), on something to stand on.
     */
    public static boolean m_219013_(net.minecraft.world.entity.EntityType<? extends Monster> type,
            net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.entity.MobSpawnType reason,
            net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        return level.m_46791_() != net.minecraft.world.Difficulty.PEACEFUL && level.m_46803_(pos) <= random.m_188503_(8)
                && net.minecraft.world.entity.Mob.m_217057_(type, level, reason, pos, random);
    }

    /** createMonsterAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_33035_() {
        return net.minecraft.world.entity.Mob.m_21552_().m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
    }
}
