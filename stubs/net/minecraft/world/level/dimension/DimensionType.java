// Stand-in for the game's DimensionType: the fixed traits of a dimension; the mod reads whether it
// has a ceiling.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63856_) {
    /** hasCeiling: a roof of bedrock over the world (the nether's) */
    public boolean f_63856_() {
        return f_63856_;
    }
}
