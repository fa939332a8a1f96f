/*
 * Turns a player's scan knowledge into the aspect icons shown for an item stack or the viewer's
 * own entity. Both entry points require the target to have been scanned; presentTarget then gives
 * no icons if not, one "_empty" icon when there are no amounts, a ScannerViews projection when one
 * exists, and otherwise one icon per aspect by descending amount, with unknown aspects blanked.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.item.ItemStackAspects;

import thaumcraft.api.research.ScannerViews;

/**
 * Applies discovery rules to inventory aspect evidence. Quantities are shown only after the stack
 * identifier was scanned, and aspect glyphs only after the aspect was known.
 */
public class InventoryAspectDisplay {

    public record Icon(String tag, int amount) {}

    private InventoryAspectDisplay() {}

    /**
     * Example: normally visible with shift held gives false; normally hidden with shift held gives
     * true.
     */
    public static boolean visible(boolean normallyVisible, boolean shift) {
        // Holding shift inverts the normal visibility.
        return normallyVisible != shift;
    }

    public static List<Icon> resolveSelf(ServerPlayer viewer, PlayerKnowledge knowledge) {
        // Only the viewer's own entity is resolved, and only once it has been scanned.
        ScanTarget target = ScanTargetResolver.entity(viewer).orElse(null);
        if (target == null || knowledge == null || target.identity().isEmpty()
                || !knowledge.scanned(target.kind(), target.identity().get())) {
            return List.of();
        }
        return presentTarget(target.kind(), target.identity().get(),
                target.aspects(), knowledge);
    }

    public static List<Icon> resolve(ItemStack stack, PlayerKnowledge knowledge) {
        if (stack.m_41619_() || knowledge == null) {
            return List.of();
        }
        if (!knowledge.scanned(PlayerKnowledge.ScanKind.OBJECT, ScanIdentity.item(stack))) {
            return List.of();
        }
        // Missing aspect data is passed as null, which presentTarget shows as the "_empty" icon
        // rather than nothing.
        AspectAmounts amounts = ItemStackAspects.resolve(stack).orElse(null);
        return present(ScanIdentity.item(stack), amounts, knowledge);
    }

    public static List<Icon> present(String identity, AspectAmounts amounts, PlayerKnowledge knowledge) {
        return presentTarget(PlayerKnowledge.ScanKind.OBJECT, identity, amounts, knowledge);
    }

    public static List<Icon> presentTarget(
            PlayerKnowledge.ScanKind kind, String identity,
            AspectAmounts amounts, PlayerKnowledge knowledge) {
        // Checked here as well because present and presentTarget are public entry points.
        if (knowledge == null || !knowledge.scanned(kind, identity)) {
            return List.of();
        }
        if (amounts == null || amounts.isEmpty()) {
            return List.of(new Icon("_empty", 0));
        }

        Optional<List<Icon>> projected = ScannerViews.inventory(new ScannerViews.Inventory(
                kind, identity, amounts, knowledge));
        // A projection replaces the default ordering and blanking entirely.
        if (projected.isPresent()) {
            return projected.get();
        }

        List<Aspect> aspects = new ArrayList<>(amounts.aspects());
        // List.sort is stable, so equal amounts keep the order of amounts.aspects().
        aspects.sort(Comparator.comparingInt(amounts::amount).reversed());

        return aspects.stream()
                .map(aspect -> knowledge.knows(aspect)
                        ? new Icon(aspect.tag(), amounts.amount(aspect))
                        : new Icon("", 0))
                .toList();
    }
}
