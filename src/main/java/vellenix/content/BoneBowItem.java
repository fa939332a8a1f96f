/*
 * A bow whose charge formula, charge with bone set to true, fills in 10 ticks rather than 20. On
 * release it fires an arrow at up to 3.75 speed with 0.5 extra base damage. Forge nock and loose
 * events can override use and cancel shots. Durability wear and the shot sound come from
 * PrimalBowEvents, and only after the arrow entity is added.
 */
package vellenix.content;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

public class BoneBowItem extends BowItem implements RepairableItem {
    public BoneBowItem() { super(new Item.Properties().m_41503_(512)); }

    @Override public int m_6473_() { return 3; }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int count) {
        // Calls m_21253_ once more than 18 ticks have passed, counted as m_8105_ minus the
        // remaining count.
        if (m_8105_(stack) - count > 18) entity.m_21253_();
    }

    /**
     * speed = ticks / 10 for bone, or / 20 otherwise, and the result (speed² + 2·speed) / 3 is
     * capped at 1. Example: 5 ticks with bone gives speed 0.5, so (0.25 + 1) / 3 ≈ 0.417. 10 ticks
     * gives 1.
     */
    public static float charge(int ticks, boolean bone) {
        float speed = ticks / (bone ? 10f : 20f);
        return Math.min(1f, (speed * speed + speed * 2f) / 3f);
    }

    static boolean ordinaryAmmo(Player player) {
        // Uses the main-hand stack if it holds a BoneBowItem and the off-hand stack otherwise,
        // even when that one is not a bow.
        var ammoHand = player.m_21205_().m_41720_() instanceof BoneBowItem ? player.m_21205_() : player.m_21206_();
        return !player.m_6298_(ammoHand).m_41619_();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        var stack = player.m_21120_(hand);
        boolean hasAmmo = !player.m_6298_(stack).m_41619_();
        // A non-null result from the Forge nock event replaces the normal decision.
        var notice = ForgeEventFactory.onArrowNock(stack, level, player, hand, hasAmmo);
        if (notice != null) return notice;
        if (player.m_150110_().f_35937_ || hasAmmo || stack.getEnchantmentLevel(Enchantments.f_44952_) != 0) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity shooter, int count) {
        if (!(shooter instanceof Player player)) return;
        var ammoHand = player.m_6298_(stack);
        boolean infinite = player.m_150110_().f_35937_
                || stack.getEnchantmentLevel(Enchantments.f_44952_) > 0;
        // The elapsed use time is passed through onArrowLoose, and a negative return cancels the
        // shot.
        int ticks = ForgeEventFactory.onArrowLoose(stack, level, player,
                m_8105_(stack) - count, infinite || !ammoHand.m_41619_());
        if (ticks < 0 || (ammoHand.m_41619_() && !infinite)) return;

        // With no ammo found but an infinite source, a new Items.f_42412_ stack stands in as the
        // ammo.
        var ammo = ammoHand.m_41619_() ? new ItemStack(Items.f_42412_) : ammoHand;
        boolean infiniteAmmo = player.m_150110_().f_35937_ || ammo.m_41720_() instanceof ArrowItem arrowItem
                && arrowItem.isInfinite(ammo, stack, player);
        float charge = charge(ticks, true);
        // Below 0.1 charge nothing fires, and arrows are only created when f_46443_ is false.
        if (charge < 0.1f || level.f_46443_) return;

        var item = ammo.m_41720_() instanceof ArrowItem arrow ? arrow : (ArrowItem) Items.f_42412_;
        var arrowEntity = customArrow(item.m_6394_(level, ammo, player));
        arrowEntity.m_37251_(player, player.m_146909_(), player.m_146908_(),
                0f, charge * 3.75f, 1f);
        arrowEntity.m_36781_(arrowEntity.m_36789_() + 0.5);
        PrimalBowEvents.enchant(arrowEntity, stack, 0);
        if (infiniteAmmo) arrowEntity.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        // If the entity is not added, no wear, sound or ammo use happens.
        if (!level.m_7967_(arrowEntity)) return;

        PrimalBowEvents.wearAndSound(player, stack, charge);
        if (!infiniteAmmo) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }
}
