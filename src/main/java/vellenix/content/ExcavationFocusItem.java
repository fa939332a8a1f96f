package vellenix.content;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The excavation focus. Every rank offers frugal and potency. */
public class ExcavationFocusItem extends WandFocusItem {
    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        return rank >= 1 && rank <= 5 ? List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY) : List.of();
    }
}
