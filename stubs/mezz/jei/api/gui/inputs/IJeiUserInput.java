// Stand-in for JEI's IJeiUserInput: written from this mod's calls.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

public interface IJeiUserInput {
    InputConstants.Key getKey();

    /** The GLFW modifier bits held (2 is Ctrl). */
    int getModifiers();

    /** A simulated input only asks whether it would be handled. */
    boolean isSimulate();
}
