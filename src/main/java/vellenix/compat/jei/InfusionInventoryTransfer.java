package vellenix.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import vellenix.network.InfusionPlaceRequest;
import vellenix.network.TCNetwork;
import vellenix.research.BrowserRecipe;

/**
 * Sets an infusion up from the player's inventory: the server puts the centre item on the nearby
 * matrix's pedestal and each component on a free pedestal of that altar, as repeating an infusion
 * does. Offered while the inventory holds one of the choices of every input.
 */
public class InfusionInventoryTransfer implements IRecipeTransferHandler<InventoryMenu, BrowserRecipe> {
    @Override public Class<InventoryMenu> getContainerClass() { return InventoryMenu.class; }
    /**
     * The player inventory menu is matched by its class alone.
     */
    @Override public Optional<MenuType<InventoryMenu>> getMenuType() { return Optional.empty(); }
    @Override public RecipeType<BrowserRecipe> getRecipeType() { return ThaumcraftJei.TYPES.get("infusion"); }

    @Override
    public IRecipeTransferError transferRecipe(InventoryMenu menu, BrowserRecipe recipe, IRecipeSlotsView slots,
            Player player, boolean max, boolean transfer) {
        List<ItemStack> chosen = choose(player.m_150109_(), recipe.inputs());
        if (chosen == null) return () -> IRecipeTransferError.Type.USER_FACING;
        // Only a real transfer sends the request; either way a null result tells JEI the transfer
        // is possible.
        if (transfer) TCNetwork.CHANNEL.sendToServer(new InfusionPlaceRequest(recipe.id(), chosen));
        return null;
    }

    /**
     * One held stack per input, centre first: the first choice the inventory still has once the
     * inputs before it have taken theirs. Null when an input has none.
     */
    static List<ItemStack> choose(Inventory inventory, List<List<ItemStack>> inputs) {
        // Items claimed so far per slot, so two inputs never both take the last item of one stack.
        int[] used = new int[inventory.m_6643_()];
        List<ItemStack> chosen = new ArrayList<>();
        for (List<ItemStack> choices : inputs) {
            ItemStack found = null;
            // Inputs claim in order, each taking the first matching slot without regard to the
            // inputs after it.
            for (int slot = 0; slot < used.length && found == null; slot++) {
                ItemStack held = inventory.m_8020_(slot);
                // Empty slots and stacks whose every item is already claimed are passed over.
                if (held.m_41613_() <= used[slot]) continue;
                // Matching compares item and tags, not count.
                for (ItemStack choice : choices)
                    if (ItemStack.m_150942_(held, choice)) {
                        // One item per input is sent, whatever the stack holds.
                        found = held.m_255036_(1);
                        used[slot]++;
                        break;
                    }
            }
            if (found == null) return null;
            chosen.add(found);
        }
        return chosen;
    }
}
