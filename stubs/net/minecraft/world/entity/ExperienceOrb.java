// Stand-in for the game's ExperienceOrb: an orb of experience lying in the level; here it holds its value
// and the count of orbs merged into it, drifts by its motion, and is taken by a player who touches it.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    /** The orb sizes the game splits an amount into, largest first. */
    private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
    private int value;
    private int count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    /** tick: the orb drifts by its motion, which slows a little each tick (as the host's item entities, it has no gravity or ground) */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        if (!motion.equals(Vec3.f_82478_)) {
            m_6478_(MoverType.SELF, motion);
            m_20256_(motion.m_82490_(0.98D));
        }
    }

    /** playerTouch: on the server the player takes the experience of the orb and of every orb merged into it, and the orb is gone */
    @Override
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
        if (!m_9236_().f_46443_ && m_6084_()) {
            // All at once here, with no pickup delay or mending; the game takes one merged orb per
            // touch, two ticks apart.
            player.m_6756_(value * count);
            m_146870_();
        }
    }

    /** addAdditionalSaveData: open to callers, as the game's orb has it; the value and how many merged orbs it stands for */
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128376_("Value", (short) value);
        tag.m_128405_("Count", count);
    }

    /** readAdditionalSaveData: open to callers, as the game's orb has it; a count below 1 is 1 */
    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        value = tag.m_128448_("Value");
        count = Math.max(tag.m_128451_("Count"), 1);
    }

    /** getExperienceValue: the largest of the game's orb sizes that is not above the amount */
    public static int m_20782_(int amount) {
        for (int size : SIZES) {
            if (amount >= size) {
                return size;
            }
        }
        return 1;
    }

    /** getValue */
    public int m_20801_() {
        return value;
    }

    /** award: the amount as one orb at the point; nothing for zero or less */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) {
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, amount));
        }
    }
}
