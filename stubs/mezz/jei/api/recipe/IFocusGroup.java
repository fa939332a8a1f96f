// Stand-in for JEI's IFocusGroup: written from this mod's calls.
package mezz.jei.api.recipe;

import java.util.List;

public interface IFocusGroup {
    List<IFocus<?>> getAllFocuses();
}
