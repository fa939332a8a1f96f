// Stand-in for Forge's RecipesUpdatedEvent: the client has received the server's recipes.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's, this stub carries no recipe manager.
 */
public class RecipesUpdatedEvent extends Event {
}
