// Stand-in for the game's ClickEvent: what clicking a piece of text does, and its value.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action m_130622_() {
        return action;
    }

    /** getValue */
    public String m_130623_() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClickEvent event && event.action == action && Objects.equals(event.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        /**
         * Only CHANGE_PAGE exists here; the game also has OPEN_URL, RUN_COMMAND and others.
         */
        CHANGE_PAGE
    }
}
