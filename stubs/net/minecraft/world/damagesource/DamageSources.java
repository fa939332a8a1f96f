// Stand-in for the game's DamageSources: a level's ready-made damage sources.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource inFire = new DamageSource("inFire");
    private final DamageSource magic = new DamageSource("magic");

    /** inFire */
    public DamageSource m_269387_() {
        return inFire;
    }

    /** magic */
    public DamageSource m_269425_() {
        return magic;
    }
}
