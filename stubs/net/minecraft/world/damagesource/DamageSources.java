// Stand-in for the game's DamageSources: a level's ready-made damage sources.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource inFire = new DamageSource("inFire", DamageTypes.f_268631_, null);
    private final DamageSource magic = new DamageSource("magic", DamageTypes.f_268515_, null);
    private final DamageSource fall = new DamageSource("fall", DamageTypes.f_268671_, null);
    private final DamageSource drown = new DamageSource("drown", DamageTypes.f_268722_, null);
    private final DamageSource starve = new DamageSource("starve", DamageTypes.f_268441_, null);
    private final DamageSource fellOutOfWorld = new DamageSource("outOfWorld", DamageTypes.f_268724_, null);
    private final DamageSource wither = new DamageSource("wither", DamageTypes.f_268493_, null);

    /** inFire */
    public DamageSource m_269387_() {
        return inFire;
    }

    /** magic */
    public DamageSource m_269425_() {
        return magic;
    }

    /** fall */
    public DamageSource m_268989_() {
        return fall;
    }

    /** drown */
    public DamageSource m_269063_() {
        return drown;
    }

    /** starve */
    public DamageSource m_269064_() {
        return starve;
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return fellOutOfWorld;
    }

    /** thrown: a thrown projectile, credited to whoever threw it */
    public DamageSource m_269390_(net.minecraft.world.entity.Entity projectile, net.minecraft.world.entity.Entity thrower) {
        return new DamageSource("thrown", DamageTypes.f_268679_, projectile, thrower);
    }

    /** indirectMagic: magic sent by one entity, credited to another */
    public DamageSource m_269104_(net.minecraft.world.entity.Entity source, net.minecraft.world.entity.Entity indirect) {
        return new DamageSource("indirectMagic", DamageTypes.f_268530_, source, indirect);
    }

    /** wither */
    public DamageSource m_269251_() {
        return wither;
    }

    /** playerAttack: a hit by the player */
    public DamageSource m_269075_(net.minecraft.world.entity.player.Player player) {
        return new DamageSource("player", DamageTypes.f_268464_, player);
    }

    /** arrow: an arrow, credited to whoever shot it */
    public DamageSource m_269418_(net.minecraft.world.entity.projectile.AbstractArrow arrow, net.minecraft.world.entity.Entity shooter) {
        return new DamageSource("arrow", net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_268580_,
            new net.minecraft.resources.ResourceLocation("minecraft", "arrow")), arrow, shooter);
    }

    /** thorns: what a thorny defender deals back */
    public DamageSource m_269374_(net.minecraft.world.entity.Entity source) {
        return new DamageSource("thorns", net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_268580_,
            new net.minecraft.resources.ResourceLocation("minecraft", "thorns")), source);
    }

    /** mobAttack: a mob's blow */
    public DamageSource m_269333_(net.minecraft.world.entity.LivingEntity mob) {
        return new DamageSource("mob", DamageTypes.f_268566_, mob);
    }
}
