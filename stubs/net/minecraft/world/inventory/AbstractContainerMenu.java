// Stand-in for the game's AbstractContainerMenu: the container a player has open.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    private int broadcasts;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** broadcastChanges: the host has no remote client, so there is nothing to send; the count is
     * kept so a caller can see that it asked */
    public void m_38946_() {
        broadcasts++;
    }

    public int broadcasts() {
        return broadcasts;
    }
}
