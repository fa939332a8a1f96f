// Stand-in for the game's BuiltInRegistries: the game's registries, which the host keeps in Forge's.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = ForgeRegistries.BLOCKS;

    private BuiltInRegistries() {
    }
}
