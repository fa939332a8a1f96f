// Stand-in for the game's MouseHandler: the cursor over the host's window and its buttons. The host
// opens no window, so whatever stands in for one (a test) calls the callbacks a window would. The
// window is as large as the GUI (scale 1), so the cursor's position is in GUI coordinates.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    /** activeButton: the button held since its press, or -1 */
    private int activeButton = -1;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** onMove: the cursor moved to this point of the window; with a button held, an open screen is dragged */
    public void m_91561_(long window, double x, double y) {
        double dx = x - xpos, dy = y - ypos;
        xpos = x;
        ypos = y;
        // Only drags reach the screen here; the game's handler also calls the screen's mouseMoved
        // on every move.
        if (minecraft.f_91080_ != null && activeButton != -1) {
            minecraft.f_91080_.m_7979_(x, y, activeButton, dx, dy);
        }
    }

    /** onScroll: the wheel turned; an open screen takes it at the cursor */
    public void m_91526_(long window, double xoffset, double yoffset) {
        if (minecraft.f_91080_ != null && yoffset != 0) {
            minecraft.f_91080_.m_6050_(xpos, ypos, yoffset);
        }
    }

    /**
     * onPress: a button pressed (action 1) or released (action 0). Over an open screen the screen is
     * told, unless the button event's Pre listeners cancel it; with no screen open the key mappings
     * bound to the button are set.
     */
    public void m_91530_(long window, int button, int action, int modifiers) {
        Screen screen = minecraft.f_91080_;
        activeButton = action == 1 ? button : -1;
        if (screen == null) {
            for (KeyMapping mapping : minecraft.f_91066_.keyMappings()) {
                if (mapping.m_90830_(button)) mapping.m_7249_(action != 0);
            }
            return;
        }
        if (action == 1) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, button))) {
                screen.m_6375_(xpos, ypos, button);
            }
        } else if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, button))) {
            screen.m_6348_(xpos, ypos, button);
        }
    }

    /** isMouseGrabbed: the host's mouse is always free over its screens */
    public boolean m_91600_() {
        // Always false in this stub; the game's handler reports whether it has grabbed the cursor.
        return false;
    }

    /** xpos */
    public double m_91589_() {
        return xpos;
    }

    /** ypos */
    public double m_91594_() {
        return ypos;
    }
}
