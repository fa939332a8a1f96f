// Stand-in for the game's GameEvent: a named happening that sculk sensors hear. The host has no
// listeners, so an event is only its name.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    /** EAT */
    public static final GameEvent f_157806_ = new GameEvent("eat");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }
}
