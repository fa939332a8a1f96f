// Stand-in for the game's InventoryMenu: the player's own inventory, always open.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    /** BLOCK_ATLAS */
    public static final net.minecraft.resources.ResourceLocation f_39692_ =
        net.minecraft.client.renderer.texture.TextureAtlas.f_118259_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
    }
}
