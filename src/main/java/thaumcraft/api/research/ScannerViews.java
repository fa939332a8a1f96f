package thaumcraft.api.research;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.player.Player;

import vellenix.aspect.AspectAmounts;
import vellenix.network.LensPacket;
import vellenix.research.InventoryAspectDisplay;
import vellenix.research.PlayerKnowledge;

/** Hooks through which other mods change how scanned things show their aspects. */
public final class ScannerViews {
    private static final List<View> VIEWS = new CopyOnWriteArrayList<>();

    private ScannerViews() {
    }

    /** One scanned thing whose aspects are about to be shown in an inventory. */
    public record Inventory(PlayerKnowledge.ScanKind kind, String identity, AspectAmounts amounts,
            PlayerKnowledge knowledge) {
    }

    /** An add-on's hook; empty leaves the icons to the mod's own rules. */
    public interface View {
        default Optional<List<InventoryAspectDisplay.Icon>> inventory(Inventory inventory) {
            return Optional.empty();
        }

        /** The lens hint the player sees; the one given unless the hook changes it. */
        default Optional<LensPacket> hint(Player player, Optional<LensPacket> hint) {
            // Returning the input passes the previous view's hint on unchanged when this view has
            // nothing to add.
            return hint;
        }
    }

    public static void register(View view) {
        VIEWS.add(view);
    }

    /** The first view, in registration order, with icons for the thing decides. */
    public static Optional<List<InventoryAspectDisplay.Icon>> inventory(Inventory inventory) {
        for (View view : VIEWS) {
            Optional<List<InventoryAspectDisplay.Icon>> icons = view.inventory(inventory);
            // Icons are first-match. Once one view answers, even with an empty list, later views
            // are not asked.
            if (icons.isPresent()) return icons;
        }
        return Optional.empty();
    }

    /** The lens hint to show the player, after every view in registration order. */
    public static Optional<LensPacket> hint(Player player, Optional<LensPacket> hint) {
        Optional<LensPacket> result = hint;
        for (View view : VIEWS) {
            // Hints chain instead: every view runs and sees the previous result. A later view can
            // replace or clear an earlier hint, or fill in an empty one.
            result = view.hint(player, result);
        }
        return result;
    }
}
