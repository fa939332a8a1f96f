// Stand-in for Forge's ArrowNockEvent: a player starts drawing a bow; a listener may answer in its place.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Bow, hand and ammo flag are dropped here; Forge's event keeps and returns them.
 */
public class ArrowNockEvent extends PlayerEvent {
    private final Level level;
    private InteractionResultHolder<ItemStack> action;

    public ArrowNockEvent(Player player, ItemStack bow, InteractionHand hand, Level level, boolean hasAmmo) {
        super(player);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public InteractionResultHolder<ItemStack> getAction() {
        return action;
    }

    public void setAction(InteractionResultHolder<ItemStack> action) {
        this.action = action;
    }
}
