// Stand-in for the game's LevelReader: a level that can be read (blocks, block entities); the
// mod only names it as a parameter type, so it adds nothing to BlockGetter.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
