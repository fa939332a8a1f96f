/*
 * A small hostile mob that hunts players and removes itself once it has lived past its lifetime.
 * Its target filter, haunts, compares each player's display name with the viewer name held in
 * synced entity data; an empty name lets it go after any player. The viewer name is registered
 * empty when the entity is built and is saved and loaded under the "Viewer" key. The lifetime
 * check runs on the server only.
 */
package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A mind spider: a small spider out of a warped mind, seen only by the player it haunts (or by all
 * when it haunts no one), which it alone goes after. It fades after 30 seconds.
 */
public class MindSpiderEntity extends Monster {
    /**
     * Synced so clients can read the viewer name too; an empty string means the spider haunts
     * every player.
     */
    private static final EntityDataAccessor<String> VIEWER =
            SynchedEntityData.m_135353_(MindSpiderEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Measured in ticks, so 600 at 20 ticks a second is 30 seconds.
     */
    private static final int LIFETIME = 600;

    public MindSpiderEntity(EntityType<? extends MindSpiderEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 1.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A new spider starts with no viewer, so it hunts any player until a name is loaded.
        f_19804_.m_135372_(VIEWER, "");
    }

    /** The name of the player who sees the spider; empty for everyone. */
    public String viewer() {
        return f_19804_.m_135370_(VIEWER);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
        // The first false lets it pick a player it cannot see; haunts filters out everyone but its
        // viewer.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, 0, false, false, this::haunts));
    }

    private boolean haunts(LivingEntity entity) {
        // The match is exact and case-sensitive: a viewer of "Alex" matches only a player whose
        // name reads "Alex".
        return viewer().isEmpty() || entity.m_7755_().getString().equals(viewer());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The age check runs only on the server, so the discard happens there. With the strict
        // comparison the spider goes on its 601st tick.
        if (!m_9236_().f_46443_ && f_19797_ > LIFETIME) m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Viewer", viewer());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag with no "Viewer" entry reads as an empty string, so such a spider hunts everyone.
        f_19804_.m_135381_(VIEWER, tag.m_128461_("Viewer"));
    }
}
