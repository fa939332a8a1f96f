// Stand-in for JEI's IJeiHelpers: written from this mod's calls.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();

    IFocusFactory getFocusFactory();

    IModIdHelper getModIdHelper();
}
