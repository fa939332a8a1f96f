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
    private int element;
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
        // A missing entity type registration fails here with a null-pointer error rather than
        // returning a half-built arrow.
        PrimalArrowEntity arrow = Objects.requireNonNull(TCEntities.PRIMAL_ARROW.get().create(owner.level()));
        // The clamped value is stored, but the damage and knockback checks below read the raw
        // argument, so an out-of-range element such as 9 gets the 0.8 damage factor and a stored
        // element of 5.
        arrow.element = Mth.clamp(element, 0, 5);
        arrow.setOwner(owner);
        arrow.setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        // Element 3 gives 2.1 * 1.5 = 3.15, elements 4 and 5 give 2.1 * 0.8 = 1.68, and the rest
        // keep 2.1.
        arrow.setBaseDamage(2.1 * (element == 3 ? 1.5 : element >= 4 ? 0.8 : 1));
        if (element == 3) {
            // Goes through the override below, which adds one, so an element 3 arrow starts with
            // knockback 1.
            arrow.setKnockback(0);
        }
        // Only players may collect the arrow back, so arrows from other shooters never return
        // ammunition.
        arrow.pickup = owner instanceof Player ? Pickup.ALLOWED : Pickup.DISALLOWED;
        return arrow;
    }

    /** Creates and launches an elemental projectile along the owner's view direction. */
    public static PrimalArrowEntity launch(LivingEntity owner, float pull, int element) {
        PrimalArrowEntity arrow = create(owner, element);
        // Speed scales with draw, so a full pull of 1 launches at 1.5 and the tests' pull of 2 at
        // 3.0, with inaccuracy 1.
        arrow.shootFromRotation(owner, owner.getXRot(), owner.getYRot(), 0, pull * 1.5F, 1);
        return arrow;
    }

    @Override
    public void setKnockback(int strength) {
        // Every later knockback assignment, including enchantment punch, gets the element 3 bonus
        // on top.
        super.setKnockback(strength + (element == 3 ? 1 : 0));
    }

    @Override
    protected ItemStack getPickupItem() {
        // Indexes the item list by element, which relies on the element staying within 0 to 5.
        return new ItemStack(TCItems.PRIMAL_ARROWS.get(element).get());
    }

    @Override
    public void tick() {
        super.tick();
        // Counts consecutive ticks spent stuck in the ground and resets to zero as soon as the
        // arrow is moving.
        groundTicks = inGround ? groundTicks + 1 : 0;
    }

    /** Air, fire and order use their own damage types; the other elements keep the ordinary arrow damage. */
    public DamageSource elementalDamageSource(DamageSource ordinary) {
        if (element != 0 && element != 1 && element != 4) {
            return ordinary;
        }
        // Element 4 is the only case left here, since the early return excludes everything but 0,
        // 1 and 4.
        String id = element == 0 ? "air_arrow" : element == 1 ? "fire_arrow" : "order_arrow";
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("thaumcraft:" + id));
        // With no owner the arrow itself is credited as the attacker.
        return new DamageSource(level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key), this,
                getOwner() == null ? this : getOwner());
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        if (element == 1) {
            // Fire lasts five seconds; the water branch below puts fire out instead.
            target.setSecondsOnFire(5);
        }
        if (element == 2) {
            target.clearFire();
            // Amplifier 4 means slowness level five for 200 ticks, the effect owner being the
            // shooter.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 4), getOwner());
        }
        if (element == 4) {
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 4), getOwner());
        }
        if (element == 5) {
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, 100), getOwner());
        }
    }

    /** Returns false when the target rejects the damage, in which case no elemental effects are applied. */
    public boolean inflictElementDamage(Entity target) {
        // Damage is speed times base damage, rounded up, so a speed of 1 and base 5 deal exactly
        // 5.
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * getBaseDamage(), 0, Integer.MAX_VALUE));
        if (isCritArrow()) {
            // The long addition stops a huge base damage from overflowing past Integer.MAX_VALUE;
            // the bonus is up to half the damage plus one.
            damage = (int) Math.min(Integer.MAX_VALUE,
                    damage + (long) random.nextInt(damage / 2 + 2));
        }
        boolean hit = target.hurt(elementalDamageSource(damageSources().arrow(this, getOwner())), damage);
        // Effects follow only an accepted hit, so invulnerable targets get no element effect.
        if (hit && target instanceof LivingEntity living) doPostHurtEffects(living);
        return hit;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Stored as a byte because the element range 0 to 5 fits, and the spawn data uses the same
        // width.
        tag.putByte("type", (byte) element);
        tag.putInt("GroundTicks", groundTicks);
        // Saved after the element bonus was added, so loading restores it through the superclass
        // to avoid adding it a second time.
        tag.putInt("ElementalKnockback", getKnockback());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        element = Mth.clamp(tag.getByte("type"), 0, 5);
        groundTicks = Math.max(0, tag.getInt("GroundTicks"));
        super.setKnockback(tag.contains("ElementalKnockback") ? Math.max(0, tag.getInt("ElementalKnockback"))
                : element == 3 ? 1 : 0);
        // Only recomputes base damage when the parent class found no saved damage, keeping any
        // enchantment bonus that was saved.
        if (!tag.contains("damage")) setBaseDamage(2.1 * (element == 3 ? 1.5 : element >= 4 ? 0.8 : 1));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        // Uses the Forge spawn packet so that writeSpawnData runs and the client learns the
        // element.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.writeByte(element);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        // Clamped on read so a bad byte from the network cannot break the item lookup by element.
        element = Mth.clamp(buffer.readByte(), 0, 5);
    }
}
