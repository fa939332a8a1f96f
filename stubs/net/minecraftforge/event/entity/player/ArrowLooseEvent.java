// Stand-in for Forge's ArrowLooseEvent: a player lets a drawn bow go; a listener may change the draw or cancel the shot.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArrowLooseEvent extends PlayerEvent {
    private final Level level;
    private int charge;

    /**
     * Drops bow and hasAmmo, which Forge keeps.
     */
    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo) {
        super(player);
        this.level = level;
        this.charge = charge;
    }

    public Level getLevel() {
        return level;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }
}
