package vellenix.content;

import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;

/**
 * The frost focus: each cast throws bouncing frost shards. Alchemist's frost adds slowness levels;
 * scattershot throws a spray of small fragile shards instead of one, and ice boulder one heavy shard
 * that bounces longer.
 */
public class FrostFocusItem extends WandFocusItem {
    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        return switch (rank) {
            // Only rank 3 offers the two modes, scattershot and ice boulder.
            case 1, 2, 4, 5 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY, FocusUpgrade.ALCHEMISTS_FROST);
            case 3 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY, FocusUpgrade.ALCHEMISTS_FROST,
                    FocusUpgrade.SCATTERSHOT, FocusUpgrade.ICE_BOULDER);
            // Ranks outside 1 to 5 offer nothing.
            default -> List.of();
        };
    }

    /**
     * The rank only says which rank's offer the upgrade comes from, so ranks may be filled in any
     * order (a mode at rank 3 after potency at 4); at most five upgrades fit.
     */
    @Override
    public boolean applyUpgrade(ItemStack focus, FocusUpgrade upgrade, int rank) {
        // A next rank above 5 means five upgrades are already stored; the upgrade must also be on
        // offer at the given rank.
        if (nextRank(focus) > 5 || !availableUpgrades(focus, rank).contains(upgrade)) return false;
        storeUpgrade(focus, upgrade);
        return true;
    }

    /** The plain shard can be thrown five times a second; the two modes twice. */
    @Override
    public int cooldownMillis(ItemStack focus) {
        // Either mode gives the 500 ms cooldown, even when both are stored.
        return upgradeLevel(focus, FocusUpgrade.SCATTERSHOT.id) > 0 || upgradeLevel(focus, FocusUpgrade.ICE_BOULDER.id) > 0
                ? 500 : 200;
    }

    /**
     * Every mode costs the same vis per cast, in hundredths: 5 aqua, 2 ignis and 2 perditio. Nothing
     * is thrown when the wand cannot pay.
     */
    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
        InteractionHand hand, BlockHitResult hit) {
        if (!(wand.m_41720_() instanceof CastingWandItem casting)) return InteractionResultHolder.m_19100_(wand);
        AspectCatalog aspects = TCAspects.catalog();
        // Payment is made on both sides before the side check; if it fails, neither side throws
        // anything.
        if (!casting.consumeForPlayer(wand, player, Map.of(aspects.require("aqua"), 5, aspects.require("ignis"), 2,
                aspects.require("perditio"), 2), false, false, true)) return InteractionResultHolder.m_19100_(wand);
        // Only the server spawns shards.
        if (!level.f_46443_) {
            ItemStack focus = attached(wand);
            float potency = casting.focusPotency(wand, player);
            int frost = upgradeLevel(focus, FocusUpgrade.ALCHEMISTS_FROST.id);
            if (upgradeLevel(focus, FocusUpgrade.SCATTERSHOT.id) > 0) {
                // Five weak fragile shards, and two more for each level of potency, spread wide.
                for (int i = 0; i < 5 + potency * 2; i++) {
                    level.m_7967_(new FrostShardEntity(level, player, 8.0F, 1.0F, frost, true, false));
                }
            } else if (upgradeLevel(focus, FocusUpgrade.ICE_BOULDER.id) > 0) {
                // The fourth argument grows by 2 per potency: 4 at none, 6 at one.
                level.m_7967_(new FrostShardEntity(level, player, 1.0F, 4.0F + potency * 2, frost, false, true));
            } else {
                // Here it grows by 1.5 per potency: 3 at none, 4.5 at one.
                level.m_7967_(new FrostShardEntity(level, player, 1.0F, 3.0F + potency * 1.5F, frost, false, false));
            }
        }
        return InteractionResultHolder.m_19096_(wand);
    }
}
