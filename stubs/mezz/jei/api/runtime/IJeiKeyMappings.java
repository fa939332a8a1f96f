// Stand-in for JEI's IJeiKeyMappings: written from this mod's calls.
package mezz.jei.api.runtime;

public interface IJeiKeyMappings {
    IJeiKeyMapping getShowRecipe();

    IJeiKeyMapping getShowUses();
}
