// Stand-in for the game's HoverEvent: what hovering a piece of text shows, a text or an item.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action<?> m_130820_() {
        return action;
    }

    /** getValue: the value if this event is of the given action, else null */
    @SuppressWarnings("unchecked")
    public <T> T m_130823_(Action<T> wanted) {
        return action == wanted ? (T) value : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HoverEvent event && event.action == action && Objects.equals(event.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value=" + value + "}";
    }

    public static final class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");
        /** SHOW_ITEM */
        public static final Action<ItemStackInfo> f_130832_ = new Action<>("show_item");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        /** The action's name in the JSON form, or null for an unknown one. */
        static Action<?> byName(String name) {
            // Only show_text and show_item are known here, so show_entity gives null; the game
            // also has a SHOW_ENTITY action.
            return f_130831_.name.equals(name) ? f_130831_ : f_130832_.name.equals(name) ? f_130832_ : null;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The item a SHOW_ITEM event shows. */
    public static class ItemStackInfo {
        private final ItemStack stack;

        public ItemStackInfo(ItemStack stack) {
            this.stack = stack.m_41777_();
        }

        /** getItemStack: a copy of the item shown */
        public ItemStack m_130898_() {
            return stack.m_41777_();
        }

        /** The item shown, for the JSON form. */
        ItemStack stack() {
            return stack;
        }
    }
}
