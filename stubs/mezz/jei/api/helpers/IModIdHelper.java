// Stand-in for JEI's IModIdHelper: written from this mod's calls.
package mezz.jei.api.helpers;

public interface IModIdHelper {
    boolean isDisplayingModNameEnabled();

    String getFormattedModNameForModId(String modId);
}
