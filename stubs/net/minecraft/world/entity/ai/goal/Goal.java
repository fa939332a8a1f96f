// Stand-in for the game's Goal: one thing a mob may want to do, started, ticked and stopped by its
// goal selector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse */
    public abstract boolean m_8036_();

    /** canContinueToUse: as long as it could start */
    public boolean m_8045_() {
        return m_8036_();
    }

    /** isInterruptable: a goal of higher priority may take its flags */
    public boolean m_6767_() {
        return true;
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** requiresUpdateEveryTick: the host ticks every running goal every tick anyway */
    public boolean m_183429_() {
        return false;
    }

    /** tick */
    public void m_8037_() {
    }

    /** setFlags */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** getFlags */
    public EnumSet<Flag> m_7684_() {
        return flags;
    }

    /** Flag: the part of the mob a goal takes over */
    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
