package vellenix.content;

import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/**
 * The fire focus: each cast throws an explosive orb that bursts where it lands, setting fires but
 * breaking no terrain; potency makes the burst stronger.
 */
public class FireFocusItem extends WandFocusItem {
    @Override
    public Map<Aspect, Integer> costs(ItemStack focus) {
        return Map.of(TCAspects.catalog().require("ignis"), 10, TCAspects.catalog().require("perditio"), 5);
    }

    /** One orb a second. */
    @Override
    public int cooldownMillis(ItemStack focus) {
        // In milliseconds.
        return 1000;
    }

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        return rank >= 1 && rank <= 5 ? List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY) : List.of();
    }

    /** Nothing is thrown when the wand cannot pay. */
    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
        InteractionHand hand, BlockHitResult hit) {
        // Payment comes before the orb, so a failed payment throws nothing and returns a failed
        // result.
        if (!(wand.m_41720_() instanceof CastingWandItem casting)
                || !casting.consumeForPlayer(wand, player, costs(attached(wand)), false, false, true))
            return InteractionResultHolder.m_19100_(wand);
        // Spawned only on the server. The burst is 1 plus half the potency; potency 2 gives 2.0.
        if (!level.f_46443_) level.m_7967_(new ExplosiveOrbEntity(level, player, 1.0F + casting.focusPotency(wand, player) * 0.5F, true));
        return InteractionResultHolder.m_19096_(wand);
    }
}
