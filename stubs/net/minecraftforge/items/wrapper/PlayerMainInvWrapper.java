// Stand-in for Forge's PlayerMainInvWrapper: the 36 main slots of a player's inventory as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;

public class PlayerMainInvWrapper extends InvWrapper {
    private final Inventory inventoryPlayer;

    public PlayerMainInvWrapper(Inventory inventory) {
        super(inventory);
        this.inventoryPlayer = inventory;
    }

    /** The main slots come first in the inventory's slot numbering, so only the count is narrowed. */
    @Override
    public int getSlots() {
        return inventoryPlayer.f_35974_.size();
    }
}
