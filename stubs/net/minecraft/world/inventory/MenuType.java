// Stand-in for the game's MenuType: the kind of an open container menu (null for the player's own).
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> implements net.minecraftforge.common.extensions.IForgeMenuType<T> {
    private final net.minecraftforge.network.IContainerFactory<T> factory;

    public MenuType(net.minecraftforge.network.IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Forge: the client menu built from the extra data the server wrote */
    @Override
    public T create(int windowId, net.minecraft.world.entity.player.Inventory playerInv, net.minecraft.network.FriendlyByteBuf extraData) {
        return factory.create(windowId, playerInv, extraData);
    }
}
