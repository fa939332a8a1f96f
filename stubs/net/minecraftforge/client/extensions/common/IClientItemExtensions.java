// Stand-in for Forge's IClientItemExtensions: an item's client-side rendering hooks; every hook
// has a default, so an item overrides only what it needs.
package net.minecraftforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions the item handed in as it was made on the client, or the defaults. */
    static IClientItemExtensions of(Item item) {
        return item.getRenderPropertiesInternal() instanceof IClientItemExtensions extensions ? extensions : DEFAULT;
    }

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    /** getCustomRenderer: what draws the item when its model asks for a custom renderer; none by default */
    default net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // Forge returns the game's shared block entity renderer here, not null.
        return null;
    }
}
