// Stand-in for JEI's IRecipeTransferError: written from this mod's calls.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    enum Type {
        INTERNAL, USER_FACING, COSMETIC
    }

    Type getType();
}
