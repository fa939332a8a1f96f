// Stand-in for Forge's LivingDropsEvent: a dying living entity's drops, before they reach the level;
// listeners may add or remove drops, and canceling it drops nothing.
package net.minecraftforge.event.entity.living;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;
    private final Collection<ItemEntity> drops;
    private final boolean recentlyHit;

    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, boolean recentlyHit) {
        super(entity);
        this.source = source;
        this.drops = drops;
        this.recentlyHit = recentlyHit;
    }

    public DamageSource getSource() {
        return source;
    }

    /** The drops, changeable in place. */
    public Collection<ItemEntity> getDrops() {
        return drops;
    }

    /** Whether a player hit the entity shortly before it died. */
    public boolean isRecentlyHit() {
        return recentlyHit;
    }
}
