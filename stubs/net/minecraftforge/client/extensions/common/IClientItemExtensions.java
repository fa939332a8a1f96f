// Stand-in for Forge's IClientItemExtensions: an item's client-side rendering hooks; every hook
// has a default, so an item overrides only what it needs.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** getCustomRenderer: what draws the item when its model asks for a custom renderer; none by default */
    default net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
