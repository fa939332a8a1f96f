// Stand-in for Forge's IdMappingEvent: fired on the game bus when registry ids are (re)assigned.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class IdMappingEvent extends Event {
}
