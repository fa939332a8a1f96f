package vellenix.content;

import java.util.LinkedHashMap;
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
 * The primal focus: each cast throws a primal orb, paid with some of every primal. It wanders
 * where it flies; with the seeker upgrade it homes on the nearest living thing instead.
 */
public class PrimalFocusItem extends WandFocusItem {
    // Each primal's share of one orb, in hundredths of vis.
    private static final int COST = 50;

    @Override
    public Map<Aspect, Integer> costs(ItemStack focus) {
        Map<Aspect, Integer> costs = new LinkedHashMap<>();
        // Insertion order follows the primal catalog. With n primals an orb costs n × 50
        // hundredths, so four primals cost 200, which is 2 vis.
        for (Aspect primal : TCAspects.catalog().primals()) costs.put(primal, COST);
        return costs;
    }

    /** One orb a second. */
    @Override
    public int cooldownMillis(ItemStack focus) {
        return 1000;
    }

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        return switch (rank) {
            // Rank 3 is the only rank that offers seeker, alongside frugal; ranks outside 1 to 5
            // offer nothing.
            case 1, 2, 4, 5 -> List.of(FocusUpgrade.FRUGAL);
            case 3 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.SEEKER);
            default -> List.of();
        };
    }

    /** Nothing is thrown when the wand cannot pay. */
    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
        InteractionHand hand, BlockHitResult hit) {
        ItemStack focus = attached(wand);
        // A wand that is not a CastingWandItem, or one that cannot pay, fails without throwing.
        if (!(wand.m_41720_() instanceof CastingWandItem casting)
                || !casting.consumeForPlayer(wand, player, costs(focus), false, false, true))
            return InteractionResultHolder.m_19100_(wand);
        // Only the side where f_46443_ is false spawns the orb, so each cast makes one orb.
        if (!level.f_46443_) level.m_7967_(new PrimalOrbEntity(level, player, upgradeLevel(focus, FocusUpgrade.SEEKER.id) > 0));
        return InteractionResultHolder.m_19096_(wand);
    }
}
