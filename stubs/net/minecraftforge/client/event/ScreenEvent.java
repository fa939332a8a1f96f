// Stand-in for Forge's ScreenEvent: events of the client's screens: one opening, a mouse button
// pressed or released over one, and one drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /** A screen is about to open over the current one (the event's screen, null if none); canceling it keeps the current one. */
    public static class Opening extends ScreenEvent {
        private Screen newScreen;

        public Opening(Screen currentScreen, Screen screen) {
            // Here getScreen gives the current screen; Forge's Opening gives the new one and has
            // getCurrentScreen for the current.
            super(currentScreen);
            this.newScreen = screen;
        }

        public Screen getNewScreen() {
            return newScreen;
        }

        /** Opens this screen in place of the one asked for. */
        public void setNewScreen(Screen newScreen) {
            this.newScreen = newScreen;
        }
    }

    /** A mouse button over the screen. */
    public static class MouseButtonEvent extends ScreenEvent {
        /**
         * No mouse position is kept here, unlike Forge's getMouseX and getMouseY.
         */
        private final int button;

        protected MouseButtonEvent(Screen screen, int button) {
            super(screen);
            this.button = button;
        }

        public int getButton() {
            return button;
        }
    }

    public static class MouseButtonPressed extends MouseButtonEvent {
        protected MouseButtonPressed(Screen screen, int button) {
            super(screen, button);
        }

        /** Before the screen is told; canceling it keeps the click from the screen. */
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, int button) {
                super(screen, button);
            }
        }
    }

    public static class MouseButtonReleased extends MouseButtonEvent {
        protected MouseButtonReleased(Screen screen, int button) {
            super(screen, button);
        }

        /** Before the screen is told; canceling it keeps the release from the screen. */
        public static class Pre extends MouseButtonReleased {
            public Pre(Screen screen, int button) {
                super(screen, button);
            }
        }
    }

    /** A screen drawn in a frame. */
    public static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;

        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        /** After the screen is drawn. */
        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
                super(screen, guiGraphics, mouseX, mouseY);
            }
        }
    }
}
