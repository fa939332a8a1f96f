package vellenix.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Held in use, the sword lifts its wielder, breaks falls and pushes nearby mobs away, wearing one
 * point every twenty ticks. A hit also strikes the mobs standing beside the target.
 */
public class ElementalSwordItem extends SwordItem {
    /**
     * Tier: 1000 uses, speed 8, damage bonus 3, level 3, enchantability 18, repaired with
     * thaumium.
     */
    private static final Tier TIER = new Tier() {
        @Override public int m_6609_() { return 1000; }
        @Override public float m_6624_() { return 8.0F; }
        @Override public float m_6631_() { return 3.0F; }
        @Override public int m_6604_() { return 3; }
        @Override public int m_6601_() { return 18; }
        @Override public Ingredient m_6282_() { return Ingredient.m_43929_(TCItems.material(MaterialType.THAUMIUM)); }
    };
    /**
     * 72000 ticks is an hour at twenty ticks a second, so in practice use lasts until the player
     * lets go.
     */
    private static final int USE_TICKS = 72000;
    private static final int WEAR_INTERVAL = 20;
    // Each tick of use adds this much upward speed, never carrying the wielder above the cap.
    private static final float LIFT = 0.08F;
    private static final float RISE_CAP = 0.2F;
    // Falling speed and the fall distance built up so far are both divided by this each tick.
    private static final double FALL_DAMPING = 1.2;
    private static final double REPULSION_RANGE = 2.0;
    private static final double REPULSION_SPEED = 0.3;
    // How far around the struck mob the side hits reach, across and up.
    private static final double SIDE_REACH = 1.0;
    private static final double SIDE_HEIGHT = 0.25;

    public ElementalSwordItem() {
        super(TIER, 3, -2.4F, new Item.Properties());
    }

    public Rarity m_41460_(ItemStack stack) {
        return Rarity.RARE;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Use starts at once, with no other check.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        Vec3 motion = entity.m_20184_();
        float rise = (float) motion.f_82480_;
        if (rise < 0.0F) {
            // A fall is slowed: a speed of -0.6 becomes -0.5. Rising is left as it is.
            rise = (float) (rise / FALL_DAMPING);
            entity.f_19789_ /= (float) FALL_DAMPING;
        }
        // Then the lift is added and capped: -0.5 + 0.08 gives -0.42, while 0.15 gives 0.2, not
        // 0.23.
        rise = Math.min(rise + LIFT, RISE_CAP);
        entity.m_20334_(motion.f_82479_, rise, motion.f_82481_);
        // Motion changes on both sides; pushing and wear happen only on the server.
        if (level.f_46443_) {
            return;
        }
        repel(level, entity);
        // The first tick of use wears the sword, then every twentieth tick after it.
        if ((m_8105_(stack) - remaining) % WEAR_INTERVAL == 0) {
            stack.m_41622_(1, entity, user -> user.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
        }
    }

    private static void repel(Level level, LivingEntity user) {
        double x = user.m_20185_();
        double y = user.m_20186_();
        double z = user.m_20189_();
        // A box reaching 2 blocks every way from the wielder's feet, 4 across.
        AABB area = new AABB(x, y, z, x, y, z).m_82400_(REPULSION_RANGE);
        for (LivingEntity other : level.m_6443_(LivingEntity.class, area, other -> other != user)) {
            Vec3 away = new Vec3(other.m_20185_() - x, 0.0, other.m_20189_() - z);
            double length = Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_);
            // A mob standing exactly on the wielder has no direction to be pushed in.
            if (length > 0.0) {
                // The push is 0.3 straight away from the wielder whatever the distance. A mob 1
                // east and 1 north gets about 0.21 on each axis.
                other.m_5997_(away.f_82479_ / length * REPULSION_SPEED, 0.0, away.f_82481_ / length * REPULSION_SPEED);
            }
        }
    }

    /**
     * Strikes the mobs beside the target; the target itself is left to the ordinary attack that
     * follows. The player's own pets are spared.
     */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        // Side hits happen only on the server. Returning false lets the ordinary attack on the
        // target go on.
        if (player.m_9236_().f_46443_) {
            return false;
        }
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();
        // The box is 2 blocks across and half a block tall, centred on the target's feet.
        AABB area = new AABB(x - SIDE_REACH, y - SIDE_HEIGHT, z - SIDE_REACH, x + SIDE_REACH, y + SIDE_HEIGHT, z + SIDE_REACH);
        // The player, the target and dead mobs are left out, and so are tamed animals the player
        // owns.
        for (LivingEntity side : player.m_9236_().m_6443_(LivingEntity.class, area,
                other -> other != player && other != entity && other.m_6084_()
                        && !(other instanceof TamableAnimal pet && pet.m_21830_(player)))) {
            ElementalSwordCombat.attack(player, side);
        }
        return false;
    }
}
