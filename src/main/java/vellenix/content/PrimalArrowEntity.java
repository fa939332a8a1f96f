/*
 * Elemental arrow entity whose element index, kept in 0..5, selects its base damage, knockback,
 * damage type, on-hit effects and the item returned on pickup. create and launch build and aim the
 * projectile, and PrimalArrowItem reaches it through create. inflictElementDamage works out damage
 * from speed and base damage and applies it through elementalDamageSource. Only when the target
 * accepts the hit does it run the on-hit effects. The element and a ground-tick counter travel
 * through entity NBT, and the element alone travels in the Forge spawn payload so the client copy
 * matches.
 */
package vellenix.content;

import java.util.Objects;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

/** Arrow projectile carrying one of six elements that alter its damage, knockback and hit effects. */
public class PrimalArrowEntity extends AbstractArrow implements IEntityAdditionalSpawnData {
    /**
     * Element index, clamped to 0..5 wherever it is set from outside; it also indexes
     * TCItems.PRIMAL_ARROWS.
     */
    private int element;
    /**
     * Consecutive ticks spent in the ground, reset to zero whenever the arrow is not in the
     * ground.
     */
    private int groundTicks;

    public PrimalArrowEntity(EntityType<? extends PrimalArrowEntity> type, Level level) {
        super(type, level);
    }

    public int element() {
        return element;
    }

    public int groundTicks() {
        return groundTicks;
    }

    /** Creates a projectile and applies the element's damage and knockback modifiers. */
    public static PrimalArrowEntity create(LivingEntity owner, int element) {
        // requireNonNull turns a null result from the entity type into an immediate exception.
        PrimalArrowEntity arrow = Objects.requireNonNull(TCEntities.PRIMAL_ARROW.get().m_20615_(owner.m_9236_()));
        arrow.element = Mth.m_14045_(element, 0, 5);
        arrow.m_5602_(owner);
        arrow.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
        // Base damage is 2.1 scaled by element: element 3 gives 3.15, elements 4 and 5 give 1.68,
        // and the rest stay at 2.1.
        arrow.m_36781_(2.1 * (element == 3 ? 1.5 : element >= 4 ? 0.8 : 1));
        // The knockback override already sees element 3 here because it was set above, so passing
        // 0 stores knockback 1.
        if (element == 3) {
            arrow.m_36735_(0);
        }
        // Only player-fired arrows can be picked up.
        arrow.f_36705_ = owner instanceof Player ? Pickup.ALLOWED : Pickup.DISALLOWED;
        return arrow;
    }

    /** Creates and launches an elemental projectile along the owner's view direction. */
    public static PrimalArrowEntity launch(LivingEntity owner, float pull, int element) {
        PrimalArrowEntity arrow = create(owner, element);
        // Speed is pull times 1.5 with inaccuracy 1; a pull of 2, as in the tests, gives speed 3.
        arrow.m_37251_(owner, owner.m_146909_(), owner.m_146908_(), 0, pull * 1.5F, 1);
        return arrow;
    }

    /**
     * Adds one to every knockback value for element 3, including the Punch level set by
     * PrimalBowEvents.enchant, so Punch 2 becomes 3.
     */
    @Override
    public void m_36735_(int strength) {
        super.m_36735_(strength + (element == 3 ? 1 : 0));
    }

    @Override
    protected ItemStack m_7941_() {
        // Relies on element staying within 0..5 to index the ammunition list.
        return new ItemStack(TCItems.PRIMAL_ARROWS.get(element).get());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs after the superclass tick so the count reflects this tick's ground state.
        groundTicks = f_36703_ ? groundTicks + 1 : 0;
    }

    /** Air, fire and order use their own damage types; the other elements keep the ordinary arrow damage. */
    public DamageSource elementalDamageSource(DamageSource ordinary) {
        // Elements 2, 3 and 5 return the caller's source unchanged.
        if (element != 0 && element != 1 && element != 4) {
            return ordinary;
        }
        String id = element == 0 ? "air_arrow" : element == 1 ? "fire_arrow" : "order_arrow";
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.parse("thaumcraft:" + id));
        // The indirect cause is the owner, or the arrow itself when there is no owner.
        return new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), this,
                m_19749_() == null ? this : m_19749_());
    }

    @Override
    protected void m_7761_(LivingEntity target) {
        // Superclass hit handling runs first, then the element's extra effect; amplifier 4 is
        // level five, and durations are in ticks.
        super.m_7761_(target);
        if (element == 1) {
            target.m_20254_(5);
        }
        if (element == 2) {
            target.m_20095_();
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 200, 4), m_19749_());
        }
        if (element == 4) {
            target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 200, 4), m_19749_());
        }
        if (element == 5) {
            target.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 100), m_19749_());
        }
    }

    /** Returns false when the target rejects the damage, in which case no elemental effects are applied. */
    public boolean inflictElementDamage(Entity target) {
        // Damage is the ceiling of speed times base damage, clamped to int range: speed 1 with
        // base damage 5 gives 5.
        int damage = Mth.m_14165_(Mth.m_14008_(m_20184_().m_82553_() * m_36789_(), 0, Integer.MAX_VALUE));
        if (m_36792_()) {
            // A critical arrow adds a random value below damage/2+2; with damage 5 the bound is 4,
            // so 0..3 extra, summed as a long so it cannot overflow.
            damage = (int) Math.min(Integer.MAX_VALUE,
                    damage + (long) f_19796_.m_188503_(damage / 2 + 2));
        }
        boolean hit = target.m_6469_(elementalDamageSource(m_269291_().m_269418_(this, m_19749_())), damage);
        // Effects only follow damage the target accepted, so an invulnerable target gets none.
        if (hit && target instanceof LivingEntity living) m_7761_(living);
        return hit;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("type", (byte) element);
        tag.m_128405_("GroundTicks", groundTicks);
        // The stored knockback already includes element 3's extra point.
        tag.m_128405_("ElementalKnockback", m_150123_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        element = Mth.m_14045_(tag.m_128445_("type"), 0, 5);
        groundTicks = Math.max(0, tag.m_128451_("GroundTicks"));
        // Writes through super to skip the override's extra point, otherwise element 3 would gain
        // one on every reload; a tag without the key falls back to 1 for element 3, else 0.
        super.m_36735_(tag.m_128441_("ElementalKnockback") ? Math.max(0, tag.m_128451_("ElementalKnockback"))
                : element == 3 ? 1 : 0);
        // Without a saved damage entry the base damage is recomputed the same way as in create.
        if (!tag.m_128441_("damage")) m_36781_(2.1 * (element == 3 ? 1.5 : element >= 4 ? 0.8 : 1));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet carries the extra spawn data written below, so the client learns
        // the element.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.writeByte(element);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        // Clamped like every other entry point, so an out-of-range byte cannot push the pickup
        // lookup out of bounds.
        element = Mth.m_14045_(buffer.readByte(), 0, 5);
    }
}
