// Stand-in for the game's Creeper: charged as its save says, and swelling or lit before it blows.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private boolean powered;
    private boolean ignited;
    /**
     * Never changes here; the game's swell goal sets it.
     */
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** isPowered */
    public boolean m_7090_() {
        return powered;
    }

    /** isIgnited */
    public boolean m_32311_() {
        return ignited;
    }

    /** ignite */
    public void m_32312_() {
        ignited = true;
    }

    /** getSwellDir: 1 while swelling toward the blast, -1 while shrinking back */
    public int m_32310_() {
        return swellDir;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        powered = tag.m_128471_("powered");
        if (tag.m_128471_("ignited")) {
            m_32312_();
        }
    }
}
