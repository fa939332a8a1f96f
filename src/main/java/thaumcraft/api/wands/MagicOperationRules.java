package thaumcraft.api.wands;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import vellenix.aspect.Aspect;
import vellenix.content.CastingWandItem;

/**
 * Checks shared by every magic operation: spending wand vis, forming a structure, finishing an
 * infusion. An operation is described by a Context; the player, position and hand may be null
 * when the operation has none.
 */
public final class MagicOperationRules {
    /**
     * Only static members; no instance is ever made.
     */
    private MagicOperationRules() {}

    public enum Kind { USE, STRUCTURE, INFUSION }

    public record Context(Kind kind, String id, Player player, Level level, BlockPos pos,
        InteractionHand hand, ItemStack wand, ItemStack result, String research,
        Map<Aspect, Integer> costs, boolean simulate) {}

    /**
     * With atBlock set, the operation happens at the context's position, and a player who may not
     * use that block is refused. Every operation is refused a negative cost.
     */
    public static boolean allows(Context context, boolean atBlock) {
        // A single negative amount refuses the operation, even with atBlock false. An empty cost
        // map passes, and a null amount throws on unboxing.
        for (int amount : context.costs().values()) if (amount < 0) return false;
        // With no player, level or position there is no block to check, so the operation is
        // allowed.
        return !atBlock || context.player() == null || context.level() == null || context.pos() == null
            || context.level().m_7966_(context.player(), context.pos());
    }

    /**
     * A wand stores only primals, so a cost in any other aspect can never be paid and is refused
     * before the wand is touched, as is a negative cost.
     */
    public static boolean triggerAllows(ItemStack wand, Player player, Map<Aspect, Integer> costs, boolean commit) {
        for (var entry : costs.entrySet()) {
            // A compound aspect costed at zero still passes; only a positive amount in one is
            // refused.
            if (entry.getValue() < 0 || entry.getValue() > 0 && !entry.getKey().isPrimal()) return false;
        }
        return true;
    }

    /**
     * Pays for forming a structure from the player's wand. With commit false this only says
     * whether the payment would succeed; the wand is left as it was.
     */
    public static boolean payStructure(String id, CastingWandItem item, ItemStack wand, ServerPlayer player,
        Map<Aspect, Integer> costs, boolean wholeVis, boolean ignoreDiscounts, boolean commit) {
        // No position, no hand and no result stack; simulate is the inverse of commit.
        var context = new Context(Kind.STRUCTURE, id, player, player.m_9236_(), null, null, wand,
            ItemStack.f_41583_, "", costs, !commit);
        // The cost check runs first, so a refused cost never reaches the wand.
        return allows(context, false) && item.consumeForPlayer(wand, player, costs, wholeVis, ignoreDiscounts, commit);
    }
}
